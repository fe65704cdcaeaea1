package app.ixnevel.com.glo.common.app;

public class ConstantValues {

    /**
     * Compile-time constant: it is inlined into every class that reads it, so those classes must
     * be rebuilt when it changes.
     */
    public static final boolean APP_DEBUG = true;
    public static final String COMPANY_NAME = "IxneVel";
    /**
     * A separate key from the preference key USER_ID ("user_id"); the two are not interchangeable.
     */
    public static final String EMP_ID = "emp_id";
    /**
     * Not final and never initialised here, so it is null until some code assigns it.
     */
    public static String TO_FETCH_RECRUITMENT_COUNT;
    //FOR SPAN TEXT VIEW ICONS
    public static final int USER_NAME_TAG_VALUE = 1, USER_ID_TAG_VALUE = 2, SPAN_VIEW_USER_PROFILE = 9,SPAN_VIEW_COMMUNITY=11;
    //User Model
    public static final String USER_MODEL = "USER_MODEL";
    //Communities
    public static final String COMMUNITY_TITLE = "My Communities";
    /**
     * Lowercase key, unlike the display title above; do not use one in place of the other.
     */
    public static final String COMMUNITIES = "communities";
    //myTeams
    public static final String TEAMS_TITLE = "Teams";
    //Anniversaries
    public static final String ANNIVERSARY_TITLE = "Anniversaries";
    //Birthdays
    public static final String BIRTHDAY_TITLE = "Birthdays";
    //SHARE PHOTO AND STATUS title
    public static final String SHARE_PHOTO_TITLE = "Share Photo";
    public static final String SHARE_STATUS_TITLE = "Share Status";
    /**
     * Display text; MBOValue ("mbo") is a separate lowercase key, and MBOs is the plural title.
     */
    public static final String MBO = "MBO";
    //MBO STATES
    public static final String MBO_EVALUATION_PENDING = "Evaluation Pending";
    /**
     * State labels with capitals and spaces; any equals() check against them must match the text
     * exactly.
     */
    public static final String MBO_REOPEN_REQUESTED = "Reopen Requested";
    public static final String MBO_REVIEW_PENDING = "Review Pending";
    public static final String MBOs = "MBOs";

    //Notifications Fragment
    public static final String NOTIFICATIONS = "Notifications";
    //Recruitment Fragment
    public static final String RECRUITMENT = "Recruitment";

    //To Do Tasks Fragment
    public static final String ToDO_TASKS = "My To do Tasks";

    //Recruitment Object type
    public static final String RECRUITMENT_VACANCIES = "recruitment_vacancies";
    //View all / View less toggle texts
    public static final String VIEW_ALL = "View all";
    /**
     * Pairs with VIEW_ALL; a toggle flips between the two texts.
     */
    public static final String VIEW_LESS = "View less";
//PREFERENCE KEYS
    //Shared preference file name
    public static final String APP_PREFERENCE = "GloPreference";
    //SET TRUE WHEN USER LOGIN SUCCESSFULLY
    public static final String USER_LOGIN = "user_login";
    //USER's EMP ID
    public static final String USER_ID = "user_id";
    //USER's EMP DISPLAY NAME
    public static final String USER_DISPLAY_NAME = "user_displayname";
    //USER's DESIGNATION
    public static final String USER_DESIGNATION = "user_designation";
    //USER's PROFILE PIC DOWNLOADED USING PROFILE URI
    public static final String PROFILE_PIC_URL = "user_profile_pic";
    //USER's PROFILE PICTURE URI
    public static final String PROFILE_PIC_URI = "user_profile_uri";
    public static final String UPLOAD_PROFILE_PICTURE = "upload_profile_picture";

//PREFERENCE KEYS END
    //NAMES OF FRAGMENTS
    //TAGS
    public static final String TAG_HOME_FRAGMENT = "home_fragment";
    /**
     * Fragment tags must stay distinct, because a lookup by tag returns whichever fragment holds
     * that tag.
     */
    public static final String TAG_MY_PROFILE_FRAGMENT = "my_profile_fragment";
    public static final String TAG_SHARE_STATUS_FRAGMENT = "share_status_fragment";
    //Bundle extra for fragment to launch
    public static final String LAUNCH_FRAGMENT_KEY = "launch_fragment_key";
    //Previous fragment
    public static final String PREVIOUS_FRAGMENT = "";
    //Bundle extra for Feed ID
    public static final String USER_FEED_KEY = "user_feed_key";
    //Bundle extra for Community ID
    public static final String COMMUNITY_KEY = "community_key";
    /**
     * Carries an object type such as RECRUITMENT_VACANCIES.
     */
    public static final String RECRUITMENT_OBJECT_TYPE = "recruitment_object_type";
    //Bundle extra for MBO ID
    public static final String MBO_ID_KEY = "mbo_id";
    //Bundle extra for PROJECT ID
    public static final String PROJECT_ID_KEY = "project_id";
    //Bundle extra for User InfoId
    public static final String USER_INFO_KEY = "user_info_key";
    //Bundle extra for RECRUITMENT ID
    public static final String RECRUITMENT_ID = "recruitment_id";
    //Bundle extra value for Recruitment Offer
    public static final String OFFERSTATUS = "offerstatus";
    //search
    public static final String SEARCH_KEYWORD = "keyword";
    /**
     * Used in place of SEARCH_KEYWORD ("keyword") for skill searches.
     */
    public static final String SEARCH_SKILL_KEYWORD = "skill";
    //extras for Base Activity dialogs
    public static final String DIALOG_ID = "dialogId";
    /**
     * Short generic keys; another extra named "title" or "message" in the same bundle would
     * overwrite these.
     */
    public static final String DIALOG_TITLE = "title";
    public static final String DIALOG_MESSAGE = "message";
    public static final String DIALOG_POSITIVE_BUTTON_TEXT = "positiveBtnText";
    public static final String DIALOG_NEGATIVE_BUTTON_TEXT = "negativeBtnText";
    public static final String DIALOG_NEUTRAL_BUTTON_TEXT = "neutralBtnText";
    public static final String DIALOG_EXTRA = "extra";
    public static final String IS_DIALOG_CANCELLABLE = "isCancellable";
    public static final String IS_DIALOG_CANCEL_ON_OUTSIDE_TOUCH = "isOutsideCancellable";
    public static final String IS_DIALOG_INDETERMINATE = "isIndeterminate";
    public static final String IS_CUSTOM_DIALOG_VIEW = "isCustomView";
    public static final String DIALOG_DRAWABLE_ID = "drawableID";
    /**
     * Dialog ids use the 2000s and button results the 4000s; keep the ranges apart so an id is
     * never read as a click result.
     */
    public static final int PROGRESS_DIALOG_DEFAULT = 2002;
    public static final int ALERT_DIALOG_DEFAULT = 2001;
    /**
     * The values, not the line order, set the codes; CANCEL_CLICKED is the lowest at 4001.
     */
    public static final int POSITIVE_BUTTON_CLICKED = 4002;
    public static final int CANCEL_CLICKED = 4001;
    public static final int NEGATIVE_BUTTON_CLICKED = 4003;
    public static final int NEUTRAL_BUTTON_CLICKED = 4004;
//Default appToken
    public static final String APP_TOKEN = "appToken";

    public static final String ISLOCALLYADDED = "isLocallyAdded";
    public static final String RESULTANT_RECEIVER = "resultReceiver";
    public static final String CURRENT_TAB = "current_tab";
    //MBO
    public static final String MBOValue = "mbo";
    //method name for login
    public static final String LOGIN_METHOD = "/gloapis/login";
    //method name for getting birthday list
    public static final String GET_BIRTHDAY_METHOD = "/get_todays_birthdays";
    //method name for getting anniversary list
    public static final String GET_ANNIVERSARY_METHOD = "/get_todays_anniversaries";
    //method name for getting logout
    public static final String LOGOUT_METHOD = "/logout";
    //method name for getting direct reports
    public static final String GET_DIRECT_REPORTS_METHOD = "/staff";
    // method for posting a status update.
    public static final String POST_STATUS_METHOD = "/post_user_status.js";
    //method for getting search result by user
    public static final String GET_SEARCH_RESULT_BY_USER = "/users/search";
    //method for getting list of team members
    public static final String GET_TEAM_MEMBERS_METHOD = "/get_user_team_members.js";
    //method for search result by partners
    public static final String GET_SEARCH_RESULT_BY_PARTNERS = "/search_partners.js";
    //method for search result by projects
    public static final String GET_SEARCH_RESULT_BY_PROJECTS = "/search_projects.js";
    //Method for search result by communities
    public static final String GET_SEARCH_RESULT_BY_COMMUNITY = "/communities/search";
    //Method for search result by skill
    public static final String GET_SEARCH_RESULT_BY_SKILL = "/users/search";
    //Method for userinfo
    public static final String USER_INFO_METHOD = "/users/";

    /**
     * Minimum count of reportees, 3.
     */
    public static final int MIN_REPORTEE_LIST_LENGTH = 3;
    //Activity Response Codes for Result Wish
    public static final int STATUS_UPDATED_SUCCESSFULLY = 10;
    //Minimum length for Team Members List
    public static final int MIN_TEAM_MEMBER_LIST_LENGTH = 6;


    //Activity Response Codes and Request Codes
    public static final int DETAILS_ACTIVITY_REQUEST_CODE = 4;
    /**
     * Request codes passed through a support FragmentActivity must fit in 16 bits, so keep these
     * small.
     */
    public static final int DETAILS_COMMUNITY_RESPONSE_CODE = 5;
    public static final int DETAILS_COMMUNITY_POST_RESPONSE_CODE = 6;
    /**
     * From here on each request code equals its response code (7, 8, 9, 10), so a result is
     * identified by which request was made.
     */
    public static final int DETAILS_CREATE_POST_REQUEST_CODE = 7;
    public static final int DETAILS_CREATE_POST_RESPONSE_CODE = 7;
    public static final int DETAILS_POST_BODY_REQUEST_CODE = 8;
    public static final int DETAILS_POST_BODY_RESPONSE_CODE = 8;
    public static final int NOTIFICATION_COUNT_REQUEST_CODE = 9;
    public static final int NOTIFICATION_COUNT_RESPONSE_CODE = 9;
    /**
     * 10 is also STATUS_UPDATED_SUCCESSFULLY; compare result codes together with the request they
     * answer.
     */
    public static final int RECRUITMENT_REQUEST_CODE = 10;
    public static final int RECRUITMENT_RESPONSE_CODE = 10;
    //follower / following keys
    public static final String NO_OF_FOLLOWERS = "followers";
    public static final String NO_OF_FOLLOWINGS = "followings";
    //detail activity key
    public static final String DETAIL_BUNDLE_KEY = "data";
    //for userinfo Fragment
    public static final String IS_COMING_FROM_USER_FEED = "isComingFromUserFeed";
    public static final String USER_INFO = "userInfo";
    //community
    public static final String COMMUNITY = "community";
    /**
     * A different key from COMMUNITY_KEY; the sender and the receiver must use the same one.
     */
    public static final String COMMUNITYID = "communityid";
    public static final String POST = "post";
    public static final String POSTID = "postid";
    public static final String BODY = "body";
    public static final String USER_NAME = "userName";
    /**
     * The constant name is camelCase, but the value is the key string that is stored.
     */
    public static final String isComingFromSearch = "isComingFromSearch";
    public static final String RECENT_POSTS = "recentPosts";
    public static final String POST_DATA = "post_data";
    public static final String POSITION = "position";
    public static final String COMMUNITY_DATA = "community_data";
    public static final String USER_IDs = "user_ids";
    public static final String APPRECIATION_COUNT = "appreciation_count";
    /**
     * The stored key is "users_who_liked", not the constant name.
     */
    public static final String USER_DETAILs = "users_who_liked";
    //Response key for checking status update successful or not
    public static final String ISStatusUpdatedSuccessfully = "isStatusUpdated";

    //Response Key for comment
    public static final String ISCOMMENT = "isComment";
    /**
     * Pairs with ISCOMMENT, telling a comment response from a community response.
     */
    public static final String ISCOMMUNITY = "isCommunity";
}
