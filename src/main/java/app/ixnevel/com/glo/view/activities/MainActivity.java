/*
 * MainActivity hosts one screen at a time, chosen by the FragmentOnScreen value in the launching
 * intent, and hands results back to whoever started it. onCreate copies intent extras into several
 * bundles and fields before calling super.onCreate. initContent switches on the screen value and
 * attaches the matching fragment through FragmentFactory with the right bundle. Hosted fragments
 * push changes back through the public setters (position, community, communities, post,
 * recruitment flag), and onBackPressed and the Up button pack that state into a result intent. As
 * an IResponseListener it also handles notification counts, logout and failures from the profile
 * refresh that onResume starts after the app returns from the background.
 */
package app.ixnevel.com.glo.view.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import app.ixnevel.com.glo.Error.Error;
import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.app.ApplicationLifecycleManager;
import app.ixnevel.com.glo.common.app.ConstantValues;
import app.ixnevel.com.glo.common.app.GloApp;
import app.ixnevel.com.glo.common.utility.FragmentOnScreen;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.common.utils.Logger;
import app.ixnevel.com.glo.common.utils.PrefHelper;
import app.ixnevel.com.glo.common.utils.UserFeedData;
import app.ixnevel.com.glo.framework.controller.ControllerFactory;
import app.ixnevel.com.glo.framework.iface.IResponseListener;
import app.ixnevel.com.glo.framework.iface.InProperCallBackListener;
import app.ixnevel.com.glo.framework.iface.InProperProfileDataCallback;
import app.ixnevel.com.glo.framework.iface.OnBackPressedListener;
import app.ixnevel.com.glo.framework.iface.SearchPostListener;
import app.ixnevel.com.glo.view.fragment.BaseFragment;
import app.ixnevel.com.glo.view.fragment.FragmentFactory;
import app.ixnevel.com.glo.view.fragment.HomeFragment;
import app.ixnevel.com.glo.view.fragment.MyProfileFragment;
import app.ixnevel.com.glo.view.fragment.PostBodyFragment;
import app.ixnevel.com.glo.view.fragment.RecognitionFragment;
import app.ixnevel.com.glo.view.fragment.SearchPostInACommunity;
import app.ixnevel.com.glo.view.fragment.SearchPostInAllCommunity;
import app.ixnevel.com.glo.view.model.ro.UserIdRO;
import app.ixnevel.com.glo.view.model.vo.CommunityPostsVO;
import app.ixnevel.com.glo.view.model.vo.LogoutResponseVO;
import app.ixnevel.com.glo.view.model.vo.MyCommunityVO;
import app.ixnevel.com.glo.view.model.vo.NotificationsCountVO;
import app.ixnevel.com.glo.view.model.vo.UpdateCommunityList;
import app.ixnevel.com.glo.view.model.vo.UserInfoVO;

import java.util.ArrayList;

public class MainActivity extends BaseActivityWithNavigationDrawer implements IResponseListener,
        InProperCallBackListener, SearchPostListener {

    /**
     * Read from the "launch_fragment_key" extra and null when that extra is absent. It drives the
     * initContent switch and the result chosen in onBackPressed and onOptionsItemSelected, and
     * onResume publishes it to CommonUtils.CURRENT_FRAGMENT. setFragmentOnScreen can change it
     * later, which changes what back and Up return.
     */
    private FragmentOnScreen mFragmentOnScreen;
    private UserInfoVO.UserInfo mUserModel;
    /**
     * Set through toFetchRecruitmentCount and returned under TO_FETCH_RECRUITMENT_COUNT only when
     * the screen is RECRUITMENT or MBO.
     */
    private boolean mToFetch = false;
    /**
     * Both stay null unless initContent builds them for the RECRUITMENT_OFFERS or
     * MBO_EVALUATION_PENDING screen.
     */
    private Bundle mRecruitmentOffersBundle = null;
    private Bundle mMBOBundle = null;
    /**
     * Per-screen argument bundles. onCreate creates each of them before reading any extra, so
     * later puts and initContent never meet a null one. userFeedBundle is the exception and may
     * stay null.
     */
    private Bundle mCommunityBundle;
    private Bundle mPostBundle;
    private Bundle mCommunityActivityBundle;
    private Bundle mUsersLikeBundle;
    private Bundle mFollowBundle;
    /**
     * Both ids default to 0 when their extras are missing. mCommunityID is also the only value
     * that COMMUNITY_POST_SEARCH passes on.
     */
    private int mCommunityID;
    private int mPostID;
    private Bundle userFeedBundle;
    private Bundle mCreatePostBundle;
    private HomeFragment fragment;
    private String mBodyText;
    /**
     * Row position echoed back in the result intents. It comes from the "position" extra, from the
     * "data" bundle on WISH_DETAILS and STATUS_UPDATE_DETAILS, or from setPosition, and the last
     * write wins.
     */
    private int mPosition;
    /**
     * Last community change reported through setUpdatedCommunity, together with actionString.
     * COMMUNITY_DETAIL returns both only when this is non-null.
     */
    private MyCommunityVO.Results.Communities mCommunity;
    private CommunityPostsVO.Results.Posts mUpdatedPost;
    private String actionString;
    /**
     * Created on the first setUpdatedCommunities call. The SEARCH screen returns it only when it
     * is non-empty.
     */
    private ArrayList<UpdateCommunityList> mCommunities;
    /**
     * Consulted only on MY_PROFILE. When it is set, back is handed to it and the activity does not
     * finish.
     */
    private OnBackPressedListener onBackPressedListener;
    /**
     * Request codes matched in onRequestPermissionsResult. Any other code goes to the superclass.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_CONTACTS = 1;
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 100;
    private boolean isCommentClick;

    /**
     * Copied from the "user_ids" and "project_id" extras and null when those are absent.
     * DIRECT_REPORTED and TEAM_MEMBERS pass them on as they are.
     */
    private UserIdRO mUserId;
    private String mProjectId;

    /**
     * Used by the session-expired alert in updateViewOnFailure, and only the positive button acts.
     * That button wipes stored preferences and starts LoginActivity with NEW_TASK and CLEAR_TASK,
     * so the current task's activities are removed and back cannot return to them.
     */
    private DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    PrefHelper.getInstance().removePreferences();
                    dialog.dismiss();
                    Intent login_screen = new Intent(MainActivity.this, LoginActivity.class);
                    login_screen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(login_screen);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Serializable extra cast back to the enum. When the launching intent has no such extra,
        // the value is null.
        mFragmentOnScreen = (FragmentOnScreen) getIntent().getSerializableExtra("launch_fragment_key");

        mCommunityBundle = new Bundle();
        mPostBundle = new Bundle();
        mUsersLikeBundle = new Bundle();
        mFollowBundle = new Bundle();
        mCreatePostBundle = new Bundle();
        mCommunityActivityBundle = new Bundle();

        // Only the follower and following screens get the launch key copied, because both share
        // attachDirectReporteeFragment with other screens and the fragment needs to know which
        // list to show.
        if (mFragmentOnScreen == FragmentOnScreen.FOLLOWERS
                || mFragmentOnScreen == FragmentOnScreen.FOLLOWINGS) {
            mFollowBundle.putSerializable("launch_fragment_key", mFragmentOnScreen);
        }

        if (getIntent().hasExtra("user_login")) {
            mFollowBundle.putSerializable("user_login", getIntent().getSerializableExtra("user_login"));
        }

        // The same "community" extra feeds two bundles: mCommunityActivityBundle under
        // "community_data" here, and mCreatePostBundle under "community" further down.
        if (getIntent().hasExtra("community")) {
            mCommunityActivityBundle.putSerializable("community_data", getIntent().getSerializableExtra("community"));
        }

        // When "user_feed_key" is also present, the block further down runs later and wins:
        // mUserModel is cleared and userFeedBundle is replaced.
        if (getIntent().hasExtra("user_info_key")) {
            mUserModel = (UserInfoVO.UserInfo) getIntent().getSerializableExtra("user_info_key");
            if (getIntent().hasExtra("isComingFromSearch")) {
                userFeedBundle = new Bundle();
                userFeedBundle.putBoolean("isComingFromSearch", (Boolean) getIntent().getSerializableExtra("isComingFromSearch"));
            } else {
                // Without the search flag the profile fragment is attached with a null bundle.
                userFeedBundle = null;
            }
        }

        if (getIntent().hasExtra("community_key")) {
            mCommunityBundle.putSerializable("community_data", getIntent().getSerializableExtra("community_key"));
        }

        // "position" is copied into mCommunityBundle only when "community_key" is present too. The
        // post bundle follows the same rule further down.
        if (getIntent().hasExtra("community_key") && getIntent().hasExtra("position")) {
            mCommunityBundle.putSerializable("position", getIntent().getSerializableExtra("position"));
        }

        if (getIntent().hasExtra("")) {
            mCommunityBundle.putSerializable("", getIntent().getSerializableExtra(""));
        }

        // The community-activity bundle gets -1 when the int extra is missing, while mPosition is
        // taken separately from the same extra through a Serializable cast to Integer.
        if (getIntent().hasExtra("position")) {
            mCommunityActivityBundle.putInt("position", getIntent().getIntExtra("position", -1));
        }

        if (getIntent().hasExtra("position")) {
            mPosition = (Integer) getIntent().getSerializableExtra("position");
        }

        if (getIntent().hasExtra("user_feed_key")) {
            mUserModel = null;
            userFeedBundle = getIntent().getBundleExtra("user_feed_key");
        }

        if (getIntent().hasExtra("project_id")) {
            mProjectId = getIntent().getStringExtra("project_id");
        }

        if (getIntent().hasExtra("user_ids")) {
            mUserId = (UserIdRO) getIntent().getSerializableExtra("user_ids");
        }

        if (getIntent().hasExtra("post")) {
            mPostBundle.putSerializable("post", getIntent().getSerializableExtra("post"));
        }

        if (getIntent().hasExtra("post") && getIntent().hasExtra("position")) {
            mPostBundle.putSerializable("position", getIntent().getSerializableExtra("position"));
        }

        // The liked-users screen also receives the launch key, like the follower screens do.
        if (getIntent().hasExtra("users_who_liked")) {
            mUsersLikeBundle.putSerializable("users_who_liked", getIntent().getSerializableExtra("users_who_liked"));
            mUsersLikeBundle.putSerializable("launch_fragment_key", getIntent().getSerializableExtra("launch_fragment_key"));
        }

        // mPostBundle gathers post id, community id, post and comment flag. It is handed to both
        // COMMUNITY_MEMBERS and COMMUNITY_POST_DETAILS.
        if (getIntent().hasExtra("postid")) {
            mPostID = getIntent().getIntExtra("postid", 0);
            mPostBundle.putInt("postid", mPostID);
        }

        if (getIntent().hasExtra("communityid")) {
            mCommunityID = getIntent().getIntExtra("communityid", 0);
            mPostBundle.putInt("communityid", mCommunityID);
        }

        // The comment flag, false by default, is copied into both the post bundle and the
        // community-activity bundle.
        if (getIntent().hasExtra("isComment")) {
            mPostBundle.putBoolean("isComment", getIntent().getBooleanExtra("isComment", false));
            mCommunityActivityBundle.putBoolean("isComment", getIntent().getBooleanExtra("isComment", false));
        }

        if (getIntent().hasExtra("community")) {
            mCreatePostBundle.putSerializable("community", getIntent().getSerializableExtra("community"));
        }
        // Called only after every field and bundle above is filled, so anything the base class
        // triggers during its onCreate already sees them.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initContent() {
        getSupportActionBar().hide();

        // Each case attaches exactly one fragment, using a bundle prepared in onCreate or built
        // here. attachDirectReporteeFragment serves four screens with different bundles:
        // mPostBundle, mFollowBundle twice and mUsersLikeBundle. Screen values not listed attach
        // nothing.
        switch (mFragmentOnScreen) {
            case COMMUNITY_MEMBERS:
                attachDirectReporteeFragment(mPostBundle);
                break;
            case MBO:
                // MBO and RECRUITMENT take no arguments.
                attachMBOFragment(null);
                break;
            case FOLLOWERS:
                attachDirectReporteeFragment(mFollowBundle);
                break;
            case FOLLOWINGS:
                attachDirectReporteeFragment(mFollowBundle);
                break;
            case RECRUITMENT:
                attachRecruitmentFragment(null);
                break;
            case RECRUITMENT_OFFERS:
                // Built only for this screen. Each key is copied only if the extra exists, so a
                // missing id leaves the key out instead of storing null.
                mRecruitmentOffersBundle = new Bundle();
                if (getIntent().hasExtra("recruitment_id")) {
                    mRecruitmentOffersBundle.putString("recruitment_id", getIntent().getStringExtra("recruitment_id"));
                }
                if (getIntent().hasExtra("recruitment_object_type")) {
                    mRecruitmentOffersBundle.putString("recruitment_object_type", getIntent().getStringExtra("recruitment_object_type"));
                }
                attachRecruitmentOffersFragment(mRecruitmentOffersBundle);
                break;
            case MBO_EVALUATION_PENDING:
                mMBOBundle = new Bundle();
                if (getIntent().hasExtra("mbo_id")) {
                    mMBOBundle.putString("mbo_id", getIntent().getStringExtra("mbo_id"));
                }
                if (getIntent().hasExtra("mbo")) {
                    mMBOBundle.putSerializable("mbo", getIntent().getSerializableExtra("mbo"));
                }
                attachMBOEvaluationPendingFragment(mMBOBundle);
                break;
            case COMMUNITY_DETAIL_ACTIVITY:
                attachCommunityActivityFragment(mCommunityActivityBundle);
                break;
            case MY_PROFILE:
                // Clears the checked state of the first drawer menu item before showing the
                // profile.
                mNavigationView.getMenu().getItem(0).setChecked(false);
                // May be null, either when "user_info_key" came without the search flag or when
                // neither user extra was given.
                attachProfileFragment(userFeedBundle);
                break;
            case CREATE_POST:
                FragmentFactory.attachCreatePostFragment(MainActivity.this, mCreatePostBundle);
                break;
            case COMMUNITY_LIKE_MEMBERS:
                attachDirectReporteeFragment(mUsersLikeBundle);
                break;
            case COMMUNITY_POST_DETAILS:
                FragmentFactory.attachCommunityPostDetailsFragment(MainActivity.this, mPostBundle);
                break;
            case POST_BODY:
                // With a "body" extra the text is passed on. Otherwise the fragment gets a null
                // bundle.
                Bundle mBodyBundle = new Bundle();
                if (getIntent().hasExtra("body")) {
                    mBodyBundle.putString("body", getIntent().getStringExtra("body"));
                    FragmentFactory.attachPostBodyFragment(this, mBodyBundle);
                } else {
                    FragmentFactory.attachPostBodyFragment(this, null);
                }
                break;
            case WISH_DETAILS:
                // Position and comment flag come from the nested "data" bundle and override what
                // onCreate read. Bundle.getInt returns 0 when the key is absent, so a missing
                // position becomes row 0.
                mPosition = getIntent().getBundleExtra("data").getInt("position");
                isCommentClick = getIntent().getBundleExtra("data").getBoolean("isComment");
                attachCommentsFragment(getIntent().getBundleExtra("data"));
                break;
            case PHOTOS:
                // PHOTOS and SHARE_STATUS open the same share-status fragment and differ only by
                // the launch key placed in its bundle.
                Bundle fragmentStatusPhoto = new Bundle();
                fragmentStatusPhoto.putSerializable("launch_fragment_key", FragmentOnScreen.PHOTOS);
                FragmentFactory.attachShareStatusFragment(MainActivity.this, fragmentStatusPhoto);
                break;
            case STATUS_UPDATE_DETAILS:
                mPosition = getIntent().getBundleExtra("data").getInt("position");
                isCommentClick = getIntent().getBundleExtra("data").getBoolean("isComment");
                attachStatusUpdateDetailsFragment(getIntent().getBundleExtra("data"));
                break;
            case SHARE_STATUS:
                Bundle fragmentStatus = new Bundle();
                fragmentStatus.putSerializable("launch_fragment_key", FragmentOnScreen.SHARE_STATUS);
                FragmentFactory.attachShareStatusFragment(MainActivity.this, fragmentStatus);
                break;
            case SEARCH:
                attachSearchFragment(getIntent().getBundleExtra("data"));
                break;
            case TEAM_MEMBERS:
                Bundle teamMembers=new Bundle();
                // Project id may be null if no "project_id" extra was given.
                teamMembers.putString("project_id",mProjectId);
                FragmentFactory.attachTeamMembersFragment(MainActivity.this, teamMembers);
                break;
            case DIRECT_REPORTED:
                Bundle directReport=new Bundle();
                directReport.putSerializable("user_ids",mUserId);
                FragmentFactory.attachDirectReporteeFragment(MainActivity.this, directReport);
                break;
            case COMMUNITY_DETAIL:
                attachCommunityDetailFragment(mCommunityBundle);
                break;
            case COMMUNITY_POST_SEARCH:
                Bundle searchPostBundle = new Bundle();
                // 0 when the intent had no "communityid" extra.
                searchPostBundle.putInt("communityid", mCommunityID);
                attachSearchPostFragment(searchPostBundle);
                break;
        }
    }

    /**
     * Leaves through onBackPressed rather than finish, so the CREATE_POST result code is set
     * first.
     */
    public void onNewPostCreated() {
        onBackPressed();
    }

    public void toFetchRecruitmentCount(boolean toFetch) {
        mToFetch = toFetch;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void setUpdatedCommunity(MyCommunityVO.Results.Communities community, String action) {
        mCommunity = community;
        actionString = action;
    }

    /**
     * Each call wraps the community and action in a new UpdateCommunityList. The list is what the
     * SEARCH screen hands back on back or Up.
     */
    public void setUpdatedCommunities(MyCommunityVO.Results.Communities community, String action) {
        if (mCommunities == null)
            mCommunities = new ArrayList<>();

        UpdateCommunityList updateCommunityList = new UpdateCommunityList();
        updateCommunityList.setAction(action);
        updateCommunityList.setmCommunity(community);

        if (mCommunities.contains(community)) {
            int index = mCommunities.indexOf(community);
            mCommunities.set(index, updateCommunityList);
        } else
            mCommunities.add(updateCommunityList);
    }

    /**
     * Returned under "post" when leaving COMMUNITY_POST_DETAILS. A null value leaves the extra out
     * but still sets the result code.
     */
    public void setUpdatedPost(CommunityPostsVO.Results.Posts post) {
        mUpdatedPost = post;
    }

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }

    public MyCommunityVO.Results.Communities getUpdatedCommunity() {
        return mCommunity;
    }

    /**
     * Picks a result from the current screen, then finishes. MY_PROFILE with a registered listener
     * is the one path that returns early without finishing. Screens with no branch finish without
     * setting a result, so the caller gets the default canceled result.
     */
    @Override
    public void onBackPressed() {
        // These three return code 4 with the position only, for example {"position": 3} after
        // opening row 3 of a list.
        if ((mFragmentOnScreen == FragmentOnScreen.WISH_DETAILS) || (mFragmentOnScreen == FragmentOnScreen.STATUS_UPDATE_DETAILS) || ((mFragmentOnScreen == FragmentOnScreen.COMMUNITY_DETAIL_ACTIVITY))) {
            Intent intent = new Intent();
            intent.putExtra("position", mPosition);
            setResult(4, intent);
        } else if (mFragmentOnScreen == FragmentOnScreen.SEARCH) {
            Intent intent = new Intent();
            if (mCommunities != null && mCommunities.size() > 0) {
                intent.putExtra("communities", mCommunities);
                intent.putExtra("position", mPosition);
                setResult(ConstantValues.DETAILS_COMMUNITY_RESPONSE_CODE, intent);
            }
        } else if (mFragmentOnScreen == FragmentOnScreen.COMMUNITY_DETAIL) {
            Intent intent = new Intent();
            if (mCommunity != null) {
                intent.putExtra("community", mCommunity);
                intent.putExtra("position", mPosition);
                intent.putExtra("actionString", actionString);
                setResult(ConstantValues.DETAILS_COMMUNITY_RESPONSE_CODE, intent);
            }
        } else if (mFragmentOnScreen == FragmentOnScreen.COMMUNITY_POST_DETAILS) {
            Intent intent = new Intent();
            if (mUpdatedPost != null)
                intent.putExtra("post", mUpdatedPost);
            setResult(ConstantValues.DETAILS_COMMUNITY_POST_RESPONSE_CODE, intent);
        } else if (mFragmentOnScreen == FragmentOnScreen.POST_BODY) {
            if (getFragmentManager().findFragmentById(findViewById(R.id.container).getId()) instanceof PostBodyFragment) {
                PostBodyFragment frag = (PostBodyFragment) getFragmentManager()
                        .findFragmentById(findViewById(R.id.container).getId());
                String mBodyText = frag.getBodyText();
                Intent intent = new Intent();
                intent.putExtra("body", mBodyText);
                setResult(ConstantValues.DETAILS_POST_BODY_RESPONSE_CODE, intent);
            }
        } else if (mFragmentOnScreen == FragmentOnScreen.CREATE_POST) {
            Intent intent = new Intent();
            setResult(ConstantValues.DETAILS_CREATE_POST_RESPONSE_CODE, intent);
        } else if (mFragmentOnScreen == FragmentOnScreen.MY_PROFILE) {
            if (onBackPressedListener != null) {
                onBackPressedListener.doBack();
                return;
            }
        } else if (mFragmentOnScreen == FragmentOnScreen.RECRUITMENT || mFragmentOnScreen == FragmentOnScreen.MBO) {
            Intent intent = new Intent();
            intent.putExtra(ConstantValues.TO_FETCH_RECRUITMENT_COUNT, mToFetch);
            setResult(ConstantValues.NOTIFICATION_COUNT_RESPONSE_CODE, intent);
        }
        finish();
    }

    /**
     * Handles only the Up button. Every other item goes to the superclass. Up always consumes the
     * event by returning true, even for a screen that is in neither branch.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home: {
                // Every screen that initContent attaches is listed here except MY_PROFILE, which
                // opens the drawer instead of leaving.
                if (mFragmentOnScreen == FragmentOnScreen.COMMUNITY_MEMBERS
                        || mFragmentOnScreen == FragmentOnScreen.MBO
                        || mFragmentOnScreen == FragmentOnScreen.FOLLOWERS
                        || mFragmentOnScreen == FragmentOnScreen.FOLLOWINGS
                        || mFragmentOnScreen == FragmentOnScreen.RECRUITMENT
                        || mFragmentOnScreen == FragmentOnScreen.RECRUITMENT_OFFERS
                        || mFragmentOnScreen == FragmentOnScreen.MBO_EVALUATION_PENDING
                        || mFragmentOnScreen == FragmentOnScreen.COMMUNITY_DETAIL_ACTIVITY
                        || mFragmentOnScreen == FragmentOnScreen.CREATE_POST
                        || mFragmentOnScreen == FragmentOnScreen.COMMUNITY_LIKE_MEMBERS
                        || mFragmentOnScreen == FragmentOnScreen.COMMUNITY_POST_DETAILS
                        || mFragmentOnScreen == FragmentOnScreen.POST_BODY
                        || mFragmentOnScreen == FragmentOnScreen.WISH_DETAILS
                        || mFragmentOnScreen == FragmentOnScreen.PHOTOS
                        || mFragmentOnScreen == FragmentOnScreen.STATUS_UPDATE_DETAILS
                        || mFragmentOnScreen == FragmentOnScreen.SHARE_STATUS
                        || mFragmentOnScreen == FragmentOnScreen.SEARCH
                        || mFragmentOnScreen == FragmentOnScreen.TEAM_MEMBERS
                        || mFragmentOnScreen == FragmentOnScreen.DIRECT_REPORTED
                        || mFragmentOnScreen == FragmentOnScreen.COMMUNITY_DETAIL
                        || mFragmentOnScreen == FragmentOnScreen.COMMUNITY_POST_SEARCH) {
                    // Same result logic as onBackPressed, duplicated branch by branch. A change to
                    // one should be mirrored in the other, or back and Up will return different
                    // results.
                    if ((mFragmentOnScreen == FragmentOnScreen.WISH_DETAILS) || (mFragmentOnScreen == FragmentOnScreen.STATUS_UPDATE_DETAILS) || ((mFragmentOnScreen == FragmentOnScreen.COMMUNITY_DETAIL_ACTIVITY))) {
                        Intent intent = new Intent();
                        intent.putExtra("position", mPosition);
                        setResult(4, intent);
                    } else if (mFragmentOnScreen == FragmentOnScreen.SEARCH) {
                        Intent intent = new Intent();
                        if (mCommunities != null && mCommunities.size() > 0) {
                            intent.putExtra("communities", mCommunities);
                            intent.putExtra("position", mPosition);
                            setResult(ConstantValues.DETAILS_COMMUNITY_RESPONSE_CODE, intent);
                        }
                    } else if (mFragmentOnScreen == FragmentOnScreen.COMMUNITY_DETAIL) {
                        Intent intent = new Intent();
                        if (mCommunity != null) {
                            intent.putExtra("community", mCommunity);
                            intent.putExtra("position", mPosition);
                            intent.putExtra("actionString", actionString);
                            setResult(ConstantValues.DETAILS_COMMUNITY_RESPONSE_CODE, intent);
                        }
                    } else if (mFragmentOnScreen == FragmentOnScreen.COMMUNITY_POST_DETAILS) {
                        // Hides the soft keyboard through the focused view's window token before
                        // leaving. It is skipped when nothing has focus, since that token would be
                        // unavailable.
                        if (getCurrentFocus() != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        }
                        Intent intent = new Intent();
                        if (mUpdatedPost != null)
                            intent.putExtra("post", mUpdatedPost);
                        setResult(ConstantValues.DETAILS_COMMUNITY_POST_RESPONSE_CODE, intent);

                    } else if (mFragmentOnScreen == FragmentOnScreen.POST_BODY) {

                        if (getFragmentManager().findFragmentById(findViewById(R.id.container).getId()) instanceof PostBodyFragment) {
                            PostBodyFragment frag = (PostBodyFragment) getFragmentManager()
                                    .findFragmentById(findViewById(R.id.container).getId());
                            String mBodyText = frag.getBodyText();
                            Intent intent = new Intent();
                            intent.putExtra("body", mBodyText);
                            setResult(ConstantValues.DETAILS_POST_BODY_RESPONSE_CODE, intent);
                        }
                    } else if (mFragmentOnScreen == FragmentOnScreen.RECRUITMENT || mFragmentOnScreen == FragmentOnScreen.MBO) {
                        Intent intent = new Intent();
                        intent.putExtra(ConstantValues.TO_FETCH_RECRUITMENT_COUNT, mToFetch);
                        setResult(ConstantValues.NOTIFICATION_COUNT_RESPONSE_CODE, intent);
                    }
                    finish();
                } else if (mFragmentOnScreen == FragmentOnScreen.MY_PROFILE) {
                    // On the profile screen Up opens the navigation drawer from the start edge,
                    // and the activity stays open.
                    mDrawerLayout.openDrawer(GravityCompat.START);
                }
            }
            break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Public entry points that forward to FragmentFactory with this activity as host, used for
     * attaching or switching the hosted fragment.
     */
    public void attachProfileFragment(Bundle bundle) {
        FragmentFactory.attachMyProfileFragment(this, bundle);
    }

    public void attachCommunityDetailFragment(Bundle bundle) {
        FragmentFactory.attachCommunityDetailFragment(this, bundle);
    }

    public void attachCommunityActivityFragment(Bundle bundle) {
        FragmentFactory.attachCommunityActivityFragment(this, bundle);
    }

    public void attachSearchPostFragment(Bundle bundle) {
        FragmentFactory.attachCommunitySearchPostFragment(this, bundle);
    }

    public void attachCommentsFragment(Bundle bundle) {
        FragmentFactory.attachCommentsFragment(MainActivity.this, bundle);
    }

    public void attachMBOEvaluationPendingFragment(Bundle bundle) {
        FragmentFactory.attachMBOEvaluationPendingFragment(this, bundle);
    }

    public void attachMBOFragment(Bundle bundle) {
        FragmentFactory.attachMBOFragment(this, bundle);
    }

    public void attachRecruitmentFragment(Bundle bundle) {
        FragmentFactory.attachRecruitmentFragment(this, bundle);
    }

    public void attachRecruitmentOffersFragment(Bundle bundle) {
        FragmentFactory.attachRecruitmentOffersFragment(this, bundle);
    }

    public void attachStatusUpdateDetailsFragment(Bundle bundle) {
        FragmentFactory.attachStatusUpdateDetailsFragment(MainActivity.this, bundle);
    }

    public void attachShareStatusFragment(Bundle bundle) {
        FragmentFactory.attachShareStatusFragment(this, bundle);
    }

    public void attachSearchFragment(Bundle bundle) {
        FragmentFactory.attachSearchFragment(MainActivity.this, bundle);
    }

    public void attachTeamMemberFragment(Bundle bundle) {
        FragmentFactory.attachTeamMemberFragment(this, bundle);
    }

    public void attachCreatePostFragment(Bundle bundle) {
        FragmentFactory.attachCreatePostFragment(MainActivity.this, bundle);
    }

    public void attachPostBodyFragment(Bundle bundle) {
        FragmentFactory.attachPostBodyFragment(this, bundle);
    }

    public void attachDirectReporteeFragment(Bundle bundle) {
        FragmentFactory.attachDirectReporteeFragment(this, bundle);
    }

    /**
     * Set from "user_info_key" or through setUserModel, and null when the intent carried
     * "user_feed_key".
     */
    public UserInfoVO.UserInfo getUserModel() {
        return mUserModel;
    }

    public void setUserModel(UserInfoVO.UserInfo model) {
        mUserModel = model;
    }

    /**
     * Changing this also changes which result back or Up produces and what the next onResume
     * publishes.
     */
    public void setFragmentOnScreen(FragmentOnScreen fragmentOnScreen) {
        mFragmentOnScreen = fragmentOnScreen;
    }

    public FragmentOnScreen getmFragmentOnScreen() {
        return mFragmentOnScreen;
    }

    /**
     * Marks the app paused only when the whole application has gone to the background, not when it
     * merely moved to another of its own activities. onResume watches for that state.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (ApplicationLifecycleManager.isApplicationInBackGround()) {
            GloApp.setApplicationCurrentState(GloApp.PAUSE_STATE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Publishes the current screen in a static field and reports the screen name on every
        // resume.
        CommonUtils.CURRENT_FRAGMENT = mFragmentOnScreen;
        CommonUtils.sendScreenName(this);
        // Only the first resume after a background pause refreshes. The state is switched to
        // foreground first, so later resumes skip the refresh.
        if (GloApp.getApplicationCurrentState() == GloApp.PAUSE_STATE) {
            Logger.verbose("refresh state", "refresh state");
            GloApp.setApplicationCurrentState(GloApp.FOREGROUND_STATE);
            refreshPage();

        }
    }

    /**
     * Asks the profile controller for profile info with a null argument. Results arrive through
     * updateViewOnSuccess or updateViewOnFailure.
     */
    private void refreshPage() {
        ControllerFactory.getProfileController(this).getProfileInfo(null);
    }

    /**
     * Always dismisses the shared progress dialog first, then branches on error code and the
     * response class name. An auth failure on logout shows the session-expired alert, whose OK
     * runs onClickListener. An auth failure on the count request shows a generic toast. Other
     * codes and classes do nothing more.
     */
    @Override
    public void updateViewOnFailure(app.ixnevel.com.glo.Error.Error error) {
        CommonUtils.dismissDialog(this);
        if (error.getErrorCode() == Error.ERR_AUTH_FAILURE) {
            if (error.getErrorClass().equalsIgnoreCase("LogoutResponseVO")) {
                CommonUtils.getAlertDialog(this, "Your session has been expired.", "Ok", null, onClickListener).show();
            } else if (error.getErrorClass().equalsIgnoreCase("NotificationsCountVO")) {
                CommonUtils.showToast(getString(R.string.some_error), Toast.LENGTH_LONG);
            }
        } else if (error.getErrorCode() == Error.ERR_NO_NETWORK) {
            // The two checks together mean that only a NotificationsCountVO failure shows the
            // network toast.
            if (!error.getErrorClass().equalsIgnoreCase("LogoutResponseVO")) {
                if (error.getErrorClass().equalsIgnoreCase("NotificationsCountVO")) {
                    CommonUtils.showToast(getString(R.string.network_unavailable), Toast.LENGTH_LONG);
                }
            }
        }
    }

    /**
     * Notification counts and a successful logout are handled. All three totals are stored on the
     * app instance before updateCount runs, so it sees a consistent set.
     */
    @Override
    public void updateViewOnSuccess(Object response) {
        // Responses of any other type are ignored.
        if (response instanceof NotificationsCountVO) {
            String notificationsCount = ((NotificationsCountVO) response).getNotifications().getTotal();
            GloApp.getAppInstance().setMBOCount(((NotificationsCountVO) response).getNotifications().getMbo().getTotal());
            GloApp.getAppInstance().setRecruitmentCount(((NotificationsCountVO) response).getNotifications().getRecruitment().getTotal());
            GloApp.getAppInstance().setNotificationsCount(notificationsCount);
            updateCount();
        } else if (response instanceof LogoutResponseVO) {
            // Ends as on the home screen: the stored session and cached feed are cleared, then
            // login starts as a new task. The progress dialog may already be gone by then.
            PrefHelper.getInstance().removePreferences();
            UserFeedData.getInstance().clearUserFeedData();
            Intent logIn = new Intent(MainActivity.this, LoginActivity.class);
            logIn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(logIn);
        }
    }

    /**
     * Only MyProfileFragment and RecognitionFragment are wired, and other fragment types are left
     * untouched. setArguments replaces the fragment's arguments with the given bundle rather than
     * merging into them.
     */
    @Override
    public void onFragmentChangeListener(Bundle mUserFeedBundle, BaseFragment fragment, InProperProfileDataCallback mCallback) {
        if (fragment instanceof MyProfileFragment) {
            MyProfileFragment profileFragment = (MyProfileFragment) fragment;
            profileFragment.setArguments(mUserFeedBundle);
            profileFragment.setmInProperDataCallbacks(mCallback);
        } else if (fragment instanceof RecognitionFragment) {
            RecognitionFragment recognitionFragment = (RecognitionFragment) fragment;
            recognitionFragment.setArguments(mUserFeedBundle);
            recognitionFragment.setmInProperDataCallbacks(mCallback);
        }
    }

    /**
     * Dismisses the static progress dialog if it is showing and clears the reference, so no dialog
     * tied to this activity stays reachable after it pauses.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (CommonUtils.dialog != null && CommonUtils.dialog.isShowing())
            CommonUtils.dialog.dismiss();
        CommonUtils.dialog = null;
    }

    /**
     * Routes the keyword and community id to whichever of the two search fragments is passed. The
     * flag selects full search or suggestions, and any other fragment type is ignored.
     */
    @Override
    public void doSearch(BaseFragment fragment, String keyword, int communityId, boolean searchSuggestion) {
        if (!searchSuggestion) {
            if (fragment instanceof SearchPostInACommunity) {
                ((SearchPostInACommunity) fragment).onSearch(keyword, communityId);
            } else if (fragment instanceof SearchPostInAllCommunity) {
                ((SearchPostInAllCommunity) fragment).onSearch(keyword, communityId);
            }
        } else {
            if (fragment instanceof SearchPostInACommunity) {
                ((SearchPostInACommunity) fragment).onSearchSuggestion(keyword, communityId);
            } else if (fragment instanceof SearchPostInAllCommunity) {
                ((SearchPostInAllCommunity) fragment).onSearchSuggestion(keyword, communityId);
            }
        }
    }

    /**
     * A grant needs exactly one result that equals PERMISSION_GRANTED. An empty result array, as
     * when the request is interrupted, shows the failure toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_CONTACTS) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(MainActivity.this, "Call Request Granted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(MainActivity.this, "Call Request Fail", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(MainActivity.this, "Gallery Request Granted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(MainActivity.this, "You Can not set your profile pic using gallery image.", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Every drawer item restarts HomeActivity with the chosen id under "SELECTION". CLEAR_TOP
     * finishes the activities above an existing HomeActivity in the task, this one included, and
     * then the drawer is closed. Returning true marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent homeScreen = new Intent(getApplicationContext(), HomeActivity.class);
        homeScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        homeScreen.putExtra("SELECTION", id);
        startActivity(homeScreen);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
