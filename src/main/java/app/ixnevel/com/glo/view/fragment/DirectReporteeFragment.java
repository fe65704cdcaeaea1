/*
 * Shows a scrolling list of users drawn from one of several sources, chosen by the fragment
 * arguments: a list of users who liked something (passed in directly), community members,
 * followers or followings of a login, or direct reportees. loadContent issues the first request
 * for most sources, while onResume resets and requests page 1 of followers or followings each time
 * the screen returns. The scroll listener calls loadingMoreData for the next page, and responses
 * arrive in updateViewsOnSuccess or updateViewsOnFailure, which append to the shared
 * mUserDetailList. mPageNumber, mIsLoading and mTotalCount together decide when another page may
 * be asked for. Tapping a row's image toggles following through the profile controller, and any
 * other tap opens that user's profile in MainActivity.
 */
package app.ixnevel.com.glo.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.ixnevel.com.glo.Error.Error;
import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.app.ConstantValues;
import app.ixnevel.com.glo.common.utility.FragmentOnScreen;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.common.utils.PrefHelper;
import app.ixnevel.com.glo.framework.controller.CommunityController;
import app.ixnevel.com.glo.framework.controller.ControllerFactory;
import app.ixnevel.com.glo.framework.controller.ProfileController;
import app.ixnevel.com.glo.framework.controller.UserFeedController;
import app.ixnevel.com.glo.framework.iface.CustomItemClickListener;
import app.ixnevel.com.glo.framework.iface.DirectReporteeAdapterCallback;
import app.ixnevel.com.glo.framework.iface.NetworkCallback;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularTextView;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.adapter.DirectReporteeAdapter;
import app.ixnevel.com.glo.view.model.ro.DirectReporteeRO;
import app.ixnevel.com.glo.view.model.ro.UserIdRO;
import app.ixnevel.com.glo.view.model.ro.UserInfoRO;
import app.ixnevel.com.glo.view.model.vo.CommunityMembersVO;
import app.ixnevel.com.glo.view.model.vo.DirectReporteeVO;
import app.ixnevel.com.glo.view.model.vo.FollowUsersVO;
import app.ixnevel.com.glo.view.model.vo.LikesVO;
import app.ixnevel.com.glo.view.model.vo.LogoutResponseVO;
import app.ixnevel.com.glo.view.model.vo.UserFollowVO;
import app.ixnevel.com.glo.view.model.vo.UserInfoVO;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DirectReporteeFragment extends BaseFragment implements CustomItemClickListener , DirectReporteeAdapterCallback, NetworkCallback {

    private RecyclerView                         mDirectReportListView;
    LinearLayoutManager                          mLayoutManager;
    private RalewayRegularTextView               toolbarTitle;
    private DirectReporteeVO                     directReporteeVO;
    private CommunityMembersVO                   communityMembersVO;
    private FollowUsersVO                        followUsersVO;
    private CommunityController                  mCommunityController;
    private ImageView                            loaderImage;
    private int                                  mCommunityId;
    RalewayRegularTextView                       txtnoResultFound;
    private String                               userId;
    /**
     * Filled only from the "users_who_liked" argument; those rows are never loaded by page.
     */
    private ArrayList<LikesVO.Result.Users>      usersList;

    /**
     * Number of the last page requested; it starts at 1, is raised before each next-page request
     * and lowered again when that request fails.
     */
    private int mPageNumber = 1;
    private final int  RESULT_PER_PAGE = 12;
    FragmentOnScreen    fragmentOnScreen;
    /**
     * True while a request is out; the scroll listener asks for nothing more until a success or
     * failure resets it.
     */
    private boolean     mIsLoading = false;
    DirectReporteeAdapter directReporteeAdapter;
    UserFeedController                  mUserFeedController;

    /**
     * Rows for every paged source, in arrival order; the adapter is built on this list and later
     * pages are appended to it.
     */
    private List<UserInfoVO.UserInfo>  mUserDetailList = new ArrayList<>();

    /**
     * Total reported by the server, compared with mUserDetailList.size() to tell whether pages
     * remain.
     */
    private int                                 mTotalCount;
    /**
     * Row last tapped, used when a follow or unfollow response comes back to update that same row.
     */
    private int                                 clickedPosition;



    @Override
    protected void initializeAttributes() {
        // loadContent, onResume and the response handlers use loaderImage and toolbarTitle, which
        // are assigned here.
        setupToolbarLayout();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items from the activity or an earlier screen from being shown next
        // to this menu.
        menu.clear();
        inflater.inflate(R.menu.base_activity_with_nav_drawer,menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onItemClick(View v, int position) {
        clickedPosition = position;
       // An ImageView tap is the row's follow button; only rows from mUserDetailList can be
       // followed, so on the likes list such a tap does nothing.
       if(v instanceof ImageView) {
           if(mUserDetailList != null && mUserDetailList.size() > position) {
               followOrUnfollowUser(mUserDetailList.get(position));
           }
       }
        else {
           // For the likes list mUserDetailList stays empty, so the tap falls through to
           // usersList.
           if(mUserDetailList != null && mUserDetailList.size() > position) {
               launchProfileScreen(mUserDetailList.get(position));
           } else if(usersList != null && usersList.size() > position) {
               launchProfileScreen(usersList.get(position));
           }
       }
    }

    private void followOrUnfollowUser(UserInfoVO.UserInfo userInfo) {
        ProfileController mProfileController = ControllerFactory.getProfileController(this);
        UserInfoRO userInfoRO = new UserInfoRO();
        userInfoRO.setUserName(userInfo.getLogin());
        userInfoRO.setId(userInfo.getId());
        // The outcome comes back through updateViewsOnSuccess or updateViewsOnFailure, where the
        // dialog is dismissed and the row redrawn.
        CommonUtils.showProgressDialog(ConstantValues.PROGRESS_DIALOG_DEFAULT, false, false, false, getActivity());
        // The user's current following state picks the call, so one button both follows and
        // unfollows.
        if(userInfo.getFollowing()) {
            mProfileController.doUnfollowUser(userInfoRO);
        } else {
            mProfileController.doFollowUser(userInfoRO);
        }
    }

    public void launchProfileScreen(LikesVO.Result.Users user) {
        Bundle bundle = new Bundle();
        // Only login and id are known for a like entry, so MainActivity is told the profile comes
        // from a user feed rather than being given a model.
        bundle.putBoolean("isComingFromUserFeed", true);
        bundle.putString("user_login",user.getLogin());
        bundle.putString("user_id", user.getId());
        Intent i = new Intent(getActivity(),MainActivity.class);
        i.putExtra("launch_fragment_key",FragmentOnScreen.MY_PROFILE);
        i.putExtra("user_feed_key", bundle);
        startActivity(i);
    }

    public void launchProfileScreen(UserInfoVO.UserInfo user) {
        Bundle bundle = new Bundle();
        // The full model is passed as well, so the profile screen has the user's details at hand.
        bundle.putSerializable("USER_MODEL",user);
        bundle.putString("user_login",user.getLogin());
        bundle.putString("user_id", user.getId());
        Intent i = new Intent(getActivity(),MainActivity.class);
        i.putExtra("launch_fragment_key",FragmentOnScreen.MY_PROFILE);
        i.putExtra("user_feed_key", bundle);
        startActivity(i);
    }

    public void setupToolbarLayout() {
        Toolbar mToolbar = (Toolbar) getFragmentView().findViewById(R.id.toolbar);
        loaderImage   = (ImageView)getFragmentView().findViewById(R.id.loaderImage);

            CommonUtils.loadGifImage(loaderImage, getActivity());

        toolbarTitle = (RalewayRegularTextView)getFragmentView().findViewById(R.id.toolbar_title);
        // Placeholder title until a response replaces it with the source name and total.
        toolbarTitle.setText(Html.fromHtml("<b>"+"Direct Reports"+"</b>"));
        ((MainActivity)getActivity()).setSupportActionBar(mToolbar);
        ActionBar actionBar = ((MainActivity)getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The action bar title is cleared so only the custom toolbarTitle view shows.
            actionBar.setTitle(null);
        }
    }


    @Override
    protected void initializeViews(Bundle savedInstanceState) {
        mDirectReportListView = (RecyclerView)getFragmentView().findViewById(R.id.direct_reportee_all_list);
        txtnoResultFound = (RalewayRegularTextView) getFragmentView().findViewById(R.id.txtno_result_found);
        // The scroll listener below reads positions from this same manager, so it must be the one
        // set on the list.
        mLayoutManager = new LinearLayoutManager(getActivity());
        mDirectReportListView.setLayoutManager(mLayoutManager);



        mDirectReportListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override  //overriding scroll event of recycler view to implement lazy loading
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();

                if (!mIsLoading) {
                    // Fires when the last row is on screen. Example: 5 visible rows from position
                    // 7 with 12 items gives 12 >= 12, and with 12 loaded out of 30 a page is asked
                    // for. firstVisibleItemPosition is -1 when nothing is laid out, which the >= 0
                    // test excludes.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && mUserDetailList.size() < mTotalCount) {
                        loadingMoreData();
                    }
                }
            }
        });


    }

    private void loadingMoreData() {
        // Set before the request so further scroll events don't send a second request for the same
        // page.
        mIsLoading = true;
        Bundle bundle                       = getArguments();
        DirectReporteeRO directReporteeRO = new DirectReporteeRO();

        // The source is tested in the same order as loadContent, so the next page comes from the
        // same source as the first.
        if(bundle.containsKey("user_ids")) {
            UserIdRO userIdRO = (UserIdRO)bundle.getSerializable("user_ids");
            directReporteeRO.setId(userIdRO.getId());
            directReporteeRO.setUserName(userIdRO.getUserName());
            // Pre-increment asks for the page after the last one shown: after page 1 this requests
            // page 2.
            directReporteeRO.setPageNo(++mPageNumber);
            directReporteeRO.setPer_page(RESULT_PER_PAGE);
            CommonUtils.showProgressDialog(ConstantValues.PROGRESS_DIALOG_DEFAULT, false, false, false, getActivity());
            ControllerFactory.getTeamController(this).getDirectReporteeByPagination(directReporteeRO);
        } else if(bundle.containsKey("communityid")) {
            CommonUtils.showProgressDialog(ConstantValues.PROGRESS_DIALOG_DEFAULT, false, false, false, getActivity());
            mPageNumber++;
            mCommunityController.getCommunityMembers(mCommunityId,mPageNumber,RESULT_PER_PAGE);
        }else if(fragmentOnScreen == FragmentOnScreen.FOLLOWERS && userId != null) {
            CommonUtils.showProgressDialog(ConstantValues.PROGRESS_DIALOG_DEFAULT, false, false, false, getActivity());
            mPageNumber++;
            mUserFeedController.getFollowers(userId,mPageNumber,RESULT_PER_PAGE);
        } else if(fragmentOnScreen == FragmentOnScreen.FOLLOWINGS && userId != null) {
            CommonUtils.showProgressDialog(ConstantValues.PROGRESS_DIALOG_DEFAULT, false, false, false, getActivity());
            mPageNumber++;
            mUserFeedController.getFollowings(userId,mPageNumber,RESULT_PER_PAGE);
        }
    }

    /**
     * Requests the page in mPageNumber, which onResume resets to 1 before calling.
     */
    private void getFollowers() {
        mUserFeedController.getFollowers(userId,mPageNumber,RESULT_PER_PAGE);
    }

    private void getFollowings() {
        mUserFeedController.getFollowings(userId,mPageNumber,RESULT_PER_PAGE);
    }

    @Override
    protected void loadContent() {
        mIsLoading = true;
        Bundle bundle = getArguments();
        // For followers and followings this branch sets nothing up, since onResume makes those
        // requests; only the likes list is built here, straight from the arguments.
        if(bundle.containsKey("launch_fragment_key")) {
            if(bundle.containsKey("users_who_liked")) {
                usersList = (ArrayList<LikesVO.Result.Users>) bundle.getSerializable("users_who_liked");
                // The title count is simply the size of the passed list.
                toolbarTitle.setText(Html.fromHtml("<b>Likes</b>" + "  (" + usersList.size() + ")"));
                loaderImage.setVisibility(View.GONE);
                // mIsLoading is left true and mTotalCount stays 0 here, so the scroll listener
                // never asks for more likes.
                DirectReporteeAdapter directReporteeAdapter = new DirectReporteeAdapter(this,usersList,this);
                mDirectReportListView.setAdapter(directReporteeAdapter);
            }
        } else if(bundle.containsKey("communityid")) {
            toolbarTitle.setText(Html.fromHtml("<b>Members</b>"));

            mCommunityId = bundle.getInt("communityid");
            loaderImage.setVisibility(View.VISIBLE);
            // Kept in a field because loadingMoreData reuses it for later member pages.
            mCommunityController = ControllerFactory.getCommunityController(this);
            mCommunityController.getCommunityMembers(mCommunityId,mPageNumber,RESULT_PER_PAGE);
        } else {
            // Direct reportees are the fallback source; without "user_ids" the request carries
            // only the page number and page size.
            DirectReporteeRO directReporteeRO = new DirectReporteeRO();

            if(bundle.containsKey("user_ids")) {
                UserIdRO userIdRO = (UserIdRO)bundle.getSerializable("user_ids");
                directReporteeRO.setId(userIdRO.getId());
                directReporteeRO.setUserName(userIdRO.getUserName());
            }

            directReporteeRO.setPageNo(mPageNumber);
            directReporteeRO.setPer_page(RESULT_PER_PAGE);
            loaderImage.setVisibility(View.VISIBLE);
            ControllerFactory.getTeamController(this).getDirectReporteeByPagination(directReporteeRO);

        }
    }

    @Override
    protected int initializeLayoutId() {
        return R.layout.fragment_direct_reportee;
    }

    @Override
    public boolean onBackPress() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = getArguments();
        if(bundle.containsKey("launch_fragment_key")) {
            // The controller and userId are set here, before loadingMoreData can read them for
            // later follower or following pages.
            mUserFeedController = ControllerFactory.getUserFeedController(this);
            fragmentOnScreen = (FragmentOnScreen)bundle.getSerializable("launch_fragment_key");
            if(bundle.containsKey("user_login")) {
                // The value held in userId is a login, which is how it is compared with the stored
                // user's login on success.
                userId = (String)bundle.getSerializable("user_login");
            }

            if(fragmentOnScreen == FragmentOnScreen.FOLLOWERS && userId != null) {
                // Each return to the screen starts over: rows are dropped, the page is reset to 1
                // and the adapter is told, so the old rows vanish before page 1 arrives.
                mUserDetailList.clear();
                mPageNumber = 1;
                if(directReporteeAdapter != null) {
                    directReporteeAdapter.notifyDataSetChanged();
                }
                loaderImage.setVisibility(View.VISIBLE);
                toolbarTitle.setText(Html.fromHtml("<b>Followers</b>"));
                getFollowers();   //call getFollowers wrapper
            } else if(fragmentOnScreen == FragmentOnScreen.FOLLOWINGS && userId != null) {
                mUserDetailList.clear();
                mPageNumber = 1;
                if(directReporteeAdapter != null) {
                    directReporteeAdapter.notifyDataSetChanged();
                }
                loaderImage.setVisibility(View.VISIBLE);
               toolbarTitle.setText(Html.fromHtml("<b>Followings</b>"));
                getFollowings(); //call getFollowings wrapper
            }
        }
    }


    /**
     * Each response type is matched by its class; for the three list types, page 1 builds a new
     * adapter over mUserDetailList and later pages only notify it.
     */
    @Override
    protected void updateViewsOnSuccess(Object object) {
        mIsLoading = false;
        // A direct reportee response without results or users falls through every branch, so
        // mIsLoading is cleared but the loader stays visible.
        if(object != null && object instanceof DirectReporteeVO && ((DirectReporteeVO) object).getResults() != null && ((DirectReporteeVO) object).getResults().getUsers()!= null) {
            loaderImage.setVisibility(View.GONE);
            directReporteeVO = (DirectReporteeVO)object;
            toolbarTitle.setText(Html.fromHtml("<b>"+"Direct Reports"+"</b>"+" ("+((DirectReporteeVO) object).getResults().getTotal()+")"));

            mTotalCount = Integer.valueOf(directReporteeVO.getResults().getTotal());
            mUserDetailList.addAll(Arrays.asList(directReporteeVO.getResults().getUsers()));
            // mPageNumber below 2 means the first page. Example: a second page arrives with
            // mPageNumber at 2, so its 12 rows are appended and the existing adapter notified.
            if(mPageNumber < 2) {
                directReporteeAdapter = new DirectReporteeAdapter(this, mUserDetailList, this);
                mDirectReportListView.setAdapter(directReporteeAdapter);
            } else {
                directReporteeAdapter.notifyDataSetChanged();
            }
        } else if(object instanceof CommunityMembersVO) {
            loaderImage.setVisibility(View.GONE);
            communityMembersVO = (CommunityMembersVO)object;
            toolbarTitle.setText(Html.fromHtml("<b>"+"Members"+"</b>"+" ("+communityMembersVO.getResults().getTotal()+")"));
            mTotalCount = Integer.valueOf(communityMembersVO.getResults().getTotal());
            mUserDetailList.addAll(Arrays.asList(communityMembersVO.getResults().getUsers()));
            if(mPageNumber < 2) {
                directReporteeAdapter = new DirectReporteeAdapter(this, mUserDetailList, this);
                mDirectReportListView.setAdapter(directReporteeAdapter);
            } else {
                directReporteeAdapter.notifyDataSetChanged();
            }
        }  else if(object instanceof FollowUsersVO) {
            // The signed-in user is read from the JSON saved in preferences, to tell whether this
            // is that user's own followings list.
            UserInfoVO.UserInfo userInfoVO = new Gson().fromJson(PrefHelper.getInstance().getValue("userInfo"), UserInfoVO.UserInfo.class);
            loaderImage.setVisibility(View.GONE);
            followUsersVO = (FollowUsersVO) object;
            // A response without results shows the no-result text and leaves the list as it was.
            if(followUsersVO != null && followUsersVO.getResults() != null) {
                txtnoResultFound.setVisibility(View.GONE);
                mTotalCount = Integer.valueOf(followUsersVO.getResults().getTotal());

                if (fragmentOnScreen == FragmentOnScreen.FOLLOWERS) {
                    toolbarTitle.setText(Html.fromHtml("<b>Followers</b>" + " (" + mTotalCount + ")"));
                }
                else if (fragmentOnScreen == FragmentOnScreen.FOLLOWINGS) {
                    toolbarTitle.setText(Html.fromHtml("<b>Followings</b>" + " (" + mTotalCount + ")"));
                }
                if(fragmentOnScreen == FragmentOnScreen.FOLLOWINGS && userInfoVO.getLogin().equalsIgnoreCase(userId)) {
                    // On the user's own followings list the total is also saved, keeping the
                    // stored following count in step.
                    PrefHelper.getInstance().saveNoOfFollowings(Integer.toString(mTotalCount));
                }

                // A page-1 response replaces the rows held rather than appending, so a repeated
                // first load shows no duplicates.
                if (mPageNumber == 1) {
                    mUserDetailList.clear();
                }
                mUserDetailList.addAll(Arrays.asList(followUsersVO.getResults().getUsers()));
                if(mPageNumber < 2) {
                    directReporteeAdapter = new DirectReporteeAdapter(this, mUserDetailList, this);
                    mDirectReportListView.setAdapter(directReporteeAdapter);
                    // Only the signed-in user's own followings list puts the adapter in
                    // following-screen mode; any other list is set to false.
                    if(fragmentOnScreen == FragmentOnScreen.FOLLOWINGS && userInfoVO.getLogin().equalsIgnoreCase(userId)) {
                        directReporteeAdapter.setFollowingScreen(true);
                    } else {
                        directReporteeAdapter.setFollowingScreen(false);
                    }
                } else {
                    directReporteeAdapter.notifyDataSetChanged();
                }
            }
            else {
                txtnoResultFound.setVisibility(View.VISIBLE);
            }
        } else if(object instanceof UserFollowVO) {
            CommonUtils.dismissDialog(getActivity());
            // A follow success raises the count by one, e.g. 12 to 13, shows it under the
            // Followings title and saves it as the following count.
            mTotalCount = mTotalCount + 1;
            toolbarTitle.setText(Html.fromHtml("<b>Followings</b> (" + mTotalCount + ")"));
            PrefHelper.getInstance().saveNoOfFollowings(Integer.toString(mTotalCount));
            CommonUtils.showToast(getResources().getString(R.string.follow_user), Toast.LENGTH_LONG);
            // clickedPosition still names the row tapped, so its follow state is set and redrawn
            // without a reload.
            mUserDetailList.get(clickedPosition).setFollowing(true);
            directReporteeAdapter.notifyDataSetChanged();
        } else if(object instanceof LogoutResponseVO) {
            CommonUtils.dismissDialog(getActivity());
            // An unfollow success arrives as LogoutResponseVO; the count drops by one, e.g. 13 to
            // 12, and is saved the same way.
            mTotalCount = mTotalCount - 1;
            toolbarTitle.setText(Html.fromHtml("<b>Followings</b> (" + mTotalCount + ")"));
            CommonUtils.showToast(getResources().getString(R.string.unfollow_user), Toast.LENGTH_LONG);
            PrefHelper.getInstance().saveNoOfFollowings(Integer.toString(mTotalCount));
            mUserDetailList.get(clickedPosition).setFollowing(false);
            directReporteeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void updateViewsOnFailure(app.ixnevel.com.glo.Error.Error object) {
        mIsLoading = false;
        loaderImage.setVisibility(View.GONE);
        // A failed follow or unfollow redraws the rows so each button shows the following state,
        // which was left unchanged. A later page that failed is asked for again by the next scroll
        // or by the snackbar's retry.
        if(object != null && (object.getErrorClass().equalsIgnoreCase("LogoutResponseVO") || object.getErrorClass().equalsIgnoreCase("UserFollowVO"))) {
            directReporteeAdapter.notifyDataSetChanged();
        } else if (mPageNumber > 1) {
            mPageNumber--;
        }

        // No network offers a retry through a snackbar carrying the failing class name; timeouts
        // and other errors only show a toast.
        if (object != null && object.getErrorCode() == Error.ERR_NO_NETWORK) {
            CommonUtils.showSnackBar(this, getFragmentView().findViewById(R.id.coordinator_View), getResources().getString(R.string.network_unavailable), object.getErrorClass());
        } else if (object != null && object.getErrorCode() == Error.ERR_NETWORK_TIMEOUT) {
            CommonUtils.showToast(getResources().getString(R.string.timeout_error), Toast.LENGTH_LONG);
        } else {
            CommonUtils.showToast(getResources().getString(R.string.datafailure), Toast.LENGTH_LONG);
        }
    }

    @Override
    public void afterReporteeListPopulated() {
    }

    @Override
    public void onNetworkChanged(String className) {
        // The loader is shown again because both branches below send a request.
        loaderImage.setVisibility(View.VISIBLE);
        // With rows shown a later page failed, and mPageNumber is back at the last page shown, so
        // the next one is asked for.
        if (mUserDetailList.isEmpty()) {
            // An empty list means the first page never arrived, so the first request is made again
            // through loadContent.
            loadContent();
        } else {
            loadingMoreData();
        }
    }
}
