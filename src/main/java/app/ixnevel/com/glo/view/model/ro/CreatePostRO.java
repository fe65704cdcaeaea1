package app.ixnevel.com.glo.view.model.ro;

import java.util.List;

/**
 * A new community post: its text parts and the files to attach. A part left null is not sent.
 */
public class CreatePostRO implements IRequestObject {

    /**
     * The kind of community post, sent by name as post_class. No screen chooses one yet, so the
     * part is not sent.
     */
    public enum PostClass {
    }

    private String mPostBody;
    private String mTitle;
    private String mTagList;
    private PostClass mPostClass;
    private String mUserId;
    private List<PostStatusRO> mAttachments;

    public String getPostBody() {
        return mPostBody;
    }

    public void setPostBody(String postBody) {
        mPostBody = postBody;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTagList() {
        return mTagList;
    }

    public PostClass getPostClass() {
        return mPostClass;
    }

    public String getUserId() {
        return mUserId;
    }

    public List<PostStatusRO> getAttachments() {
        return mAttachments;
    }

    public void setAttachments(List<PostStatusRO> attachments) {
        mAttachments = attachments;
    }
}
