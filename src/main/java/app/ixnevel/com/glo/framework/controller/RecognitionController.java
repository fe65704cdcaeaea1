package app.ixnevel.com.glo.framework.controller;

import app.ixnevel.com.glo.common.app.AppConfig;
import app.ixnevel.com.glo.common.utils.PrefHelper;
import app.ixnevel.com.glo.framework.iface.IResponseListener;
import app.ixnevel.com.glo.framework.impl.BaseControllerImpl;
import app.ixnevel.com.glo.network.RestClient;
import app.ixnevel.com.glo.view.model.ro.UserIdRO;
import app.ixnevel.com.glo.view.model.vo.AppreciationsVO;
import app.ixnevel.com.glo.view.model.vo.CommentAppreciationVO;
import app.ixnevel.com.glo.view.model.vo.Config;
import app.ixnevel.com.glo.view.model.vo.IValueObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Lists a user's appreciations and posts a new one through RestClient, on
 * ".../gloapis/users/{user}/appreciations", and forwards every result or error unchanged to the
 * listener given at construction.
 */
public class RecognitionController extends BaseControllerImpl {

    private IResponseListener networkResponseListener;

    public RecognitionController(IResponseListener responseListener) {
        this.networkResponseListener = responseListener;
    }

    /**
     * Fetches one page of the user's appreciations, newest first; the result is an
     * AppreciationsVO. Pages start at 1.
     */
    public void getRecognitions(UserIdRO user, int pageNo, int perPage) {
        Map<String, String> headers = new HashMap<>();
        String requestUrl = getAppreciationsUrl(user) + "?per_page=" + perPage + "&page=" + pageNo;
        headers.put("Accept", "application/json");
        // method 0 = GET
        RestClient restClient = new RestClient(requestUrl, 0, headers, null, AppreciationsVO.class, this);
        restClient.execute();
    }

    /**
     * Appreciates the user with the given text, sent as the form field "body"; the result is a
     * CommentAppreciationVO holding the stored appreciation.
     */
    public void doAppreciate(UserIdRO user, String text) {
        Map<String, String> headers = new HashMap<>();
        Map<String, String> bodyParams = new HashMap<>();
        bodyParams.put("body", text);
        headers.put("Accept", "application/json");
        // method 1 = POST
        RestClient restClient = new RestClient(getAppreciationsUrl(user), 1, headers, bodyParams,
                CommentAppreciationVO.class, this);
        restClient.execute();
    }

    /**
     * A non-null user name takes precedence, and the id is used only when the name is null.
     */
    private String getAppreciationsUrl(UserIdRO user) {
        Config configData = AppConfig.getInstance().getConfigData();
        String baseUrl = configData.getBaseUrl();
        String appKey = configData.getAppKey();
        String appToken = PrefHelper.getInstance().getValue("appToken");
        String userPath = (user.getUserName() != null) ? user.getUserName() : user.getId();
        return baseUrl + appKey + "/" + appToken + "/gloapis/users/" + userPath + "/appreciations";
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
