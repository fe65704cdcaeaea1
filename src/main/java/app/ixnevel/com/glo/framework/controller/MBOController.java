/*
 * Builds and sends the MBO requests: the task list, one item's detail, an approve or reject
 * decision on a review, and an evaluation carrying goal data. Each public method first works out
 * the device's UTC offset. It then builds a URL from the configured base URL, the app key, the
 * token saved under "appToken" and its own path segments, and starts a RestClient with this
 * controller as the callback. The list, detail and review calls carry their parameters in a
 * URL-encoded query string from mapToString, while evaluateMBO posts a JSON string as one field.
 * Both callbacks relay to the single listener given to the constructor.
 */
package app.ixnevel.com.glo.framework.controller;

import app.ixnevel.com.glo.common.app.AppConfig;
import app.ixnevel.com.glo.common.utils.PrefHelper;
import app.ixnevel.com.glo.framework.iface.IResponseListener;
import app.ixnevel.com.glo.framework.impl.BaseControllerImpl;
import app.ixnevel.com.glo.network.RestClient;
import app.ixnevel.com.glo.view.model.vo.Config;
import app.ixnevel.com.glo.view.model.vo.IValueObject;
import app.ixnevel.com.glo.view.model.vo.MBODetailsVO;
import app.ixnevel.com.glo.view.model.vo.MBOVO;
import app.ixnevel.com.glo.view.model.vo.RecruitmentAcceptRejectVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MBOController extends BaseControllerImpl {

    /**
     * Assigned once in the constructor. Results of every request kind go to this one listener.
     */
    private IResponseListener networkResponseListener;

    public MBOController(IResponseListener responseListener) {
        this.networkResponseListener = responseListener;
    }


    public void getMBOTasks() {

        // Date.getTimezoneOffset returns minutes west of UTC, so multiplying by 60 gives seconds,
        // positive west and negative east. UTC-5 gives 300 * 60 = 18000, which toHexString turns
        // into "4650". UTC+5:30 gives -19800, sent as the two's-complement "ffffb2a8".
        int zoneOffset = new Date().getTimezoneOffset() * 60;

        Map<String, String> headers = new HashMap<String, String>();

        Map<String, String> bodyParams = new HashMap<String, String>();
        bodyParams.put("time_offset", Integer.toHexString(zoneOffset));

        // The same map is encoded into the query string and also handed to RestClient as
        // bodyParams.
        String queryParameterValue = mapToString(bodyParams);

        String requestUrl = getMBOTasksUrl(queryParameterValue);

        headers.put("Accept", "application/json");

        // method 0 = GET
        RestClient restClient = new RestClient(requestUrl, 0, headers, bodyParams, MBOVO.class, this);

        restClient.execute();

    }

    public void approveRejectMBOReview(String id, String accept_or_reject, String reason) {

        int zoneOffset = new Date().getTimezoneOffset() * 60;

        Map<String, String> headers = new HashMap<String, String>();

        Map<String, String> bodyParams = new HashMap<String, String>();
        bodyParams.put("time_offset", Integer.toHexString(zoneOffset));
        // matches must fit the whole string, ignoring case, so "Reject" or "PASS" add the comment
        // but "rejected" does not. A null decision throws NullPointerException here.
        if (accept_or_reject.matches("(?i)disapprove|pass|reject")) {
            bodyParams.put("comment", reason);
        }


        String queryParameterValue = mapToString(bodyParams);

        String requestUrl = getApproveRejectMBOReviewUrl(queryParameterValue, id, accept_or_reject);

        headers.put("Accept", "application/json");


        // Body params are null, so time_offset and any comment reach the server only through the
        // query string.
        RestClient restClient = new RestClient(requestUrl, 0, headers, null, RecruitmentAcceptRejectVO.class, this);

        restClient.execute();
    }

    public void evaluateMBO(String id, String accept_or_reject, JSONArray data) {

        int zoneOffset = new Date().getTimezoneOffset() * 60;

        Map<String, String> headers = new HashMap<String, String>();

        Map<String, String> bodyParams = new HashMap<String, String>();

        JSONObject jsonObject = new JSONObject();

        // Here time_offset goes inside the JSON object rather than into a query string. If a put
        // throws, the trace is printed and whatever was already added is still sent.
        try {
            jsonObject.put("time_offset", Integer.toHexString(zoneOffset));
            jsonObject.put("goal_attributes", data);

        } catch (Exception e) {
            e.printStackTrace();
        }


        // The whole JSON object, goal array included, becomes a single string value under the
        // "goals" key.
        bodyParams.put("goals", jsonObject.toString());

        String requestUrl = evaluateMBOUrl(id, accept_or_reject);

        headers.put("Accept", "application/json");


        // method 1 = POST
        RestClient restClient = new RestClient(requestUrl, 1, headers, bodyParams, RecruitmentAcceptRejectVO.class, this);

        restClient.execute();
    }

    public void getMBODetail(int mboId) {

        int zoneOffset = new Date().getTimezoneOffset() * 60;

        Map<String, String> headers = new HashMap<String, String>();

        Map<String, String> bodyParams = new HashMap<String, String>();
        bodyParams.put("time_offset", Integer.toHexString(zoneOffset));

        String queryParameterValue = mapToString(bodyParams);

        // The numeric id becomes a path segment after ".../apps/mbo/".
        String requestUrl = getMBODetailUrl(queryParameterValue, String.valueOf(mboId));

        headers.put("Accept", "application/json");

        RestClient restClient = new RestClient(requestUrl, 0, headers, bodyParams, MBODetailsVO.class, this);

        restClient.execute();

    }

    private String evaluateMBOUrl(String id, String accept_or_reject) {
        Config config = AppConfig.getInstance().getConfigData();
        String baseUrl = config.getBaseUrl();
        String appKey = config.getAppKey();

        PrefHelper pref = PrefHelper.getInstance();
        String token = pref.getValue("appToken");

        String appToken = "/" + token + "/gloapis/apps/mbo";

        // Id and decision become two path segments, so id "7" with "approve" ends in
        // "/gloapis/apps/mbo/7/approve", with no query string. Neither is URL-encoded.
        String appId = "/" + id + "/" + accept_or_reject;

        String requestUrl = baseUrl + appKey + appToken + appId;

        return requestUrl;
    }

    private String getApproveRejectMBOReviewUrl(String queryParam, String id, String accept_or_reject) {
        Config config = AppConfig.getInstance().getConfigData();
        String baseUrl = config.getBaseUrl();
        String appKey = config.getAppKey();

        PrefHelper pref = PrefHelper.getInstance();
        String token = pref.getValue("appToken");

        String appToken = "/" + token + "/gloapis/apps/mbo";

        String appId = "/" + id + "/" + accept_or_reject;

        // The encoded parameters follow "?" as given, so an empty map would leave a bare "?" at
        // the end.
        String queryString = "?" + queryParam;

        String requestUrl = baseUrl + appKey + appToken + appId + queryString;

        return requestUrl;
    }

    private String getMBOTasksUrl(String queryParam) {
        Config config = AppConfig.getInstance().getConfigData();
        String baseUrl = config.getBaseUrl();
        String appKey = config.getAppKey();

        PrefHelper pref = PrefHelper.getInstance();
        String token = pref.getValue("appToken");

        String appToken = "/" + token + "/gloapis/apps/mbo";

        String queryString = "?" + queryParam;

        String requestUrl = baseUrl + appKey + appToken + queryString;

        return requestUrl;
    }

    private String getMBODetailUrl(String queryParam, String userId) {

        Config config = AppConfig.getInstance().getConfigData();
        String baseUrl = config.getBaseUrl();
        String appKey = config.getAppKey();

        PrefHelper pref = PrefHelper.getInstance();
        String token = pref.getValue("appToken");

        String appToken = "/" + token + "/gloapis/apps/mbo";

        String appId = "/" + userId;

        String queryString = "?" + queryParam;

        String getDetailUrl = baseUrl + appKey + appToken + appId + queryString;

        return getDetailUrl;
    }

    /**
     * Joins entries as key=value pairs separated by "&". Each key and value is URL-encoded as
     * UTF-8, and a null one is written as empty text. HashMap order is not fixed, so two entries
     * may come out either way round, as in "time_offset=4650&comment=too+late", where URLEncoder
     * turns the space into "+". An empty map yields "".
     */
    private String mapToString(Map<String, String> map) {
        StringBuilder stringBuilder = new StringBuilder();

        for (String key : map.keySet()) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append("&");
            }
            String value = map.get(key);
            try {
                stringBuilder.append((key != null ? URLEncoder.encode(key, "UTF-8") : ""));
                stringBuilder.append("=");
                stringBuilder.append(value != null ? URLEncoder.encode(value, "UTF-8") : "");
            } catch (UnsupportedEncodingException e) {
                // Java platforms are required to support UTF-8, so this branch is not expected to
                // run.
                throw new RuntimeException("This method requires UTF-8 encoding support", e);
            }
        }

        return stringBuilder.toString();
    }

    /**
     * The value object is passed on without checking which request it answers.
     */
    @Override
    public void onNetworkCallSuccess(IValueObject valueObject) {
        networkResponseListener.updateViewOnSuccess(valueObject);
    }

    @Override
    public void onNetworkCallFailure(app.ixnevel.com.glo.Error.Error error) {
        networkResponseListener.updateViewOnFailure(error);
    }
}
