package app.ixnevel.com.glo.view.model.vo;

/**
 * The answer to a login or a user switch: the session token and the signed-in user.
 */
public class LoginResponseVO implements IValueObject {

    private String app_token;
    private UserInfoVO.UserInfo user_info;

    public String getApp_token() {
        return app_token;
    }

    public UserInfoVO.UserInfo getUserInfo() {
        return user_info;
    }
}
