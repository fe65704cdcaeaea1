/*
 * Issues the social-feed requests: the current user's feed and its updates, an activity's comments
 * and likes, posting a comment or a like, and a user's followers and followings. Each request
 * method builds a parameter map where needed, turns it into a query string with mapToString, and
 * gets a URL from a private builder. That URL is the configured base URL, app key and stored app
 * token plus a fixed path, and the method then starts a RestClient with the expected value-object
 * class. postComment and addLikes pass 1 as RestClient's second argument where the others pass 0.
 * Replies and errors are handed unchanged to the listener given to the constructor.
 */
package app.ixnevel.com.glo.framework.controller;

import android.text.TextUtils;

import app.ixnevel.com.glo.common.app.AppConfig;
import app.ixnevel.com.glo.common.utils.PrefHelper;
import app.ixnevel.com.glo.framework.iface.IResponseListener;
import app.ixnevel.com.glo.framework.impl.BaseControllerImpl;
import app.ixnevel.com.glo.network.RestClient;
import app.ixnevel.com.glo.view.model.vo.CommentsVO;
import app.ixnevel.com.glo.view.model.vo.Config;
import app.ixnevel.com.glo.view.model.vo.FollowUsersVO;
import app.ixnevel.com.glo.view.model.vo.IValueObject;
import app.ixnevel.com.glo.view.model.vo.LikesVO;
import app.ixnevel.com.glo.view.model.vo.PostLikeVO;
import app.ixnevel.com.glo.view.model.vo.UserFeedVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UserFeedController extends BaseControllerImpl {
    /**
     * Set once in the constructor, this field receives every result forwarded by the two callbacks
     * at the end.
     */
    private IResponseListener networkResponseListener;

    public UserFeedController(IResponseListener responseListener) {
        this.networkResponseListener = responseListener;
    }

    //Get the feed of current user.
    public void getUserFeed(int per_page, String timestamp) {

        // per_page is always sent, while next_timestamp is added only when timestamp is neither
        // null nor empty. A first page with per_page 15 and no timestamp therefore yields
        // .../users/feed?per_page=15.
        Map<String, String> headers = new HashMap<>();
        Map<String, String> bodyParams = new HashMap<>();

        bodyParams.put("per_page", String.valueOf(per_page));
        if (!TextUtils.isEmpty(timestamp)) {
            bodyParams.put("next_timestamp", String.valueOf(timestamp));
        }
        String body = mapToString(bodyParams);

        String mUrl = getUserFeedUrl(body);
        headers.put("Accept", "application/json");

        // This method and getUserFeedUpdate hand the parameter map to RestClient as well as
        // encoding it into the URL; the other reads pass null there.
        RestClient restClient = new RestClient(mUrl, 0, headers, bodyParams, UserFeedVO.class, this);
        restClient.execute();
    }

    /**
     * Asks for entries after timestamp through delta_timestamp and sends no per_page. With a null
     * or empty timestamp the map stays empty and the URL ends in "/users/feed?".
     */
    public void getUserFeedUpdate(String timestamp) {
        Map<String, String> headers = new HashMap<>();
        Map<String, String> bodyParams = new HashMap<>();

        if (!TextUtils.isEmpty(timestamp)) {
            bodyParams.put("delta_timestamp", timestamp);
        }

        String body = mapToString(bodyParams);
        String mUrl = getUserFeedUrl(body);
        headers.put("Accept", "application/json");

        RestClient restClient = new RestClient(mUrl, 0, headers, bodyParams, UserFeedVO.class, this);
        restClient.execute();
    }

    /**
     * getLikedUsersUrl turns the int activity id into a decimal string, giving
     * .../activities/{id}/likes; addLikes builds the same path from a String id.
     */
    public void getUsersWhoLiked(final int activityID) {

        Map<String, String> headers = new HashMap<>();
        final String requestUrl = getLikedUsersUrl(activityID);
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");
        RestClient restClient = new RestClient(requestUrl, 0, headers, null, LikesVO.class, this);
        restClient.execute();
    }

    private String getLikedUsersUrl(final int activityId) {
        final String requestUrl;
        String action = Integer.toString(activityId);
        Config configData = AppConfig.getInstance().getConfigData();
        String baseUrl = configData.getBaseUrl();
        String appKey = configData.getAppKey();
        PrefHelper pref = PrefHelper.getInstance();
        String appToken = pref.getValue("appToken");
        requestUrl = baseUrl + appKey + "/" + appToken + "/gloapis/activities/" + action + "/likes";
        return requestUrl;
    }

    /**
     * Sends the comment text only in the parameter map, not in the URL. The reply is parsed as
     * CommentsVO.Result rather than the list class CommentsVO.
     */
    public void postComment(String action, String comment) {

        Map<String, String> headers = new HashMap<>();
        Map<String, String> bodyParams = new HashMap<>();
        bodyParams.put("comment", comment);

        final String postCommentUrl = getPostCommentUrl(action);
        headers.put("Accept", "application/json");
        RestClient restClient = new RestClient(postCommentUrl, 1, headers, bodyParams, CommentsVO.Result.class, this);
        restClient.execute();
    }

    /**
     * Only a null nextTimeStamp is left out, so an empty string is still added: perPage 10 gives
     * per_page=10&next_timestamp=, whereas getUserFeed drops empty timestamps too. The map feeds
     * only the URL query, and RestClient gets null for it.
     */
    public void getCommentsList(final String activityId, int perPage, String nextTimeStamp) {

        Map<String, String> headers = new HashMap<>();
        Map<String, String> bodyParams = new HashMap<>();
        bodyParams.put("per_page", String.valueOf(perPage));

        if (null != nextTimeStamp) {
            bodyParams.put("next_timestamp", nextTimeStamp);
        }

        String param = mapToString(bodyParams);
        final String commentListUrl = getCommentsListUrl(activityId, param);
        headers.put("Accept", "application/json");
        RestClient restClient = new RestClient(commentListUrl, 0, headers, null, CommentsVO.class, this);
        restClient.execute();
    }

    /**
     * Uses the same null-only check as getCommentsList, with delta_timestamp instead of paging; a
     * null timeStamp leaves the URL ending in "/comments?".
     */
    public void getUpdatedCommentsList(final String activityId, String timeStamp) {

        Map<String, String> headers = new HashMap<>();
        Map<String, String> bodyParams = new HashMap<>();

        if (null != timeStamp) {
            bodyParams.put("delta_timestamp", timeStamp);
        }

        String param = mapToString(bodyParams);
        final String commentListUrl = getCommentsListUrl(activityId, param);
        headers.put("Accept", "application/json");
        RestClient restClient = new RestClient(commentListUrl, 0, headers, null, CommentsVO.class, this);
        restClient.execute();
    }

    /**
     * Unlike the other builders this one is public. It returns .../activities/{id}/comments
     * without a query, the path that getCommentsListUrl extends with "?" and parameters.
     */
    public String getPostCommentUrl(final String activityId) {
        final String requestUrl;
        String action = activityId;
        Config configData = AppConfig.getInstance().getConfigData();
        String baseUrl = configData.getBaseUrl();
        String appKey = configData.getAppKey();
        String appToken = PrefHelper.getInstance().getValue("appToken");
        requestUrl = baseUrl + appKey + "/" + appToken + "/gloapis/activities/" + action + "/comments";

        return requestUrl;
    }

    private String getCommentsListUrl(final String activityId, String param) {
        final String requestUrl;
        String parameters = param;
        String action = activityId;
        Config configData = AppConfig.getInstance().getConfigData();
        String baseUrl = configData.getBaseUrl();
        String appKey = configData.getAppKey();
        String appToken = PrefHelper.getInstance().getValue("appToken");
        requestUrl = baseUrl + appKey + "/" + appToken + "/gloapis/activities/" + action + "/comments" + "?" + parameters;
        return requestUrl;
    }

    /**
     * Posts to the same likes path that getUsersWhoLiked reads, with no parameter map.
     */
    public void addLikes(final String postId) {

        Map<String, String> headers = new HashMap<>();

        final String likesUrl = getLikesUrl(postId);
        headers.put("Accept", "application/json");
        RestClient restClient = new RestClient(likesUrl, 1, headers, null, PostLikeVO.class, this);
        restClient.execute();
    }

    private String getLikesUrl(String postId) {
        final String requestUrl;
        String action = postId;
        Config configData = AppConfig.getInstance().getConfigData();
        String baseUrl = configData.getBaseUrl();
        String appKey = configData.getAppKey();
        String appToken = PrefHelper.getInstance().getValue("appToken");
        requestUrl = baseUrl + appKey + "/" + appToken + "/gloapis/activities/" + action + "/likes";
        return requestUrl;
    }

    /**
     * page and per_page are converted to strings first because this mapToString takes String
     * values. HashMap does not specify iteration order, so page 3 and perPg 20 may appear as
     * per_page=20&page=3 or page=3&per_page=20.
     */
    public void getFollowers(String userId, int pageNo, int perPg) {
        Map<String, String> headers = new HashMap<>();
        Map<String, String> bodyParams = new HashMap<>();
        bodyParams.put("per_page", Integer.toString(perPg));
        bodyParams.put("page", Integer.toString(pageNo));

        String body = mapToString(bodyParams);
        final String requestUrl = getFollowersPaginationUrl(userId, body);
        headers.put("Accept", "application/json");
        RestClient restClient = new RestClient(requestUrl, 0, headers, null, FollowUsersVO.class, this);
        restClient.execute();
    }

    private String getFollowersPaginationUrl(String userId, String param) {
        String requestUrl;
        String userID = userId;
        String parameters = param;
        Config configData = AppConfig.getInstance().getConfigData();
        String baseUrl = configData.getBaseUrl();
        String appKey = configData.getAppKey();
        String appToken = PrefHelper.getInstance().getValue("appToken");
        requestUrl = baseUrl + appKey + "/" + appToken + "/gloapis/users/" + userID + "/followers?" + parameters;
        return requestUrl;
    }

    /**
     * Identical to getFollowers except for the /followings path.
     */
    public void getFollowings(String userId, int pageNo, int perPg) {
        Map<String, String> headers = new HashMap<>();
        Map<String, String> bodyParams = new HashMap<>();
        bodyParams.put("per_page", Integer.toString(perPg));
        bodyParams.put("page", Integer.toString(pageNo));

        String body = mapToString(bodyParams);
        final String requestUrl = getFollowingsPaginationUrl(userId, body);
        headers.put("Accept", "application/json");
        RestClient restClient = new RestClient(requestUrl, 0, headers, null, FollowUsersVO.class, this);
        restClient.execute();
    }

    private String getFollowingsPaginationUrl(String userId, String param) {
        String requestUrl;
        String userID = userId;
        String parameters = param;
        Config configData = AppConfig.getInstance().getConfigData();
        String baseUrl = configData.getBaseUrl();
        String appKey = configData.getAppKey();
        String appToken = PrefHelper.getInstance().getValue("appToken");
        requestUrl = baseUrl + appKey + "/" + appToken + "/gloapis/users/" + userID + "/followings?" + parameters;
        return requestUrl;
    }

    /**
     * Every feed URL carries "?" even with an empty parameter string, as getUserFeedUpdate can
     * produce.
     */
    private String getUserFeedUrl(String param) {
        final String requestUrl;
        String parameters = param;
        Config configData = AppConfig.getInstance().getConfigData();
        String baseUrl = configData.getBaseUrl();
        String appKey = configData.getAppKey();
        String appToken = PrefHelper.getInstance().getValue("appToken");
        requestUrl = baseUrl + appKey + "/" + appToken + "/gloapis/users/feed" + "?" + parameters;
        return requestUrl;
    }

    //convert Map into & separated key-value pairs
    private String mapToString(Map<String, String> map) {
        // Unlike the TeamController copy, the values here are Strings appended as given, and only
        // keys pass through URLEncoder. StringBuilder would write a null value as the text "null".
        StringBuilder stringBuilder = new StringBuilder();

        for (String key : map.keySet()) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append("&");
            }
            String value = map.get(key);
            try {
                stringBuilder.append((key != null ? URLEncoder.encode(key, "UTF-8") : ""));
                stringBuilder.append("=");
                stringBuilder.append(value);
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this branch is not expected to run.
                throw new RuntimeException("This method requires UTF-8 encoding support", e);
            }
        }

        return stringBuilder.toString();
    }

    @Override
    public void onNetworkCallSuccess(IValueObject valueObject) {
        // Every request kind in this controller ends here, so the listener must tell replies apart
        // by the value object's class.
        networkResponseListener.updateViewOnSuccess(valueObject);
    }

    @Override
    public void onNetworkCallFailure(app.ixnevel.com.glo.Error.Error ex) {
        // Errors from all requests reach the listener the same way, without saying which call
        // failed.
        networkResponseListener.updateViewOnFailure(ex);
    }
}
