/*
 * Builds and sends the login and logout requests through RestClient, passing this controller as
 * the callback object. Login sends the name and password only in a Basic Authorization header, to
 * a URL made from the configured base URL and app key. Logout also puts the token stored under
 * "appToken" into its path. Both network callbacks hand their argument unchanged to the listener
 * given to the constructor.
 */
package app.ixnevel.com.glo.framework.controller;

import android.util.Base64;

import app.ixnevel.com.glo.common.app.AppConfig;
import app.ixnevel.com.glo.common.utils.PrefHelper;
import app.ixnevel.com.glo.framework.iface.IResponseListener;
import app.ixnevel.com.glo.framework.impl.BaseControllerImpl;
import app.ixnevel.com.glo.network.RestClient;
import app.ixnevel.com.glo.view.model.ro.IRequestObject;
import app.ixnevel.com.glo.view.model.ro.LoginRO;
import app.ixnevel.com.glo.view.model.vo.Config;
import app.ixnevel.com.glo.view.model.vo.IValueObject;
import app.ixnevel.com.glo.view.model.vo.LoginResponseVO;
import app.ixnevel.com.glo.view.model.vo.LogoutResponseVO;

import java.util.HashMap;
import java.util.Map;

public class LoginController extends BaseControllerImpl {

    /**
     * Set only by the constructor and read by both callbacks below; a null listener makes them
     * throw NullPointerException.
     */
    private IResponseListener networkResponseListener;

    public LoginController(IResponseListener responseListener) {
        this.networkResponseListener = responseListener;
    }


    public void doLogin(final IRequestObject requestObject) {

        Map<String, String> headers = new HashMap<String, String>();

        String login_url = getLoginUrl();

        // The cast throws ClassCastException for any IRequestObject that is not a LoginRO.
        LoginRO object = (LoginRO) requestObject;

        String emailId = object.getUserName();

        String password = object.getPassword();

        String creds = String.format("%s:%s", emailId, password);
        // Basic auth joins name and password with a colon and Base64-encodes the bytes, so
        // "user:pass" becomes "Basic dXNlcjpwYXNz". NO_WRAP keeps the encoded text on one line, as
        // a header value needs.
        String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
        headers.put("Authorization", auth);
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");

        // method 1 = POST
        RestClient restClient = new RestClient(login_url, 1, headers, null, LoginResponseVO.class, this);

        // The body map is null, so the credentials travel only in the Authorization header.
        restClient.execute();

    }


    public void doLogout() {

        Map<String, String> headers = new HashMap<String, String>();

        String logoutUrl = getLogoutUrl();

        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");

        // method 0 = GET
        RestClient restClient = new RestClient(logoutUrl, 0, headers, null, LogoutResponseVO.class, this);

        restClient.execute();
    }

    private String getLoginUrl() {

        Config config = AppConfig.getInstance().getConfigData();
        String baseUrl = config.getBaseUrl();
        String appKey = config.getAppKey();

        // The parts are joined with no separator, so any slash between base URL and app key must
        // already be in the configured values.
        String loginFeedUrl = baseUrl + appKey + "/gloapis/login";

        return loginFeedUrl;
    }

    private String getLogoutUrl() {

        Config config = AppConfig.getInstance().getConfigData();
        String baseUrl = config.getBaseUrl();
        String appKey = config.getAppKey();

        PrefHelper pref = PrefHelper.getInstance();
        String token = pref.getValue("appToken");
        // The stored token goes into the path verbatim, without URL encoding.
        String appToken = "/" + token + "/gloapis/logout";

        String loginFeedUrl = baseUrl + appKey + appToken;

        return loginFeedUrl;
    }


    @Override
    public void onNetworkCallSuccess(IValueObject valueObject) {
        networkResponseListener.updateViewOnSuccess(valueObject);

    }

    @Override
    public void onNetworkCallFailure(app.ixnevel.com.glo.Error.Error error) {
        networkResponseListener.updateViewOnFailure(error);

    }


}
