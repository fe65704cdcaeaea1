/*
 * Builds REST endpoint URLs for the community features and starts one RestClient request per
 * public method. The features are community posts, comments, likes, members, join and leave,
 * search, post view counts and a user's community list. Every URL starts with the configured base
 * URL, the app key and the app token read from PrefHelper, then adds a path under gloapis. List
 * calls also add a query string built by mapToString or buildQueryParam. Each request registers
 * this controller as its callback, and onNetworkCallSuccess and onNetworkCallFailure pass the
 * result unchanged to the single IResponseListener given to the constructor.
 */
package app.ixnevel.com.glo.framework.controller;

import android.text.TextUtils;

import app.ixnevel.com.glo.common.app.AppConfig;
import app.ixnevel.com.glo.common.utils.PrefHelper;
import app.ixnevel.com.glo.framework.iface.IResponseListener;
import app.ixnevel.com.glo.framework.impl.BaseControllerImpl;
import app.ixnevel.com.glo.network.RestClient;
import app.ixnevel.com.glo.view.model.ro.UserInfoRO;
import app.ixnevel.com.glo.view.model.vo.CommunityActivityVO;
import app.ixnevel.com.glo.view.model.vo.CommunityLikeVO;
import app.ixnevel.com.glo.view.model.vo.CommunityMembersVO;
import app.ixnevel.com.glo.view.model.vo.CommunityPostDetailCommentsVo;
import app.ixnevel.com.glo.view.model.vo.CommunityPostsVO;
import app.ixnevel.com.glo.view.model.vo.Config;
import app.ixnevel.com.glo.view.model.vo.IValueObject;
import app.ixnevel.com.glo.view.model.vo.LikesVO;
import app.ixnevel.com.glo.view.model.vo.MyCommunityVO;
import app.ixnevel.com.glo.view.model.vo.PostViewVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is use for Community  Controller.
 */
public class CommunityController extends BaseControllerImpl {


    /**
     * Receives every success and failure from every request this controller starts. It is set once
     * in the constructor and both callbacks call it directly, so it must be non-null before any
     * response arrives.
     */
    private IResponseListener networkResponseListener;

    public CommunityController(IResponseListener responseListener){
        this.networkResponseListener = responseListener;
    }


    /**
     * Requests one page of a community's posts. per_page is always sent, and next_timestamp is
     * sent only when nextTimestamp is non-empty, so null or empty sends per_page alone. A
     * non-numeric or out-of-int-range string throws NumberFormatException here, before any request
     * is made. Example: (5, 20, "1500") gives
     * .../communities/5/posts?per_page=20&next_timestamp=1500, with the two parameters in HashMap
     * order.
     */
    public void getCommunityPosts(int communityId, int perPage, String nextTimestamp){
        Map<String, String> headers = new HashMap<>();
        Map<String, Integer> bodyParam = new HashMap<>();
        bodyParam.put("per_page", perPage);
        if(!TextUtils.isEmpty(nextTimestamp)){
            bodyParam.put("next_timestamp", Integer.valueOf(nextTimestamp));
        }
        String query = mapToString(bodyParam);
        String url = getCommunityPostsUrl( communityId,  query);
        headers.put("Accept", "application/json");
        RestClient restClient = new RestClient(url, 0, headers, null, CommunityPostsVO.class, CommunityController.this);
        restClient.execute();
    }


    /**
     * Uses the same endpoint as getCommunityPosts but sends delta_timestamp and no per_page. With
     * a null or empty deltaTimeStamp the query is empty, so the URL ends in "/posts?".
     */
    public void getCommunityPostsUpdate(int communityId, String deltaTimeStamp){
        Map<String, String> headers = new HashMap<>();
        Map<String, Integer> bodyParam = new HashMap<>();
        if(!TextUtils.isEmpty(deltaTimeStamp)){
            bodyParam.put("delta_timestamp", Integer.valueOf(deltaTimeStamp));
        }
        String query = mapToString(bodyParam);
        String url = getCommunityPostsUrl( communityId,  query);
        headers.put("Accept", "application/json");
        RestClient restClient = new RestClient(url, 0, headers, null, CommunityPostsVO.class, CommunityController.this);
        restClient.execute();

    }
    /**
     * The path ends in /communities/{id}/join. getLeaveCommunityUrl builds the same shape ending
     * in /leave.
     */
    private String getJoinCommunityUrl(int communityId) {
        Config config = AppConfig.getInstance().getConfigData();
        String baseUrl = config.getBaseUrl();
        String appkey = config.getAppKey();
        String appToken = PrefHelper.getInstance().getValue("appToken");
        // baseUrl and appkey are concatenated with no separator between them. The token is reread
        // from preferences on every call, so a changed token takes effect on the next request.
        String url = baseUrl+appkey+"/"+appToken+"/gloapis/communities/"+ communityId+"/join";
        return url;
    }

    private String getIncrementPostViewCountUrl(int postID) {
        Config config = AppConfig.getInstance().getConfigData();
        String baseUrl = config.getBaseUrl();
        String appkey = config.getAppKey();
        String appToken = PrefHelper.getInstance().getValue("appToken");
        String url = baseUrl+appkey+"/"+appToken+"/gloapis/posts/"+ postID+"/views";
        return url;
    }

    public void joinCommunity(int communityId){
        Map<String, String> headers = new HashMap<>();
        String url = getJoinCommunityUrl(communityId);
        headers.put("Accept", "application/json");
        RestClient restClient = new RestClient(url, 0, headers, null, CommunityActivityVO.class, CommunityController.this);
        restClient.execute();
    }

    public void leaveCommunity(int communityId){
        Map<String, String> headers = new HashMap<>();
        String url = getLeaveCommunityUrl(communityId);
        headers.put("Accept", "application/json");
        RestClient restClient = new RestClient(url, 0, headers, null, CommunityActivityVO.class, CommunityController.this);
        restClient.execute();
    }

    /**
     * This is the only call that targets /posts/{id}/views. It passes 1 as RestClient's second
     * argument, like addLikes, postComment and both search calls, whereas the read calls here pass
     * 0.
     */
    public void incrementPostViewCount(int postId){
        Map<String, String> headers = new HashMap<>();
        String url = getIncrementPostViewCountUrl(postId);
        headers.put("Accept", "application/json");
        RestClient restClient = new RestClient(url, 1, headers, null, PostViewVO.class, CommunityController.this);
        restClient.execute();
    }


    /**
     * Unlike getCommunityPosts, only null skips next_timestamp. An empty string reaches
     * Integer.parseInt and throws NumberFormatException. Example: ("42", 10, null) gives
     * .../posts/42/comments?per_page=10.
     */
    public void getCommentsList(String activityId,int perPage,String nextTimeStamp){
        Map<String, String> headers = new HashMap<>();
        Map<String, Integer> bodyParam = new HashMap<>();
        bodyParam.put("per_page", perPage);
        if(nextTimeStamp != null) {
            bodyParam.put("next_timestamp", Integer.parseInt(nextTimeStamp));
        }

        String query = mapToString(bodyParam);
        String url = getCommentsListUrl(activityId,query);
        headers.put("Accept", "application/json");
        RestClient restClient = new RestClient(url, 0, headers, null, CommunityPostDetailCommentsVo.class, CommunityController.this);
        restClient.execute();
    }

    /**
     * Asks for comments using delta_timestamp on the same comments URL. A null timeStamp leaves
     * the query empty, giving a URL that ends in "/comments?".
     */
    public void getUpdatedCommentsList(String activityId,String timeStamp){
        Map<String, String> headers = new HashMap<>();
        Map<String, Integer> bodyParam = new HashMap<>();
        if(timeStamp != null) {
            bodyParam.put("delta_timestamp", Integer.parseInt(timeStamp));
        }

        String query = mapToString(bodyParam);
        String url = getCommentsListUrl(activityId,query);
        headers.put("Accept", "application/json");
        RestClient restClient = new RestClient(url, 0, headers, null, CommunityPostDetailCommentsVo.class, CommunityController.this);
        restClient.execute();
    }


    /**
     * The search parameters are strings, so they go through buildQueryParam, which URL-encodes the
     * keyword. A communityID of 0 or less leaves out the community path segment.
     */
    public void getSearchPostInCommunity(String keyword,int communityID,int per_page,int page_no){
        Map<String, String> headers = new HashMap<>();
        Map<String, String> bodyParam = new HashMap<>();
        bodyParam.put("keyword", keyword);
        bodyParam.put("per_page", String.valueOf(per_page));
        bodyParam.put("page", String.valueOf(page_no));

        String query = buildQueryParam(bodyParam);
        String url = getSearchPostInAllCommunityUrl(communityID,query);
        headers.put("Content-Type","application/json");
        headers.put("Accept", "application/json");
        RestClient restClient = new RestClient(url, 1, headers, null, CommunityPostsVO.class, CommunityController.this);
        restClient.execute();
    }

    /**
     * Identical to getSearchPostInCommunity except that the path ends in /posts/suggest instead of
     * /posts/search.
     */
    public void getSearchPostInCommunitySuggestion(String keyword,int communityID,int per_page,int page_no){
        Map<String, String> headers = new HashMap<>();
        Map<String, String> bodyParam = new HashMap<>();
        bodyParam.put("keyword", keyword);
        bodyParam.put("per_page", String.valueOf(per_page));
        bodyParam.put("page", String.valueOf(page_no));

        String query = buildQueryParam(bodyParam);
        String url = getSearchPostInAllCommunitySuggestionUrl(communityID,query);
        headers.put("Content-Type","application/json");
        headers.put("Accept", "application/json");
        RestClient restClient = new RestClient(url, 1, headers, null, CommunityPostsVO.class, CommunityController.this);
        restClient.execute();
    }

    private String getSearchPostInAllCommunitySuggestionUrl(int communityID, String query) {
        Config config = AppConfig.getInstance().getConfigData();
        StringBuilder urlValue = new StringBuilder();
        urlValue.append(config.getBaseUrl());
        String appkey = config.getAppKey();
        urlValue.append(appkey);
        String appToken = PrefHelper.getInstance().getValue("appToken");
        urlValue.append("/"+appToken+"/gloapis");
        // Only a positive ID scopes the URL to one community. Example: 7 gives
        // .../gloapis/communities/7/posts/suggest?keyword=..., while 0 gives
        // .../gloapis/posts/suggest?keyword=...
        if(communityID > 0 ){
            urlValue.append("/communities/"+communityID);
        }
        urlValue.append("/posts/suggest");
        urlValue.append("?"+query);
        String url = urlValue.toString();
        return url;
    }

    private String getSearchPostInAllCommunityUrl(int communityID, String query) {
        Config config = AppConfig.getInstance().getConfigData();
        StringBuilder urlValue = new StringBuilder();
        urlValue.append(config.getBaseUrl());
        String appkey = config.getAppKey();
        urlValue.append(appkey);
        String appToken = PrefHelper.getInstance().getValue("appToken");
        urlValue.append("/"+appToken+"/gloapis");
        // Follows the same scoping rule as the suggestion URL: only a positive ID adds
        // /communities/{id} before /posts/search.
        if(communityID > 0 ){
            urlValue.append("/communities/"+communityID);
        }
        urlValue.append("/posts/search");
        urlValue.append("?"+query);
        String url = urlValue.toString();
        return url;
    }

    private String getSearchPostInACommunityUrl(String query) {
        return null;
    }

    /**
     * activityId is inserted as given, without encoding. The "?" and query are appended even when
     * the query is empty.
     */
    private String getCommentsListUrl(String activityId,String query) {
        Config config = AppConfig.getInstance().getConfigData();
        String baseUrl = config.getBaseUrl();
        String appkey = config.getAppKey();
        String appToken = PrefHelper.getInstance().getValue("appToken");
        String url = baseUrl+appkey+"/"+appToken+"/gloapis/"+"posts/"+activityId+"/comments"+"?"+query;
        return url;
    }

    /**
     * Builds the same /posts/{id}/likes path as getLikesUrl, but takes an int and converts it with
     * Integer.toString.
     */
    private String getLikedUsersUrl(int activityId) {
        Config config = AppConfig.getInstance().getConfigData();
        String baseUrl = config.getBaseUrl();
        String appkey = config.getAppKey();
        PrefHelper instance = PrefHelper.getInstance();
        String val = Integer.toString(activityId);
        String appToken = instance.getValue("appToken");
        String url = baseUrl+appkey+"/"+appToken+"/gloapis/"+"posts/"+val+"/likes";
        return url;
    }

    /**
     * Parses the reply as LikesVO. addLikes sends to the same URL with 1 instead of 0 as the
     * second RestClient argument and parses CommunityLikeVO instead.
     */
    public void getUsersWhoLiked(int postID){
        Map<String, String> headers = new HashMap<>();
        String url = getLikedUsersUrl(postID);
        headers.put("Content-Type","application/json");
        headers.put("Accept", "application/json");
        RestClient restClient = new RestClient(url, 0, headers, null, LikesVO.class, CommunityController.this);
        restClient.execute();
    }


    /**
     * Parses the reply into the nested MyCommunityVO.Results type rather than the MyCommunityVO
     * type used by getUserCommunities.
     */
    public void getCommunityDetails(int communityId){
        Map<String, String> headers = new HashMap<>();
        String url = getCommunityDetailsUrl(communityId);
        headers.put("Accept", "application/json");
        RestClient restClient = new RestClient(url, 0, headers, null, MyCommunityVO.Results.class, CommunityController.this);
        restClient.execute();
    }

    private String getCommunityDetailsUrl(int communityID) {
        Config config = AppConfig.getInstance().getConfigData();
        String baseUrl = config.getBaseUrl();
        String appkey = config.getAppKey();
        String appToken = PrefHelper.getInstance().getValue("appToken");
        String url = baseUrl+appkey+"/"+appToken+"/gloapis/communities/"+ communityID;
        return url;
    }


    /**
     * Parses the reply into the nested CommunityPostsVO.Results type. The URL carries both IDs as
     * /communities/{communityId}/posts/{postId}.
     */
    public void getCommunityPostDetails(int communityId,int postId){
        Map<String, String> headers = new HashMap<>();
        String url = getCommunityPostDetailUrl(communityId,postId);
        headers.put("Accept", "application/json");
        RestClient restClient = new RestClient(url, 0, headers, null, CommunityPostsVO.Results.class, CommunityController.this);
        restClient.execute();
    }

    private String getCommunityPostDetailUrl(int communityID, int postID) {
        Config config = AppConfig.getInstance().getConfigData();
        String baseUrl = config.getBaseUrl();
        String appkey = config.getAppKey();
        String appToken = PrefHelper.getInstance().getValue("appToken");
        String url = baseUrl+appkey+"/"+appToken+"/gloapis/communities/"+ communityID +"/posts/"+ postID ;
        return url;
    }

    private String getLeaveCommunityUrl(int communityId) {
        Config config = AppConfig.getInstance().getConfigData();
        String baseUrl = config.getBaseUrl();
        String appkey = config.getAppKey();
        String appToken = PrefHelper.getInstance().getValue("appToken");
        String url = baseUrl+appkey+"/"+appToken+"/gloapis/communities/"+ communityId+"/leave";
        return url;
    }

    /**
     * Members are paged by page number, not by timestamp, and per_page and page are always both
     * sent. Example: (3, 2, 25) gives .../communities/3/members?per_page=25&page=2, in HashMap
     * order.
     */
    public void getCommunityMembers(int communityId,int pageNo,int perPg){
        Map<String, String> headers = new HashMap<>();
        Map<String, Integer> bodyParam = new HashMap<>();
        bodyParam.put("per_page", perPg);
        bodyParam.put("page", pageNo);
        String query = mapToString(bodyParam);
        String url = getCommunityMembersPaginationUrl(communityId,query);
        headers.put("Accept", "application/json");
        RestClient restClient = new RestClient(url, 0, headers, null, CommunityMembersVO.class, CommunityController.this);
        restClient.execute();
    }

    private String getCommunityMembersPaginationUrl(int communityId,String query) {
        Config config = AppConfig.getInstance().getConfigData();
        String baseUrl = config.getBaseUrl();
        String appkey = config.getAppKey();
        String appToken = PrefHelper.getInstance().getValue("appToken");
        String url = baseUrl+appkey+"/"+appToken+"/gloapis/communities/"+ communityId+"/members?"+query;
        return url;
    }

    /**
     * Shared by getCommunityPosts and getCommunityPostsUpdate. The "?" is always added, so an
     * empty query leaves a trailing "?".
     */
    private String getCommunityPostsUrl(int communityId,String query) {
        Config config = AppConfig.getInstance().getConfigData();
        String baseUrl = config.getBaseUrl();
        String appkey = config.getAppKey();
        String appToken = PrefHelper.getInstance().getValue("appToken");
        String url = baseUrl+appkey+"/"+appToken+"/gloapis/communities/"+ communityId +"/posts"+"?"+ query;
        return url;
    }


    /**
     * postId is a String here, while getUsersWhoLiked takes an int for the same /posts/{id}/likes
     * path.
     */
    public void addLikes(String postId){
        Map<String, String> headers = new HashMap<>();
        String url = getLikesUrl(postId);
        headers.put("Accept", "application/json");
        RestClient restClient = new RestClient(url, 1, headers, null, CommunityLikeVO.class, CommunityController.this);
        restClient.execute();
    }

    private String getLikesUrl(String postId) {
        Config config = AppConfig.getInstance().getConfigData();
        String baseUrl = config.getBaseUrl();
        String appkey = config.getAppKey();
        String appToken = PrefHelper.getInstance().getValue("appToken");
        String url = baseUrl+appkey+"/"+appToken+"/gloapis/"+"posts/"+postId+"/likes";
        return url;
    }

    /**
     * This function is used for posting comments
     *
     * @param commentText string value that is comment posted by the user.
     *                    bodyParam This is the body param which contains the comment text
     *                    url url for api call
     *                    headers Header param
     *                    RestClient This method is responsible for making the rest call to get the response.
     *                    network call
     */
    public void postComment(String postID, String commentText){
        Map<String, String> headers = new HashMap<>();
        Map<String, String> bodyParam = new HashMap<>();
        // This is the only request in this class that passes a body map to RestClient. The comment
        // text travels under the key "comment", not in the URL.
        bodyParam.put("comment", commentText);
        String url = getPostCommentUrl(postID);
        headers.put("Accept", "application/json");
        RestClient restClient = new RestClient(url, 1, headers, bodyParam, CommunityPostDetailCommentsVo.class, CommunityController.this);
        restClient.execute();
    }

    /**
     * Public, unlike the other URL builders. It builds the same path as getCommentsListUrl but
     * with no query string.
     */
    public String getPostCommentUrl(String postID) {
        Config config = AppConfig.getInstance().getConfigData();
        String baseUrl = config.getBaseUrl();
        String appkey = config.getAppKey();
        String appToken = PrefHelper.getInstance().getValue("appToken");
        String url = baseUrl+appkey+"/"+appToken+"/gloapis/"+"posts/"+postID+"/comments";
        return url;
    }
    /**
     * This function is used for getting my communities list
     */
    public void getUserCommunities(UserInfoRO user, int pageNo, int perPgDefault) {
        Map<String, String> headers = new HashMap<>();
        Map<String, Integer> bodyParam = new HashMap<>();
        // Paged by page number, like getCommunityMembers. The user object decides the path segment
        // in getUserCommunitiesUrl.
        bodyParam.put("per_page", perPgDefault);
        bodyParam.put("page", pageNo);
        String query = mapToString(bodyParam);
        String url = getUserCommunitiesUrl(user, query);
        headers.put("Accept", "application/json");
        RestClient restClient = new RestClient(url, 0, headers, null, MyCommunityVO.class, CommunityController.this);
        restClient.execute();
    }

    private String getUserCommunitiesUrl(UserInfoRO requestObject, String query) {
        Config config = AppConfig.getInstance().getConfigData();
        StringBuilder urlValue = new StringBuilder();
        urlValue.append(config.getBaseUrl());
        String appkey = config.getAppKey();
        urlValue.append(appkey);
        String appToken = PrefHelper.getInstance().getValue("appToken");
        urlValue.append("/"+appToken+"/gloapis/users/");
        // The user name takes priority, and the value of getId() is used only when the name is
        // null, so an empty name still wins. A null requestObject throws NullPointerException
        // here. Example: name "u1" gives .../gloapis/users/u1/communities?per_page=...
        if(requestObject.getUserName() !=  null){
            urlValue.append(requestObject.getUserName());
        }else{
            urlValue.append(requestObject.getId());
        }
        urlValue.append("/communities");
        urlValue.append("?"+query);
        String urlTemp = urlValue.toString();
        return urlTemp;
    }

    /**
     * Joins integer parameters as key=value pairs separated by "&", encoding the keys as UTF-8 and
     * appending the values as plain decimal ints. HashMap gives no fixed order, so {per_page=20,
     * page=1} may yield "per_page=20&page=1" or "page=1&per_page=20". An empty map yields "".
     */
    private String mapToString(Map<String, Integer> map) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : map.keySet()) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append("&");
            }
            // Unboxing to int means a null value in the map would throw NullPointerException here.
            int value = map.get(key);
            try {
                stringBuilder.append(key != null ? URLEncoder.encode(key, "UTF-8") : "");
                stringBuilder.append("=");
                stringBuilder.append(value);
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this branch exists only to satisfy
                // the checked exception.
                throw new RuntimeException("This method requires UTF-8 encoding support", e);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * String counterpart of mapToString that also URL-encodes the values, so a keyword "a b&c"
     * becomes keyword=a+b%26c. A null value is appended as the text "null", because
     * StringBuilder.append writes null references that way.
     */
    private String buildQueryParam(Map<String, String> map) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : map.keySet()) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append("&");
            }
            String value = map.get(key);
            try {
                stringBuilder.append(key != null ? URLEncoder.encode(key, "UTF-8") : "");
                stringBuilder.append("=");
                stringBuilder.append(value != null ? URLEncoder.encode(value, "UTF-8") : value);
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("This method requires UTF-8 encoding support", e);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * RestClient calls back here, and the value object is forwarded unchanged to the listener.
     */
    @Override
    public void onNetworkCallSuccess(IValueObject valueObject) {
        networkResponseListener.updateViewOnSuccess(valueObject);
    }

    /**
     * Failures are forwarded unchanged to the same listener that receives successes.
     */
    @Override
    public void onNetworkCallFailure(app.ixnevel.com.glo.Error.Error ex) {
        networkResponseListener.updateViewOnFailure(ex);
    }
}
