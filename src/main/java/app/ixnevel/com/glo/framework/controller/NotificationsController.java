/*
 * Sends the notification and recruitment requests: the notification count, the recruitment task
 * list, one offer or vacancy by id, and an approve or reject action on a recruitment item. Each
 * public method puts the device's UTC offset, in seconds and written in hex, into a parameter map.
 * The map is URL-encoded into a query string and appended to a URL made from the configured base
 * URL, the app key and the token stored under "appToken". A RestClient is then started with this
 * controller as the callback. Only rejecting a vacancy is sent as a POST, and that request also
 * carries a reason. Both callbacks forward to the one listener given to the constructor.
 */
package app.ixnevel.com.glo.framework.controller;

import app.ixnevel.com.glo.common.app.AppConfig;
import app.ixnevel.com.glo.common.utils.PrefHelper;
import app.ixnevel.com.glo.framework.iface.IResponseListener;
import app.ixnevel.com.glo.framework.impl.BaseControllerImpl;
import app.ixnevel.com.glo.network.RestClient;
import app.ixnevel.com.glo.view.model.vo.Config;
import app.ixnevel.com.glo.view.model.vo.IValueObject;
import app.ixnevel.com.glo.view.model.vo.NotificationsCountVO;
import app.ixnevel.com.glo.view.model.vo.RecruitmentAcceptRejectVO;
import app.ixnevel.com.glo.view.model.vo.RecruitmentOffersVO;
import app.ixnevel.com.glo.view.model.vo.RecruitmentVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NotificationsController extends BaseControllerImpl {

    /**
     * Assigned only by the constructor. Both callbacks dereference it, so it must not be null.
     */
    private IResponseListener networkResponseListener;

    public NotificationsController(IResponseListener responseListener) {
        this.networkResponseListener = responseListener;
    }


    public void getNotificationsCount() {

        // getTimezoneOffset is in minutes west of UTC; times 60 gives seconds, e.g. UTC+1 gives
        // -60 * 60 = -3600. Integer.toHexString writes negative values in two's complement, so
        // this becomes "fffff1f0".
        int zoneOffset = new Date().getTimezoneOffset() * 60;

        Map<String, String> headers = new HashMap<String, String>();

        Map<String, String> bodyParams = new HashMap<String, String>();
        bodyParams.put("time_offset", Integer.toHexString(zoneOffset));

        // The offset appears twice on the wire: encoded into the URL query and also in the
        // bodyParams map given to RestClient.
        String queryParameterValue = mapToString(bodyParams);

        String requestUrl = getNotificationsCountUrl(queryParameterValue);

        headers.put("Accept", "application/json");

        // method 0 = GET
        RestClient restClient = new RestClient(requestUrl, 0, headers, bodyParams, NotificationsCountVO.class, this);

        restClient.execute();

    }

    public void getRecruitmentTasks() {

        int zoneOffset = new Date().getTimezoneOffset() * 60;

        Map<String, String> headers = new HashMap<String, String>();

        Map<String, String> bodyParams = new HashMap<String, String>();
        bodyParams.put("time_offset", Integer.toHexString(zoneOffset));

        String queryParameterValue = mapToString(bodyParams);

        String requestUrl = getRecruitmentTasksUrl(queryParameterValue);

        headers.put("Accept", "application/json");

        RestClient restClient = new RestClient(requestUrl, 0, headers, bodyParams, RecruitmentVO.class, this);

        restClient.execute();

    }

    public void getRecruitmentOffers(String id) {

        int zoneOffset = new Date().getTimezoneOffset() * 60;

        Map<String, String> headers = new HashMap<String, String>();

        Map<String, String> bodyParams = new HashMap<String, String>();
        bodyParams.put("time_offset", Integer.toHexString(zoneOffset));

        String queryParameterValue = mapToString(bodyParams);

        // The id is appended right after ".../recruitment/offers/" without encoding, so a slash or
        // space in it changes the path.
        String requestUrl = getRecruitmentOffersUrl(queryParameterValue, id);

        headers.put("Accept", "application/json");

        RestClient restClient = new RestClient(requestUrl, 0, headers, bodyParams, RecruitmentOffersVO.class, this);

        restClient.execute();

    }

    public void getRecruitmentVacancy(String id) {

        int zoneOffset = new Date().getTimezoneOffset() * 60;

        Map<String, String> headers = new HashMap<String, String>();

        Map<String, String> bodyParams = new HashMap<String, String>();
        bodyParams.put("time_offset", Integer.toHexString(zoneOffset));

        String queryParameterValue = mapToString(bodyParams);

        String requestUrl = getRecruitmentVacanciesUrl(queryParameterValue, id);

        headers.put("Accept", "application/json");

        // The reply is mapped to RecruitmentOffersVO, the same type that getRecruitmentOffers
        // uses.
        RestClient restClient = new RestClient(requestUrl, 0, headers, bodyParams, RecruitmentOffersVO.class, this);

        restClient.execute();

    }

    public void approve_or_reject_RecruitmentVacancy(String id, String type, String accept_or_reject, String reason) {

        int zoneOffset = new Date().getTimezoneOffset() * 60;

        Map<String, String> headers = new HashMap<String, String>();

        Map<String, String> bodyParams = new HashMap<String, String>();
        bodyParams.put("time_offset", Integer.toHexString(zoneOffset));
        // contains is a case-sensitive substring test, so "reject" and "auto_reject" qualify but
        // "Reject" does not. The type check ignores case. A null decision or type throws
        // NullPointerException.
        if (accept_or_reject.contains("reject") && type.equalsIgnoreCase("vacancies")) {
            bodyParams.put("reason", reason);
        }


        // The query is built after the optional reason is added, so the reason is carried in the
        // URL as well as in the body map.
        String queryParameterValue = mapToString(bodyParams);

        String requestUrl = approveOrRejectRecruitmentVacanciesUrl(queryParameterValue, id, type, accept_or_reject);

        headers.put("Accept", "application/json");

        // This test must stay identical to the one that adds the reason, so the reason and the
        // POST always go together.
        RestClient restClient;

        // rejecting a vacancy is a POST (1), everything else a GET (0)
        if (accept_or_reject.contains("reject") && type.equalsIgnoreCase("vacancies")) {
            // The body map here holds time_offset and reason, both of which also appear in the
            // query string.
            restClient = new RestClient(requestUrl, 1, headers, bodyParams, RecruitmentAcceptRejectVO.class, this);
        } else {
            restClient = new RestClient(requestUrl, 0, headers, bodyParams, RecruitmentAcceptRejectVO.class, this);
        }

        restClient.execute();

    }

    private String approveOrRejectRecruitmentVacanciesUrl(String queryParam, String id, String type, String accept_or_reject) {
        Config config = AppConfig.getInstance().getConfigData();
        String baseUrl = config.getBaseUrl();
        String appKey = config.getAppKey();

        PrefHelper pref = PrefHelper.getInstance();
        String token = pref.getValue("appToken");

        // The type is a path segment and the prefix ends in "/", so id "12", type "vacancies" and
        // decision "reject" produce ".../gloapis/apps/recruitment/vacancies/12/reject?" followed
        // by the encoded parameters.
        String appToken = "/" + token + "/gloapis/apps/recruitment/" + type + "/";

        String appId = "/" + accept_or_reject;

        String queryString = "?" + queryParam;

        String requestUrl = baseUrl + appKey + appToken + id + appId + queryString;

        return requestUrl;
    }


    private String getNotificationsCountUrl(String queryParam) {
        Config config = AppConfig.getInstance().getConfigData();
        String baseUrl = config.getBaseUrl();
        String appKey = config.getAppKey();

        PrefHelper pref = PrefHelper.getInstance();
        String token = pref.getValue("appToken");

        String appToken = "/" + token + "/gloapis/notifications";

        String queryString = "?" + queryParam;

        String requestUrl = baseUrl + appKey + appToken + queryString;

        return requestUrl;
    }

    private String getRecruitmentTasksUrl(String queryParam) {
        Config config = AppConfig.getInstance().getConfigData();
        String baseUrl = config.getBaseUrl();
        String appKey = config.getAppKey();

        PrefHelper pref = PrefHelper.getInstance();
        String token = pref.getValue("appToken");

        String appToken = "/" + token + "/gloapis/apps/recruitment";

        String queryString = "?" + queryParam;

        String requestUrl = baseUrl + appKey + appToken + queryString;

        return requestUrl;
    }


    /**
     * The id sits directly after the trailing slash of ".../recruitment/offers/", then the "?"
     * query follows.
     */
    private String getRecruitmentOffersUrl(String queryParam, String id) {
        Config config = AppConfig.getInstance().getConfigData();
        String baseUrl = config.getBaseUrl();
        String appKey = config.getAppKey();

        PrefHelper pref = PrefHelper.getInstance();
        String token = pref.getValue("appToken");

        String appToken = "/" + token + "/gloapis/apps/recruitment/offers/";

        String queryString = "?" + queryParam;

        String requestUrl = baseUrl + appKey + appToken + id + queryString;

        return requestUrl;
    }


    /**
     * Same layout as the offers URL, but under ".../recruitment/vacancies/".
     */
    private String getRecruitmentVacanciesUrl(String queryParam, String id) {
        Config config = AppConfig.getInstance().getConfigData();
        String baseUrl = config.getBaseUrl();
        String appKey = config.getAppKey();

        PrefHelper pref = PrefHelper.getInstance();
        String token = pref.getValue("appToken");

        String appToken = "/" + token + "/gloapis/apps/recruitment/vacancies/";

        String queryString = "?" + queryParam;

        String requestUrl = baseUrl + appKey + appToken + id + queryString;

        return requestUrl;
    }


    /**
     * Returns "key=value" pairs joined by "&", each part URL-encoded as UTF-8. A null key or value
     * is written as empty text, and an empty map gives "". HashMap gives no fixed order, so with a
     * reason present either "time_offset=..." or "reason=..." may come first; URLEncoder turns
     * spaces into "+".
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
                // UTF-8 support is mandatory on Java platforms, so this wrapper is not expected to
                // be reached.
                throw new RuntimeException("This method requires UTF-8 encoding support", e);
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Both callbacks forward without inspecting the result, so the listener must tell for itself
     * which request answered.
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
