package app.ixnevel.com.glo.view.model.ro;

/**
 * A user named by login, or by id when the login is null.
 */
public class UserInfoRO implements IRequestObject {

    private String mId;
    private String mUserName;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }
}
