/*
 * Carries a user name and password as plain strings, which the caller sets and a controller reads
 * back unchanged; it does no checking of its own.
 */
package app.ixnevel.com.glo.view.model.ro;

/**
 * The credentials of a login.
 */
public class LoginRO implements IRequestObject {

    private String mUserName;
    private String mPassword;

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }
}
