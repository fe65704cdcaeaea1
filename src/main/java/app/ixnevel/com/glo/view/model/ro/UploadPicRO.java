package app.ixnevel.com.glo.view.model.ro;

/**
 * A picture to upload: the file's path and MIME type.
 */
public class UploadPicRO implements IRequestObject {

    private String mContentPath;
    private String mMimeType;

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
