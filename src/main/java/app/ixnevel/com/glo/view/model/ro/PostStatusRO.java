package app.ixnevel.com.glo.view.model.ro;

/**
 * A status text and, for a picture or a post attachment, the file's path and MIME type.
 */
public class PostStatusRO implements IRequestObject {

    private String mStatus;
    private String mContentPath;
    private String mMimeType;

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public String getmContentPath() {
        return mContentPath;
    }

    public void setmContentPath(String contentPath) {
        mContentPath = contentPath;
    }

    public String getmMimeType() {
        return mMimeType;
    }

    public void setmMimeType(String mimeType) {
        mMimeType = mimeType;
    }
}
