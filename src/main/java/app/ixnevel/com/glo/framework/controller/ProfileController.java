package app.ixnevel.com.glo.framework.controller;

import app.ixnevel.com.glo.common.app.AppConfig;
import app.ixnevel.com.glo.common.app.ConstantValues;
import app.ixnevel.com.glo.common.utils.Helper;
import app.ixnevel.com.glo.common.utils.PrefHelper;
import app.ixnevel.com.glo.framework.iface.IResponseListener;
import app.ixnevel.com.glo.framework.impl.BaseControllerImpl;
import app.ixnevel.com.glo.network.RestClient;
import app.ixnevel.com.glo.view.model.ro.UploadPicRO;
import app.ixnevel.com.glo.view.model.ro.UserInfoRO;
import app.ixnevel.com.glo.view.model.vo.Config;
import app.ixnevel.com.glo.view.model.vo.IValueObject;
import app.ixnevel.com.glo.view.model.vo.LoginResponseVO;
import app.ixnevel.com.glo.view.model.vo.LogoutResponseVO;
import app.ixnevel.com.glo.view.model.vo.UserFollowVO;
import app.ixnevel.com.glo.view.model.vo.UserInfoVO;

import java.util.HashMap;
import java.util.Map;

/**
 * Issues profile requests (profile details, follow, unfollow, switch user, profile picture
 * upload) through RestClient and forwards every result or error unchanged to the listener given
 * at construction. URLs start with the configured base URL, the app key and the stored
 * "appToken", followed by "/gloapis/users/" and the user.
 */
public class ProfileController extends BaseControllerImpl {

    private IResponseListener networkResponseListener;

    public ProfileController(IResponseListener responseListener) {
        this.networkResponseListener = responseListener;
    }

    /**
     * Fetches a profile as UserInfoVO. A null request asks for the signed-in user's own profile,
     * named by the stored "userName"; otherwise the request's user name is used, or its id when
     * the name is null.
     */
    public void getProfileInfo(UserInfoRO requestObject) {
        Map<String, String> headers = new HashMap<>();
        final String requestUrl;
        if (requestObject == null) {
            requestUrl = Helper.getUrl(ConstantValues.USER_INFO_METHOD);
        } else {
            requestUrl = getUserUrl(requestObject, "");
        }
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");
        // method 0 = GET
        RestClient restClient = new RestClient(requestUrl, 0, headers, null, UserInfoVO.class, this);
        restClient.execute();
    }

    /**
     * Follows the given user; the result is a UserFollowVO.
     */
    public void doFollowUser(UserInfoRO requestObject) {
        postUserAction(requestObject, "/follow", UserFollowVO.class);
    }

    /**
     * Stops following the given user; the result is a LogoutResponseVO.
     */
    public void doUnfollowUser(UserInfoRO requestObject) {
        postUserAction(requestObject, "/unfollow", LogoutResponseVO.class);
    }

    /**
     * Signs in as the given user; the result is a LoginResponseVO holding the new token and user,
     * as at login.
     */
    public void doSwitchUser(UserInfoRO requestObject) {
        postUserAction(requestObject, "/switch", LoginResponseVO.class);
    }

    /**
     * Uploads the picture at filePath as the signed-in user's profile picture, as a multipart
     * POST; the result is a UserInfoVO with the new avatar. The MIME type names the file's
     * content type.
     */
    public void uploadProfilePic(String filePath, String mimeType) {
        Map<String, String> headers = new HashMap<>();
        String requestUrl = Helper.getUrl(ConstantValues.USER_INFO_METHOD) + "/avatar";
        headers.put("Accept", "application/json");

        UploadPicRO picDetails = new UploadPicRO();
        picDetails.setmContentPath(filePath);
        picDetails.setmMimeType(mimeType);
        Map<String, UploadPicRO> params = new HashMap<>();
        params.put(ConstantValues.UPLOAD_PROFILE_PICTURE, picDetails);

        RestClient restClient = new RestClient(requestUrl, 1, headers, null, UserInfoVO.class, this);
        restClient.executeMultipart(params);
    }

    private void postUserAction(UserInfoRO requestObject, String action, Class<? extends IValueObject> responseVoClass) {
        Map<String, String> headers = new HashMap<>();
        String requestUrl = getUserUrl(requestObject, action);
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");
        // method 1 = POST, with no body
        RestClient restClient = new RestClient(requestUrl, 1, headers, null, responseVoClass, this);
        restClient.execute();
    }

    /**
     * A non-null user name takes precedence, and the id is used only when the name is null. For
     * example, user "ann" and action "/follow" give ".../gloapis/users/ann/follow".
     */
    private String getUserUrl(UserInfoRO requestObject, String action) {
        Config configData = AppConfig.getInstance().getConfigData();
        String baseUrl = configData.getBaseUrl();
        String appKey = configData.getAppKey();
        String appToken = PrefHelper.getInstance().getValue("appToken");
        String user = (requestObject.getUserName() != null) ? requestObject.getUserName() : requestObject.getId();
        return baseUrl + appKey + "/" + appToken + "/gloapis" + ConstantValues.USER_INFO_METHOD + user + action;
    }

    @Override
    public void onNetworkCallSuccess(IValueObject valueObject) {
        networkResponseListener.updateViewOnSuccess(valueObject);
    }

    @Override
    public void onNetworkCallFailure(app.ixnevel.com.glo.Error.Error ex) {
        networkResponseListener.updateViewOnFailure(ex);
    }
}
