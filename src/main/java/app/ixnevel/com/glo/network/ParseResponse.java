/*
 * Turns raw JSON response strings into the app's value objects, choosing a parsing route from the
 * simple name of the requested class. doParsing is the public entry point. Most classes go
 * straight through Gson, while user feed, post like, comment result, community activity and post
 * detail responses are first mapped by Gson and then walked again with org.json. That second pass
 * turns the mixed title_data arrays, where plain strings sit between user, community or comment
 * objects, into typed entries. The private parsers share one Gson instance and the same
 * per-element rules, and each catches failures in its org.json pass, logs them and returns the
 * object built so far.
 */
package app.ixnevel.com.glo.network;

import app.ixnevel.com.glo.common.utils.Logger;
import app.ixnevel.com.glo.view.model.vo.CommentsVO;
import app.ixnevel.com.glo.view.model.vo.CommunityActivityVO;
import app.ixnevel.com.glo.view.model.vo.CommunityPostDetailCommentsVo;
import app.ixnevel.com.glo.view.model.vo.CommunityPostsVO;
import app.ixnevel.com.glo.view.model.vo.IValueObject;
import app.ixnevel.com.glo.view.model.vo.MyCommunityVO;
import app.ixnevel.com.glo.view.model.vo.PostLikeVO;
import app.ixnevel.com.glo.view.model.vo.UserFeedTitleDataVO;
import app.ixnevel.com.glo.view.model.vo.UserFeedVO;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <h1>ParseResponse</h1>
 * <p>
 * This is used for doing custom parsing for specific responses
 * on the basis of response vo i.e passed to it.
 * </p>
 *
 *  {@link UserFeedVO Responsible for parsing User Feed Response}
 *  {@link PostLikeVO User Activity Parsing for User Activity For Like Post API :-  View Post Detail}
 */


public class ParseResponse {

    /**
     * One Gson instance, created in the constructor and reused by every route here, both for whole
     * responses and for single nested title_data, param or post objects.
     */
    private final Gson mGson;


    /**
     * Uses a default Gson, so JSON keys are matched to value-object fields by field name unless a
     * field carries its own Gson annotation.
     */
    public ParseResponse() {

        mGson = new Gson();
    }


    /**
     * Does Parsing On Response On basis of Response Class
     * This method is used To Delegate Parsing Tasks on the basis of Response Value Map Class
     *
     * @param jsonString         Response String
     * @param mResponseVoClass,  Response Object Map
     * @return parsed value object
     */
    public IValueObject doParsing(String jsonString, Class<? extends IValueObject> mResponseVoClass) {

        IValueObject mIValueObject;
        // The route is picked by comparing getSimpleName() without regard to case, so only the
        // bare class name counts, not its package or enclosing class; for example
        // CommentsVO.Result reports "Result" and is sent to parseActivityData along with
        // PostLikeVO, and any name not listed falls through to plain Gson mapping.
        if (mResponseVoClass.getSimpleName().toString().equalsIgnoreCase("UserFeedVO")) {
            // User Feed Get API
            mIValueObject = parseUserFeedData(jsonString, mResponseVoClass);


        } else if (mResponseVoClass.getSimpleName().toString().equalsIgnoreCase("PostLikeVO")
                || mResponseVoClass.getSimpleName().toString().equalsIgnoreCase("Result")) {
            // Like a post , In Result Class While Commenting a Post/Comment
            mIValueObject = parseActivityData(jsonString, mResponseVoClass);

        } else if (mResponseVoClass.getSimpleName().toString().equalsIgnoreCase("CommunityActivityVO")) {

            // Community activity responses keep their activity at the top level, and only their
            // title data is rebuilt, and only for the Joined Community type.
            mIValueObject = parseCommunityActivityVO(jsonString, mResponseVoClass);

        } else if (mResponseVoClass.getSimpleName().toString().equalsIgnoreCase("CommunityPostDetailCommentsVo")) {
            // Get Single/Posts for commenting on it
            mIValueObject = mGson.fromJson(jsonString, mResponseVoClass);
            // Gson has already mapped the whole response here, so the cast reads the result and
            // activity that Gson produced before deciding whether a second pass is worth doing.
            CommunityPostDetailCommentsVo mCommunityPostDetailCommentsVo = (CommunityPostDetailCommentsVo) mIValueObject;
            // Both null checks gate the re-parse: if Gson found no result or no activity, the
            // plain Gson object is returned unchanged.
            if (mCommunityPostDetailCommentsVo.getResult() != null) {
                if (mCommunityPostDetailCommentsVo.getResult().getActivity() != null) {

                    // The string is read again with org.json to confirm that an activity key
                    // really sits under result; if result is missing, the exception is caught just
                    // below and the Gson object from above is kept.
                    try {
                        JSONObject reader = new JSONObject(jsonString);
                        JSONObject result = reader.getJSONObject("result");
                        if (result.has("activity")) {
                            // parseActivityData runs Gson on the whole string again for this class
                            // and then replaces result.activity with a version whose title_data
                            // entries are typed, so mIValueObject becomes a new object, not the
                            // one checked above.
                            mIValueObject = parseActivityData(jsonString, mResponseVoClass);
                        }

                    } catch (Exception mException) {
                        mException.printStackTrace();
                    }
                }
            }

        } else {
            // Application Json Parsing done here for those having simple structure.
            mIValueObject = mGson.fromJson(jsonString, mResponseVoClass);
        }

        // Gson exceptions are not caught in this method, so malformed JSON reaches the caller,
        // while failures inside the org.json passes are absorbed by the helpers and still yield a
        // returned object.
        return mIValueObject;
    }

    /**
     * Application Json Parsing done specifically for those CommunityActivityVO response value classes
     * This parser is responsible for the Joined Community by User Activity API for User Feed Activity
     *
     * @param jsonString         Full Response String
     * @param mResponseVoClass,  Response Object Map
     * @return parsed value object
     */
    private IValueObject parseCommunityActivityVO(String jsonString, Class<? extends IValueObject> mResponseVoClass) {
        // Gson maps the whole response first, so the returned object keeps all its regular fields
        // even if the org.json pass below stops partway.
        IValueObject mIValueObject = mGson.fromJson(jsonString, mResponseVoClass);
        try {
            JSONObject reader = new JSONObject(jsonString);
            // Unlike the comment responses, this response keeps activity at the top level; if it
            // is missing, getJSONObject throws and the Gson object is returned as it is.
            JSONObject userFeedActivity = reader.getJSONObject("activity");


            // matches() needs the whole string to fit the pattern and (?i) ignores case, so
            // "joined community" qualifies but "Joined Community Group" does not; for any other
            // type no title data array is set here.
            if (userFeedActivity.getString("activity_type").matches("(?i)Joined Community")) {

                String mFeedActivityString = userFeedActivity.toString();

                // User Activity
                JSONArray feedTitleData = userFeedActivity.getJSONArray("title_data");

                // Slots match title_data positions one to one, and an element that fits none of
                // the cases below stays null. For example, [user object, " joined ", community
                // object] gives a holder with user data, the string itself, and a holder with
                // community data.
                Object[] titleData = new Object[feedTitleData.length()];

                // Activity Title Data Parsing
                for (int j = 0; j < feedTitleData.length(); j++) {


                    // User Content
                    if (feedTitleData.get(j) instanceof org.json.JSONObject) {

                        // User Content
                        if (((JSONObject) feedTitleData.get(j)).has("object_type")
                                && ((JSONObject) feedTitleData.get(j)).getString("object_type").equalsIgnoreCase("User")) {

                            // User entries are copied key by key instead of through Gson;
                            // getString throws when any of these seven keys is missing, which ends
                            // the whole loop in the catch below and leaves no title data attached.
                            UserFeedTitleDataVO mUserFeedTitleDataVO = new UserFeedTitleDataVO();
                            UserFeedTitleDataVO.UserTitleData mUserTitleData = mUserFeedTitleDataVO.getUserTitleDataObject();

                            mUserTitleData.setSmall_avatar(((JSONObject) feedTitleData.get(j)).getString("small_avatar"));
                            mUserTitleData.setFirst_name(((JSONObject) feedTitleData.get(j)).getString("first_name"));
                            mUserTitleData.setId(((JSONObject) feedTitleData.get(j)).getString("id"));
                            mUserTitleData.setLast_name(((JSONObject) feedTitleData.get(j)).getString("last_name"));
                            mUserTitleData.setLogin(((JSONObject) feedTitleData.get(j)).getString("login"));
                            mUserTitleData.setObject_type(((JSONObject) feedTitleData.get(j)).getString("object_type"));
                            mUserTitleData.setProfile_avatar(((JSONObject) feedTitleData.get(j)).getString("profile_avatar"));

                            String firstName = "", lastName = "";

                            if (((JSONObject) feedTitleData.get(j)).getString("first_name") != null) {

                                firstName = ((JSONObject) feedTitleData.get(j)).getString("first_name");
                            }

                            if (((JSONObject) feedTitleData.get(j)).getString("last_name") != null) {

                                lastName = ((JSONObject) feedTitleData.get(j)).getString("last_name");
                            }

                            mUserFeedTitleDataVO.setUserTitleData(mUserTitleData);
                            titleData[j] = mUserFeedTitleDataVO;
                        } else if (((JSONObject) feedTitleData.get(j)).has("object_type") && ((JSONObject) feedTitleData.get(j)).getString("object_type").equalsIgnoreCase("Community")) {
                            // Community Content
                            UserFeedTitleDataVO mUserFeedTitleDataVO = new UserFeedTitleDataVO();
                            // Community entries are mapped by Gson onto the same Communities type
                            // used for community lists and wrapped in a UserFeedTitleDataVO, just
                            // as user entries are.
                            MyCommunityVO.Results.Communities mCommunityTitleData = mGson.fromJson(((JSONObject) feedTitleData.get(j)).toString(), MyCommunityVO.Results.Communities.class);
                            mUserFeedTitleDataVO.setCommunityTitleData(mCommunityTitleData);
                            titleData[j] = mUserFeedTitleDataVO;}

                        else if (((JSONObject) feedTitleData.get(j)).has("text_2") && userFeedActivity.getString("activity_type").equalsIgnoreCase("Comment on a Post")) {


                            // Post Content
                            UserFeedTitleDataVO mUserFeedTitleDataVO = new UserFeedTitleDataVO();
                            UserFeedTitleDataVO.CommentOnPost _CommentOnPost = mUserFeedTitleDataVO.getCommentOnPostObject();
                            _CommentOnPost.setText_2(((JSONObject) feedTitleData.get(j)).getString("text_2"));

                            String paramObjectString = ((JSONObject) feedTitleData.get(j)).getJSONObject("param").toString();
                            UserFeedTitleDataVO.CommentOnPost.Param _Param = mGson.fromJson(paramObjectString, UserFeedTitleDataVO.CommentOnPost.Param.class);
                            _CommentOnPost.setParam(_Param);
                            mUserFeedTitleDataVO.setmCommentOnPost(_CommentOnPost);
                            titleData[j] = mUserFeedTitleDataVO;
                        }

                    }
                    // Add String Value Also
                    else if (feedTitleData.get(j) instanceof String) {

                        // Plain string segments are kept as strings, so the array mixes String and
                        // UserFeedTitleDataVO entries in the order the title is read.
                        titleData[j] = feedTitleData.get(j).toString();
                    }
                    // The array is attached only on the final iteration (j equal to 2 for a
                    // three-element title), so an empty title_data never reaches setTitleDataFeed,
                    // and an exception on any earlier element means nothing is attached.
                    if (j == feedTitleData.length() - 1) {
                        ((CommunityActivityVO) mIValueObject).getActivity().setTitleDataFeed(titleData);
                    }
                }
            }

        } catch (Exception mException) {
            // Failures are logged under one tag and swallowed; the caller then gets the Gson
            // result with whatever title data had been attached before the failure, which for this
            // loop is none.
            Logger.debug("API Response Error", mException.getMessage());

            mException.printStackTrace();
        }


        return mIValueObject;

    }

    /**
     * Does Parsing String Response of User Activity On basis of Response Class
     * This method is for parsing of
     * {@link app.ixnevel.com.glo.view.model.vo.PostLikeVO User Activity} :- Get User activity On Particular Activity ID.
     *
     * @param jsonString         Full Response String
     * @param mResponseVoClass,  Response Object Map
     * @return parsed value object
     */
    private IValueObject parseActivityData(String jsonString, Class<? extends IValueObject> mResponseVoClass) {

        IValueObject mIValueObject;


        // PostLikeVO starts as an empty new instance rather than Gson's mapping, so the only field
        // this method fills is its activity; every other class, such as
        // CommunityPostDetailCommentsVo or Result, starts from Gson's full mapping of the
        // response.
        if (mResponseVoClass.getSimpleName().toString().equalsIgnoreCase("PostLikeVO")) {
            mIValueObject = new PostLikeVO();

        } else {
            mIValueObject = mGson.fromJson(jsonString, mResponseVoClass);
        }

        try {
            JSONObject reader = new JSONObject(jsonString);

            JSONObject userFeedActivity;
            // Where the activity lives depends on the class: PostLikeVO responses carry it at the
            // top level, and the others carry it under result.
            if (mIValueObject instanceof PostLikeVO)
                userFeedActivity = reader.getJSONObject("activity");

            else {
                JSONObject result = reader.getJSONObject("result");
                userFeedActivity = result.getJSONObject("activity");

            }

            // Only these seven types, matched on the whole string without regard to case, are
            // rebuilt; for any other type nothing is set, so a PostLikeVO comes back with no
            // activity and other classes keep Gson's mapping. Joined Community and New Community
            // are not in this list, although parseUserFeedData accepts them.
            if (userFeedActivity.getString("activity_type").matches("(?i)Status Update|Birthday|Service Anniversary|Wedding Anniversary|Comment on a Post|New Post|Comment")) {


                String mFeedActivityString = userFeedActivity.toString();
                // Gson maps the activity once to fill its plain fields and nested details; title
                // data and post details are then replaced below.
                UserFeedVO.Results.Activities mUserActivityVO = mGson.fromJson(mFeedActivityString, UserFeedVO.Results.Activities.class);

                // activity_type is copied from the raw JSON, so the stored value is exactly the
                // string that passed the pattern above.
                mUserActivityVO.setActivity_type(userFeedActivity.getString("activity_type"));

                // User Activity
                JSONArray feedTitleData = userFeedActivity.getJSONArray("title_data");
                // One slot per title_data element, in the same order; an element that matches no
                // case below leaves its slot null.
                Object[] titleData = new Object[feedTitleData.length()];


                // Parsing Details of  post
                if (userFeedActivity.getJSONObject("details").has("post") && userFeedActivity.getJSONObject("details").getJSONObject("post").has("title_data")) {
                    // A details object is required: without one, getJSONObject throws and the
                    // whole activity is lost to the catch. post.title_data can be an array or some
                    // other value, and the two cases are stored in different fields of the post.
                    Object titleDataObject = userFeedActivity.getJSONObject("details").getJSONObject("post").get("title_data");
                    if (titleDataObject instanceof JSONArray) {
                        JSONArray _postTitleData = userFeedActivity.getJSONObject("details").getJSONObject("post").getJSONArray("title_data");
                        // Post title entries follow a narrower rule than the activity title: only
                        // User objects and strings are filled, so a community or comment object at
                        // some position leaves that slot null.
                        Object[] _postTitleDataArray = new Object[_postTitleData.length()];
                        for (int k = 0; k < _postTitleData.length(); k++) {
                            if (_postTitleData.get(k) instanceof org.json.JSONObject) {
                                if (((JSONObject) _postTitleData.get(k)).has("object_type") && ((JSONObject) _postTitleData.get(k)).getString("object_type").equalsIgnoreCase("User")) {

                                    UserFeedTitleDataVO mpostTitleData = new UserFeedTitleDataVO();
                                    UserFeedTitleDataVO.UserTitleData mUserTitleData = mpostTitleData.getUserTitleDataObject();

                                    mUserTitleData.setSmall_avatar(((JSONObject) _postTitleData.get(k)).getString("small_avatar"));
                                    mUserTitleData.setFirst_name(((JSONObject) _postTitleData.get(k)).getString("first_name"));
                                    mUserTitleData.setId(((JSONObject) _postTitleData.get(k)).getString("id"));
                                    mUserTitleData.setLast_name(((JSONObject) _postTitleData.get(k)).getString("last_name"));
                                    mUserTitleData.setLogin(((JSONObject) _postTitleData.get(k)).getString("login"));
                                    mUserTitleData.setObject_type(((JSONObject) _postTitleData.get(k)).getString("object_type"));
                                    mUserTitleData.setProfile_avatar(((JSONObject) _postTitleData.get(k)).getString("profile_avatar"));


                                    mpostTitleData.setUserTitleData(mUserTitleData);
                                    _postTitleDataArray[k] = mpostTitleData;
                                }
                            }
                            // Add String Value Also
                            else if (_postTitleData.get(k) instanceof String) {
                                _postTitleDataArray[k] = _postTitleData.get(k).toString();
                            }

                            // Attached once, after the last element; an empty post title_data
                            // array leaves the post's title data unset.
                            if (k == _postTitleData.length() - 1) {
                                mUserActivityVO.getDetails().getPost().setTitleDataFeed(_postTitleDataArray);
                            }

                        }
                    } else {
                        // When post.title_data is not an array, the whole post object is mapped by
                        // Gson as a community post and attached in place of a title array.
                        CommunityPostsVO.Results.Posts mCommentPost = mGson.fromJson(userFeedActivity.getJSONObject("details").getJSONObject("post").toString(), CommunityPostsVO.Results.Posts.class);
                        mUserActivityVO.getDetails().getPost().setCommunityPost(mCommentPost);
                    }

                }


                for (int j = 0; j < feedTitleData.length(); j++) {
                    // A new holder is made for every element; if the element matches no case, the
                    // holder is dropped and the slot stays null.
                    UserFeedTitleDataVO mUserFeedTitleDataVO = new UserFeedTitleDataVO();
                    // User Content
                    if (feedTitleData.get(j) instanceof org.json.JSONObject) {

                        // User Content
                        if (((JSONObject) feedTitleData.get(j)).has("object_type") && ((JSONObject) feedTitleData.get(j)).getString("object_type").equalsIgnoreCase("User")) {

                            UserFeedTitleDataVO.UserTitleData mUserTitleData = mUserFeedTitleDataVO.getUserTitleDataObject();

                            mUserTitleData.setSmall_avatar(((JSONObject) feedTitleData.get(j)).getString("small_avatar"));
                            mUserTitleData.setFirst_name(((JSONObject) feedTitleData.get(j)).getString("first_name"));
                            mUserTitleData.setId(((JSONObject) feedTitleData.get(j)).getString("id"));
                            mUserTitleData.setLast_name(((JSONObject) feedTitleData.get(j)).getString("last_name"));
                            mUserTitleData.setLogin(((JSONObject) feedTitleData.get(j)).getString("login"));
                            mUserTitleData.setObject_type(((JSONObject) feedTitleData.get(j)).getString("object_type"));
                            mUserTitleData.setProfile_avatar(((JSONObject) feedTitleData.get(j)).getString("profile_avatar"));

                            String firstName = "", lastName = "";

                            if (((JSONObject) feedTitleData.get(j)).getString("first_name") != null) {

                                firstName = ((JSONObject) feedTitleData.get(j)).getString("first_name");
                            }

                            if (((JSONObject) feedTitleData.get(j)).getString("last_name") != null) {

                                lastName = ((JSONObject) feedTitleData.get(j)).getString("last_name");
                            }

                            mUserFeedTitleDataVO.setUserTitleData(mUserTitleData);
                            titleData[j] = mUserFeedTitleDataVO;
                        } else if (((JSONObject) feedTitleData.get(j)).has("object_type") && ((JSONObject) feedTitleData.get(j)).getString("object_type").equalsIgnoreCase("Community")) {
                            // Community Content
                            MyCommunityVO.Results.Communities mCommunityTitleData = mGson.fromJson(((JSONObject) feedTitleData.get(j)).toString(), MyCommunityVO.Results.Communities.class);
                            mUserFeedTitleDataVO.setCommunityTitleData(mCommunityTitleData);
                            titleData[j] = mUserFeedTitleDataVO;
                        } else if (((JSONObject) feedTitleData.get(j)).has("text_2") && userFeedActivity.getString("activity_type").equalsIgnoreCase("Comment on a Post")) {


                            // Post Content
                            UserFeedTitleDataVO.CommentOnPost _CommentOnPost = mUserFeedTitleDataVO.getCommentOnPostObject();
                            // A comment-on-post entry is recognised by its text_2 key only when
                            // the activity itself is Comment on a Post; the text is copied
                            // directly, the nested param object is mapped by Gson, and a missing
                            // param throws just as a missing user key does.
                            _CommentOnPost.setText_2(((JSONObject) feedTitleData.get(j)).getString("text_2"));

                            String paramObjectString = ((JSONObject) feedTitleData.get(j)).getJSONObject("param").toString();
                            UserFeedTitleDataVO.CommentOnPost.Param _Param = mGson.fromJson(paramObjectString, UserFeedTitleDataVO.CommentOnPost.Param.class);
                            _CommentOnPost.setParam(_Param);
                            mUserFeedTitleDataVO.setmCommentOnPost(_CommentOnPost);
                            titleData[j] = mUserFeedTitleDataVO;
                        }

                    }
                    // Add String Value Also
                    else if (feedTitleData.get(j) instanceof String) {
                        titleData[j] = feedTitleData.get(j).toString();
                    }

                    if (j == feedTitleData.length() - 1) {

                        // The finished activity is stored according to the runtime class: directly
                        // on a PostLikeVO, under result for CommunityPostDetailCommentsVo, and
                        // under result after a cast to CommentsVO.Result for anything else. If
                        // title_data is empty this block never runs, so no activity is stored.
                        mUserActivityVO.setTitleDataFeed(titleData);

                        if (mIValueObject instanceof PostLikeVO)
                            ((PostLikeVO) mIValueObject).setActivity(mUserActivityVO);
                        else if (mIValueObject instanceof CommunityPostDetailCommentsVo)
                            ((CommunityPostDetailCommentsVo) mIValueObject).getResult().setActivity(mUserActivityVO);
                        else
                            ((CommentsVO.Result) mIValueObject).getResult().setActivity(mUserActivityVO);

                    }


                }

            }


        } catch (Exception mException) {
            // The exception is logged and swallowed, so the caller gets the object as far as it
            // was filled; for PostLikeVO that can be an instance with no activity.
            Logger.debug("API Response Error", mException.getMessage());
            mException.printStackTrace();
        }


        return mIValueObject;
    }

    /**
     * Does Parsing String Response of User Activity On basis of Response Class
     * This method is for parsing of
     * {@link app.ixnevel.com.glo.view.model.vo.UserFeedVO User Feed Json Response}
     * Specific parsing is used here as the JSON structure of User Feed is
     * nested and contains JSONObjects and JSONArrays in its child elements.
     *
     * @param jsonString         Full Response String
     * @param mResponseVoClass,  Response Object Map
     * @return parsed user feed
     */
    private IValueObject parseUserFeedData(String jsonString, Class<? extends IValueObject> mResponseVoClass) {

        // The cast relies on the requested class being UserFeedVO, which doParsing ensures by
        // simple name; Gson fills every field first, including the activities in the form Gson
        // maps them.
        UserFeedVO mUserFeedVO = (UserFeedVO) mGson.fromJson(jsonString, mResponseVoClass);


        // The custom pass runs only when success is null, so a response that carries a success
        // value is returned exactly as Gson mapped it.
        if (mUserFeedVO.getSuccess() == null) {


            try {
                JSONObject reader = new JSONObject(jsonString);
                // User Activity
                JSONObject results = reader.getJSONObject("results");
                // Both results and results.activities must be present; if either is missing, the
                // catch below returns the Gson object untouched.
                JSONArray activitiesArray = results.getJSONArray("activities");

                // Collects only the activities that pass the type filter and finish title parsing,
                // so it can end up shorter than the response array.
                ArrayList<UserFeedVO.Results.Activities> mUserFeedActivityList = new ArrayList<UserFeedVO.Results.Activities>();

                // Parsing Activity of users Feed
                for (int i = 0; i < activitiesArray.length(); i++) {


                    // Nine types are accepted, matched on the whole string without regard to case;
                    // with five activities, two of them of some other type, the final array holds
                    // three.
                    if (activitiesArray.getJSONObject(i).getString("activity_type").matches("(?i)Status Update|Birthday|Service Anniversary|Wedding Anniversary|Joined Community|New Post|Comment on a Post|New Community|Comment")) {

                        // Set Activity Title Data and Details


                        JSONObject userFeedActivity = activitiesArray.getJSONObject(i);

                        String mFeedActivityString = userFeedActivity.toString();

                        UserFeedVO.Results.Activities mUserActivityVO = mGson.fromJson(mFeedActivityString, UserFeedVO.Results.Activities.class);

                        // activity_type is copied from the raw JSON so that the stored value is
                        // the exact string that passed the filter.
                        mUserActivityVO.setActivity_type(activitiesArray.getJSONObject(i).getString("activity_type"));

                        // User Activity
                        JSONArray feedTitleData = userFeedActivity.getJSONArray("title_data");

                        // One slot per title_data element, in order; elements that match no case
                        // below leave their slot null.
                        Object[] titleData = new Object[feedTitleData.length()];


                        // Parsing Details of  post
                        if (userFeedActivity.getJSONObject("details").has("post") && userFeedActivity.getJSONObject("details").getJSONObject("post").has("title_data")) {
                            // Post details follow the same rules as in parseActivityData: an array
                            // title is rebuilt from user objects and strings only, and any other
                            // value causes the whole post to be mapped as a community post.
                            Object titleDataObject = userFeedActivity.getJSONObject("details").getJSONObject("post").get("title_data");
                            if (titleDataObject instanceof JSONArray) {
                                JSONArray _postTitleData = userFeedActivity.getJSONObject("details").getJSONObject("post").getJSONArray("title_data");
                                Object[] _postTitleDataArray = new Object[_postTitleData.length()];
                                for (int k = 0; k < _postTitleData.length(); k++) {

                                    if (_postTitleData.get(k) instanceof org.json.JSONObject) {

                                        // User Content
                                        if (((JSONObject) _postTitleData.get(k)).has("object_type") && ((JSONObject) _postTitleData.get(k)).getString("object_type").equalsIgnoreCase("User")) {

                                            UserFeedTitleDataVO mpostTitleData = new UserFeedTitleDataVO();
                                            UserFeedTitleDataVO.UserTitleData mUserTitleData = mpostTitleData.getUserTitleDataObject();

                                            mUserTitleData.setSmall_avatar(((JSONObject) _postTitleData.get(k)).getString("small_avatar"));
                                            mUserTitleData.setFirst_name(((JSONObject) _postTitleData.get(k)).getString("first_name"));
                                            mUserTitleData.setId(((JSONObject) _postTitleData.get(k)).getString("id"));
                                            mUserTitleData.setLast_name(((JSONObject) _postTitleData.get(k)).getString("last_name"));
                                            mUserTitleData.setLogin(((JSONObject) _postTitleData.get(k)).getString("login"));
                                            mUserTitleData.setObject_type(((JSONObject) _postTitleData.get(k)).getString("object_type"));
                                            mUserTitleData.setProfile_avatar(((JSONObject) _postTitleData.get(k)).getString("profile_avatar"));


                                            mpostTitleData.setUserTitleData(mUserTitleData);
                                            _postTitleDataArray[k] = mpostTitleData;
                                        }

                                    }
                                    // Add String Value Also
                                    else if (_postTitleData.get(k) instanceof String) {
                                        _postTitleDataArray[k] = _postTitleData.get(k).toString();
                                    }

                                    // The post title array is attached only after its last
                                    // element, so an empty array attaches nothing.
                                    if (k == _postTitleData.length() - 1) {
                                        mUserActivityVO.getDetails().getPost().setTitleDataFeed(_postTitleDataArray);
                                    }

                                }
                            } else {
                                CommunityPostsVO.Results.Posts mCommentPost = mGson.fromJson(userFeedActivity.getJSONObject("details").getJSONObject("post").toString(), CommunityPostsVO.Results.Posts.class);
                                mUserActivityVO.getDetails().getPost().setCommunityPost(mCommentPost);
                            }

                        }


                        // Activity Title Data Parsing
                        for (int j = 0; j < feedTitleData.length(); j++) {

                            // A new holder per element, used only if the element matches one of
                            // the cases below.
                            UserFeedTitleDataVO mUserFeedTitleDataVO = new UserFeedTitleDataVO();

                            // User Content
                            if (feedTitleData.get(j) instanceof org.json.JSONObject) {

                                // User Content
                                if (((JSONObject) feedTitleData.get(j)).has("object_type") && ((JSONObject) feedTitleData.get(j)).getString("object_type").equalsIgnoreCase("User")) {

                                    // Same key-by-key copy as in the other parsers; a missing key
                                    // throws, the loop over the remaining activities stops, and
                                    // the Gson activities are kept.
                                    UserFeedTitleDataVO.UserTitleData mUserTitleData = mUserFeedTitleDataVO.getUserTitleDataObject();

                                    mUserTitleData.setSmall_avatar(((JSONObject) feedTitleData.get(j)).getString("small_avatar"));
                                    mUserTitleData.setFirst_name(((JSONObject) feedTitleData.get(j)).getString("first_name"));
                                    mUserTitleData.setId(((JSONObject) feedTitleData.get(j)).getString("id"));
                                    mUserTitleData.setLast_name(((JSONObject) feedTitleData.get(j)).getString("last_name"));
                                    mUserTitleData.setLogin(((JSONObject) feedTitleData.get(j)).getString("login"));
                                    mUserTitleData.setObject_type(((JSONObject) feedTitleData.get(j)).getString("object_type"));
                                    mUserTitleData.setProfile_avatar(((JSONObject) feedTitleData.get(j)).getString("profile_avatar"));

                                    String firstName = "", lastName = "";

                                    if (((JSONObject) feedTitleData.get(j)).getString("first_name") != null) {

                                        firstName = ((JSONObject) feedTitleData.get(j)).getString("first_name");
                                    }

                                    if (((JSONObject) feedTitleData.get(j)).getString("last_name") != null) {

                                        lastName = ((JSONObject) feedTitleData.get(j)).getString("last_name");
                                    }

                                    firstName = firstName + " " + lastName;

                                    mUserFeedTitleDataVO.setUserTitleData(mUserTitleData);
                                    titleData[j] = mUserFeedTitleDataVO;
                                } else if (((JSONObject) feedTitleData.get(j)).has("object_type") && ((JSONObject) feedTitleData.get(j)).getString("object_type").equalsIgnoreCase("Community")) {
                                    // Community Content
                                    MyCommunityVO.Results.Communities mCommunityTitleData = mGson.fromJson(((JSONObject) feedTitleData.get(j)).toString(), MyCommunityVO.Results.Communities.class);
                                    mUserFeedTitleDataVO.setCommunityTitleData(mCommunityTitleData);
                                    titleData[j] = mUserFeedTitleDataVO;

                                } else if (((JSONObject) feedTitleData.get(j)).has("text_2") && userFeedActivity.getString("activity_type").equalsIgnoreCase("Comment on a Post")) {

                                    // Post Content
                                    UserFeedTitleDataVO.CommentOnPost _CommentOnPost = mUserFeedTitleDataVO.getCommentOnPostObject();
                                    // Only reached for Comment on a Post activities, where the
                                    // title element carries text_2 and a param object that Gson
                                    // maps on its own.
                                    _CommentOnPost.setText_2(((JSONObject) feedTitleData.get(j)).getString("text_2"));

                                    String paramObjectString = ((JSONObject) feedTitleData.get(j)).getJSONObject("param").toString();
                                    UserFeedTitleDataVO.CommentOnPost.Param _Param = mGson.fromJson(paramObjectString, UserFeedTitleDataVO.CommentOnPost.Param.class);
                                    _CommentOnPost.setParam(_Param);
                                    mUserFeedTitleDataVO.setmCommentOnPost(_CommentOnPost);
                                    titleData[j] = mUserFeedTitleDataVO;
                                }

                            }
                            // Add String Value Also
                            else if (feedTitleData.get(j) instanceof String) {
                                titleData[j] = feedTitleData.get(j).toString();
                            }

                            // An activity joins the list only when its last title element has been
                            // handled, so an activity whose title_data is empty is left out of the
                            // feed entirely.
                            if (j == feedTitleData.length() - 1) {
                                mUserActivityVO.setTitleDataFeed(titleData);
                                mUserFeedActivityList.add(mUserActivityVO);
                            }


                        }
                    }

                    // The list is turned into the result array once, after the last response
                    // activity. If activities is empty this never runs and results keeps Gson's
                    // activities, and an exception on any activity also leaves Gson's activities
                    // in place.
                    if (i == activitiesArray.length() - 1) {
                        // All Parsing Part is Done Now Set the List to User Feed VO
                        final UserFeedVO.Results.Activities[] mUserFeedActivityArray = new UserFeedVO.Results.Activities[mUserFeedActivityList.size()];
                        // The array passed to toArray already has the list's size, so toArray
                        // fills and returns that same array.
                        mUserFeedVO.getResults().setActivities(mUserFeedActivityList.toArray(mUserFeedActivityArray));
                    }

                }


            } catch (Exception mException) {
                // Logged and swallowed, so parse failures never reach the caller from this pass;
                // only Gson's mapping at the top can throw out of this method.
                Logger.debug("API Response Error", mException.getMessage());
                mException.printStackTrace();
            }
        }


        // Returns the Gson-mapped UserFeedVO, with results.activities replaced by the filtered,
        // typed list only when the whole custom pass completed.
        return mUserFeedVO;
    }


}
