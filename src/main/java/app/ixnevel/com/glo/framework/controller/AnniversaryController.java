package app.ixnevel.com.glo.framework.controller;

import app.ixnevel.com.glo.common.app.AppConfig;
import app.ixnevel.com.glo.common.utils.PrefHelper;
import app.ixnevel.com.glo.framework.iface.IResponseListener;
import app.ixnevel.com.glo.framework.impl.BaseControllerImpl;
import app.ixnevel.com.glo.network.RestClient;
import app.ixnevel.com.glo.view.model.ro.BirthdayRO;
import app.ixnevel.com.glo.view.model.ro.IRequestObject;
import app.ixnevel.com.glo.view.model.vo.AnniversaryVO;
import app.ixnevel.com.glo.view.model.vo.Config;
import app.ixnevel.com.glo.view.model.vo.IValueObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Controller for wedding and service anniversary lookups. Each request passes this controller to
 * RestClient as the callback, so results come back through onNetworkCallSuccess or
 * onNetworkCallFailure and are forwarded to the listener given at construction.
 */
public class AnniversaryController extends BaseControllerImpl {

    private IResponseListener networkResponseListener;

    /**
     * Constructor sets the response listener
     *
     * @param responseListener listener to provide the response
     */
    public AnniversaryController(IResponseListener responseListener) {
        // The listener must be non-null, because both callbacks call it without a check.
        this.networkResponseListener = responseListener;
    }

    /**
     * Method to get Todays Wedding Anniversary - perform the network call
     */
    public void getTodaysAnniversary() {

        Map<String, String> headersMap = new HashMap<>();
        Map<String, String> bodyParams = null;
        String url = getTodaysWeddingUrl();
        // Unpaged and paged lookups both use method type 0 and send no body.
        int methodType = 0;
        headersMap.put("Content-Type", "application/json");
        headersMap.put("Accept","application/json");

        Class valueObjectClass = AnniversaryVO.class;
        RestClient restClient =
                new RestClient(url, methodType, headersMap, bodyParams, valueObjectClass,
                        this);
        restClient.execute();
    }

    /**
     * Method to get Todays Service Anniversary - perform the network call
     */
    public void getTodaysServiceAnniversary() {

        Map<String, String> headersMap = new HashMap<>();
        Map<String, String> bodyParams = null;
        String url = getTodaysServiceUrl();
        int methodType = 0;
        headersMap.put("Content-Type", "application/json");
        headersMap.put("Accept","application/json");

        Class valueObjectClass = AnniversaryVO.class;
        RestClient restClient =
                new RestClient(url, methodType, headersMap, bodyParams, valueObjectClass,
                        this);
        restClient.execute();
    }

    /**
     * Method to get Todays Wedding Anniversary - perform the network call for pagination with input parameters
     *
     * @param birthdayObj which constains the pagination request object details
     */
    public void getTodaysAnniversaryByPagination(IRequestObject birthdayObj) {
        Map<String, String> headersMap = new HashMap<>();
        Map<String, Integer> bodyParams = new HashMap<>();

        // Throws ClassCastException for any IRequestObject that is not a BirthdayRO. The
        // anniversary calls reuse that request type for its paging fields.
        BirthdayRO birthdayRO = (BirthdayRO) birthdayObj;

        bodyParams.put("per_page", birthdayRO.getPer_page());
        bodyParams.put("page", birthdayRO.getPageNo());

        String parms = mapToString(bodyParams);

        String url = getTodaysWeddingUrlPagination(parms);
        int methodType = 0;
        headersMap.put("Content-Type", "application/json");
        headersMap.put("Accept", "application/json");

        Class valueObjectClass = AnniversaryVO.class;
        // The paging values travel in the query string, so the body argument is null.
        RestClient restClient =
                new RestClient(url, methodType, headersMap, null, valueObjectClass,
                        this);
        restClient.execute();
    }

    /**
     * Method to get Todays Service Anniversary - perform the network call for pagination with input parameters
     *
     * @param birthdayObj which constains the pagination request object details
     */
    public void getTodaysServiceAnniversaryByPagination(IRequestObject birthdayObj) {
        Map<String, String> headersMap = new HashMap<>();
        Map<String, Integer> bodyParams = new HashMap<>();

        // Throws ClassCastException for any IRequestObject that is not a BirthdayRO.
        BirthdayRO birthdayRO = (BirthdayRO) birthdayObj;

        bodyParams.put("per_page", birthdayRO.getPer_page());
        bodyParams.put("page", birthdayRO.getPageNo());

        String parms = mapToString(bodyParams);

        String url = getTodaysServiceUrlPagination(parms);
        int methodType = 0;
        headersMap.put("Content-Type", "application/json");
        headersMap.put("Accept", "application/json");

        Class valueObjectClass = AnniversaryVO.class;
        RestClient restClient =
                new RestClient(url, methodType, headersMap, null, valueObjectClass,
                        this);
        restClient.execute();
    }

    /**
     * Method to construct the todays wedding anniversary url
     *
     * @return url
     */
    private String getTodaysWeddingUrl() {

        Config mConfig = AppConfig.getInstance().getConfigData();
        String url;
        String baseURL = mConfig.getBaseUrl();
        String appKey = mConfig.getAppKey();
        String appToken = PrefHelper.getInstance().getValue("appToken");

        // The app key is appended straight to the base URL with no separator, so the configured
        // base URL must end with the slash. The token is read from preferences on every call, so a
        // changed token applies to the next request.
        url = baseURL + appKey +
                "/" + appToken + "/gloapis/wedding_anniversaries";

        return url;
    }

    /**
     * Method to construct the todays wedding anniversary url parameters for pagination
     *
     * @param parameters GET method parameters for that particular service
     * @return url with params
     */
    private String getTodaysWeddingUrlPagination(String parameters) {

        Config mConfig = AppConfig.getInstance().getConfigData();
        String url;
        String baseURL = mConfig.getBaseUrl();
        String appKey = mConfig.getAppKey();
        String appToken = PrefHelper.getInstance().getValue("appToken");

        url = baseURL + appKey +
                "/" + appToken + "/gloapis/wedding_anniversaries" + "?" + parameters;

        return url;
    }

    /**
     * Method to construct the todays service anniversary url
     *
     * @return url
     */
    private String getTodaysServiceUrl() {

        Config mConfig = AppConfig.getInstance().getConfigData();
        String url;
        String baseURL = mConfig.getBaseUrl();
        String appKey = mConfig.getAppKey();
        String appToken = PrefHelper.getInstance().getValue("appToken");

        url = baseURL + appKey +
                "/" + appToken + "/gloapis/service_anniversaries";

        return url;
    }

    /**
     * Method to construct the todays service anniversary url parameters for pagination
     *
     * @param parameters GET method parameters for that particular service
     * @return url with params
     */
    private String getTodaysServiceUrlPagination(String parameters) {

        Config mConfig = AppConfig.getInstance().getConfigData();
        String url;
        String baseURL = mConfig.getBaseUrl();
        String appKey = mConfig.getAppKey();
        String appToken = PrefHelper.getInstance().getValue("appToken");

        url = baseURL + appKey +
                "/" + appToken + "/gloapis/service_anniversaries" + "?" + parameters;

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
        // HashMap keeps no key order, so "per_page" and "page" may come out in either order. With
        // per_page 10 and page 2 the result is "per_page=10&page=2" or "page=2&per_page=10". An
        // empty map returns "", leaving the URL ending in "?".
        for (String key : params.keySet()) {
            if (data.length() > 0) data.append("&");
            // Unboxing throws NullPointerException if a value is null. Values are plain integers,
            // so only the key is URL-encoded.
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
