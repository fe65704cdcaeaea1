package app.ixnevel.com.glo.view.model.ro;

import java.io.Serializable;

/**
 * A user named by login, or by id when the login is null. Passed between screens in extras.
 */
public class UserIdRO implements IRequestObject, Serializable {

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
