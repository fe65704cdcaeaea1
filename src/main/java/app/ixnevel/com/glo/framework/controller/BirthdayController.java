package app.ixnevel.com.glo.framework.controller;

import app.ixnevel.com.glo.common.app.AppConfig;
import app.ixnevel.com.glo.common.utils.PrefHelper;
import app.ixnevel.com.glo.framework.iface.IResponseListener;
import app.ixnevel.com.glo.framework.impl.BaseControllerImpl;
import app.ixnevel.com.glo.network.RestClient;
import app.ixnevel.com.glo.view.model.ro.BirthdayRO;
import app.ixnevel.com.glo.view.model.ro.IRequestObject;
import app.ixnevel.com.glo.view.model.vo.BirthdayVO;
import app.ixnevel.com.glo.view.model.vo.CommonVO;
import app.ixnevel.com.glo.view.model.vo.Config;
import app.ixnevel.com.glo.view.model.vo.IValueObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Controller for birthday lookups and activity comments. Each request passes this controller to
 * RestClient as the callback, so results come back through onNetworkCallSuccess or
 * onNetworkCallFailure and are forwarded to the listener given at construction.
 */
public class BirthdayController extends BaseControllerImpl {

    private IResponseListener networkResponseListener;

    /**
     * Constructor sets the response listener
     *
     * @param responseListener listener to provide the response
     */
    public BirthdayController(IResponseListener responseListener) {
        // The listener must be non-null, because both callbacks call it without a check.
        this.networkResponseListener = responseListener;
    }

    /**
     * Method to get Todays BirthDay - perform the network call
     */
    public void getTodaysBirthday() {

        Map<String, String> headersMap = new HashMap<>();
        Map<String, String> bodyParams = null;
        String url = getTodaysBirthdayUrl();
        int methodType = 0;
        headersMap.put("Content-Type", "application/json");
        headersMap.put("Accept","application/json");

        Class valueObjectClass = BirthdayVO.class;
        RestClient restClient =
                new RestClient(url, methodType, headersMap, bodyParams, valueObjectClass,
                        this);
        restClient.execute();
    }

    /**
     * Method to get Todays BirthDay - perform the network call for pagination with input parameters
     *
     * @param birthdayObj which constains get birthdays request object details
     */
    public void getTodaysBirthdayByPagination(IRequestObject birthdayObj) {
        Map<String, String> headersMap = new HashMap<>();
        Map<String, Integer> bodyParams = new HashMap<>();

        // Throws ClassCastException for any IRequestObject that is not a BirthdayRO.
        BirthdayRO birthdayRO = (BirthdayRO) birthdayObj;

        bodyParams.put("per_page", birthdayRO.getPer_page());
        bodyParams.put("page", birthdayRO.getPageNo());

        String parms = mapToString(bodyParams);

        // This is the one-argument overload, which adds "?" and the query string to the same
        // birthdays path. The paging values therefore go in the URL, and the body is null.
        String url = getTodaysBirthdayUrl(parms);
        int methodType = 0;
        headersMap.put("Content-Type", "application/json");
        headersMap.put("Accept", "application/json");

        Class valueObjectClass = BirthdayVO.class;
        RestClient restClient =
                new RestClient(url, methodType, headersMap, null, valueObjectClass,
                        this);
        restClient.execute();
    }


    /**
     * Method to Get Comments List of an activity - perform the network call
     *
     * @param object which constains the activity request object details
     */
    public void getCommentsList(IRequestObject object) {
        Map<String, String> headersMap = new HashMap<>();

        BirthdayRO birthdayRO = (BirthdayRO) object;

        String activityId = birthdayRO.getActivityId();

        // The id is concatenated into the path as given. A null id becomes the text "null".
        String url = getCommentsListUrl(activityId);
        int methodType = 0;
        headersMap.put("Content-Type", "application/json");
        headersMap.put("Accept", "application/json");

        // The comments list is parsed into BirthdayVO, the same type as the birthday lookups.
        Class valueObjectClass = BirthdayVO.class;
        RestClient restClient =
                new RestClient(url, methodType, headersMap, null, valueObjectClass,
                        this);
        restClient.execute();
    }

    /**
     * Method to wish the Birthday - posts the wish as a comment on the activity
     *
     * @param object which constains the wish message and activity details
     */
    public void wishBirthday(IRequestObject object) {
        Map<String, String> headersMap = new HashMap<>();
        Map<String, String> bodyParams = new HashMap<>();

        BirthdayRO birthdayRO = (BirthdayRO) object;

        String wishMessage = birthdayRO.getComment();
        String activityId = birthdayRO.getActivityId();

        bodyParams.put("comment", wishMessage);

        // This is the same URL that getCommentsListUrl builds. Only the method type (1 here, 0 for
        // listing) and the comment body differ.
        String url = wishBirthdayUrl(activityId);
        int methodType = 1;
        headersMap.put("Accept", "application/json");

        // The reply to a posted wish is parsed as CommonVO, not BirthdayVO.
        Class valueObjectClass = CommonVO.class;
        RestClient restClient =
                new RestClient(url, methodType, headersMap, bodyParams, valueObjectClass,
                        this);
        restClient.execute();
    }

    /**
     * Method to construct the url for posting a comment on an activity
     *
     * @return url of the activity comments
     */
    private String wishBirthdayUrl(String activityId) {

        Config mConfig = AppConfig.getInstance().getConfigData();
        String url;
        String baseURL = mConfig.getBaseUrl();
        String appKey = mConfig.getAppKey();
        String appToken = PrefHelper.getInstance().getValue("appToken");

        // The app key is appended straight to the base URL, so the configured base URL must end
        // with the slash. The token is read from preferences on every call.
        url = baseURL + appKey +
                "/" + appToken + "/gloapis/activities/" + activityId + "/comments";

        return url;
    }

    /**
     * Method to construct the comments list url for an activity
     *
     * @return url of the activity comments
     */
    private String getCommentsListUrl(String activityId) {

        Config mConfig = AppConfig.getInstance().getConfigData();
        String url;
        String baseURL = mConfig.getBaseUrl();
        String appKey = mConfig.getAppKey();
        String appToken = PrefHelper.getInstance().getValue("appToken");

        url = baseURL + appKey +
                "/" + appToken + "/gloapis/activities/" + activityId + "/comments";

        return url;
    }

    /**
     * Method to construct the todays birthday url
     *
     * @return url
     */
    private String getTodaysBirthdayUrl() {

        Config mConfig = AppConfig.getInstance().getConfigData();
        String url;
        String baseURL = mConfig.getBaseUrl();
        String appKey = mConfig.getAppKey();
        String appToken = PrefHelper.getInstance().getValue("appToken");

        url = baseURL + appKey +
                "/" + appToken + "/gloapis/birthdays";

        return url;
    }

    /**
     * Method to construct the todays birthday url parameters for pagination
     *
     * @param parameters GET method parameters for that particular service
     * @return url with params
     */
    private String getTodaysBirthdayUrl(String parameters) {

        Config mConfig = AppConfig.getInstance().getConfigData();
        String url;
        String baseURL = mConfig.getBaseUrl();
        String appKey = mConfig.getAppKey();
        String appToken = PrefHelper.getInstance().getValue("appToken");

        url = baseURL + appKey +
                "/" + appToken + "/gloapis/birthdays" + "?" + parameters;

        return url;
    }

    /**
     * Method to process response success. Receive the networkcallSuccess and inturn notify the view
     * controller which will update the view
     *
     * @param responseObj - contains the model having response from app server
     */
    @Override
    public void onNetworkCallSuccess(IValueObject responseObj) {
        networkResponseListener.updateViewOnSuccess(responseObj);
    }

    /**
     * Method to process response error. Receive the networkcallError and inturn notify the view
     * controller which will update the view
     *
     * @param error - If error occurred during the transaction, the error object will be passed in
     *              the parameter
     */
    @Override
    public void onNetworkCallFailure(app.ixnevel.com.glo.Error.Error error) {
        networkResponseListener.updateViewOnFailure(error);
    }


    /**
     * Takes a string to integer map and turns it into a query string foo=1&key=2
     *
     * @param params query parameters
     * @return query string
     */
    private String mapToString(Map<String, Integer> params) {
        StringBuilder data = new StringBuilder();
        // HashMap keeps no key order, so per_page 10 and page 2 give either "per_page=10&page=2"
        // or "page=2&per_page=10". An empty map returns "", leaving the URL ending in "?".
        for (String key : params.keySet()) {
            if (data.length() > 0) data.append("&");
            // Unboxing throws NullPointerException if a value is null. Only the key is
            // URL-encoded, because values are integers.
            int value = params.get(key);
            try {
                // A null key is written as an empty name, giving "=value".
                data.append(key != null ? URLEncoder.encode(key, "UTF-8") : "");
                data.append("=");
                data.append(value);
            } catch (UnsupportedEncodingException e) {
                // Every Java platform is required to support UTF-8, so this branch is not expected
                // to run.
                throw new RuntimeException("This method requires UTF-8 encoding support", e);
            }
        }

        return data.toString();
    }


}
