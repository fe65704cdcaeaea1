/*
 * Runs the home feed screen, which shows the shared post list held by UserFeedData in a
 * RecyclerView and sends every request through controllers created with this fragment, so results
 * come back to updateViewsOnSuccess or updateViewsOnFailure. While the views are being set up, a
 * feed saved in preferences as a Java-serialized, Base64-encoded UserFeedVO is shown first.
 * loadContent then asks for the notification count, and for the first page if the shared feed is
 * empty. Scrolling near the end appends a null placeholder and asks for older posts; onRefresh
 * asks for posts newer than the top server post, and newer ones appear behind an animated banner
 * that swaps them in when tapped. Most changes to the shared feed also rewrite the cache with its
 * first ten posts.
 */
package app.ixnevel.com.glo.view.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.ixnevel.com.glo.Error.Error;
import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.app.ConstantValues;
import app.ixnevel.com.glo.common.app.GloApp;
import app.ixnevel.com.glo.common.utility.FragmentOnScreen;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.common.utils.Logger;
import app.ixnevel.com.glo.common.utils.PrefHelper;
import app.ixnevel.com.glo.common.utils.UserFeedData;
import app.ixnevel.com.glo.framework.controller.CommunityController;
import app.ixnevel.com.glo.framework.controller.ControllerFactory;
import app.ixnevel.com.glo.framework.controller.NotificationsController;
import app.ixnevel.com.glo.framework.controller.UserFeedController;
import app.ixnevel.com.glo.framework.iface.IVideoThumbnailUpdateListener;
import app.ixnevel.com.glo.framework.iface.NetworkCallback;
import app.ixnevel.com.glo.view.FontUtility.RalewayMediumTextView;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.adapter.UserFeedAdapter;
import app.ixnevel.com.glo.view.model.vo.CommunityActivityVO;
import app.ixnevel.com.glo.view.model.vo.NotificationsCountVO;
import app.ixnevel.com.glo.view.model.vo.PostLikeVO;
import app.ixnevel.com.glo.view.model.vo.UserFeedVO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Responses are told apart by runtime type in updateViewsOnSuccess, and failures by the error's
 * class name string ("UserFeedVO", "PostLikeVO") in updateViewsOnFailure.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, IVideoThumbnailUpdateListener, NetworkCallback, SwipeRefreshLayout.OnRefreshListener, Serializable {
    
    private SwipeRefreshLayout mPullToRefreshLayout;
    private ImageView mLoaderImage;
    private LinearLayout mlbStatus;
    private LinearLayout mlbPhotos;
    /**
     * Update response that last raised the new-stories banner. It is kept until the banner is
     * tapped and becomes the shared feed then. Its first post's time is also compared against, so
     * the same update is not announced twice.
     */
    private UserFeedVO newResponse;
    /**
     * Feed item whose community join request is in flight; set by joinCommunity and read when the
     * CommunityActivityVO reply arrives.
     */
    private UserFeedVO.Results.Activities mCommunityActivity;
    private RecyclerView mUserFeedList;
    private UserFeedAdapter mUserFeedAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Unix time string of the first item in the shared feed, taken at refresh or banner tap;
     * update responses count how many of their posts are newer than it.
     */
    private String mLatestLocalTimestamp;
    /**
     * Time of the first post not added locally, sent as the lower bound of getUserFeedUpdate.
     */
    private String mLatestTimestamp;
    /**
     * Paging cursor: creation time of the last post in the shared feed. It stays null until the
     * first scroll-triggered page, so loadContent's first request sends null.
     */
    private String mNextTimestamp;
    /**
     * Paging gate: cleared when a next-page request is sent, set again when a feed response
     * reaches an existing adapter or any failure arrives, so repeated scroll events don't send
     * duplicate page requests.
     */
    private boolean isDataLoaded;
    private RalewayMediumTextView mNewStories;
    private ObjectAnimator upsideTextAnimator, downsideTextAnimator;
    /**
     * Adapter position of the last like request; failure handlers redraw that row.
     */
    private int mLikedPostPosition;
    /**
     * Used both as the page size of feed requests and as the number of posts written to the cache.
     */
    private final int RESULT_PER_PAGE = 10;
    /**
     * List given to the adapter when the feed is shown from the cache; also passed to
     * UserFeedData.setCachedActivities.
     */
    ArrayList<UserFeedVO.Results.Activities> cachedActivities = new ArrayList<>();

    @Override
    protected void initializeAttributes() {
        hideKeyboard();
    }

    @Override
    protected void initializeViews(Bundle savedInstanceState) {
        mlbStatus = (LinearLayout) getFragmentView().findViewById(R.id.label_status);
        mlbPhotos = (LinearLayout) getFragmentView().findViewById(R.id.label_photos);
        mUserFeedList = (RecyclerView) getFragmentView().findViewById(R.id.user_feed_list);
        mLoaderImage = (ImageView) getFragmentView().findViewById(R.id.loaderImage);
        mNewStories = (RalewayMediumTextView) getFragmentView().findViewById(R.id.new_stories_TV);
        mPullToRefreshLayout = (SwipeRefreshLayout) getFragmentView().findViewById(R.id.pull_refresh_layout);


        // Banner animators move the "y" property to 30 (shown) and -100 (hidden); their durations
        // are set when they start, 500 ms up and 800 ms down.
        upsideTextAnimator = ObjectAnimator.ofFloat(mNewStories, "y", 30);
        downsideTextAnimator = ObjectAnimator.ofFloat(mNewStories, "y", -100);

        CommonUtils.loadGifImage(mLoaderImage, getActivity());
        mLayoutManager = new LinearLayoutManager(getActivity());

        // Banner tap: makes the held update response the shared feed, caches it, slides the banner
        // away, rebinds the adapter to the new list and scrolls to the top. It relies on
        // mUserFeedAdapter already having been created.
        mNewStories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserFeedData.getInstance().setUserFeed(newResponse);
                ArrayList<UserFeedVO.Results.Activities> posts = UserFeedData.getInstance().getUserFeed();
                toCacheActivities(posts);
                downsideTextAnimator.setDuration(800);
                downsideTextAnimator.start();
                mUserFeedAdapter.setUserFeedActivities(posts);
                mUserFeedAdapter.notifyDataSetChanged();
                // With an empty list the old mLatestLocalTimestamp is kept.
                if(posts.size() > 0)
                    mLatestLocalTimestamp = posts.get(0).getDetails().getCreated_at().getUnix_time();
                // scrollToPositionWithOffset(0, 0) puts item 0's top flush with the list's top
                // edge.
                LinearLayoutManager layoutManager= (LinearLayoutManager)mUserFeedList.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(0 , 0);
            }
        });

        mUserFeedList.setLayoutManager(mLayoutManager);
        // Starts true so the first scroll near the end can request a page.
        isDataLoaded = true;

        mPullToRefreshLayout.setOnRefreshListener(this);
        mPullToRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_dark);

        // Runs before any network reply. If the cache yields posts it creates the adapter, so
        // later feed responses take the notify branch in updateViewsOnSuccess rather than creating
        // a new adapter.
        getCachedData();
        mUserFeedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Top of the first attached child. Pull-to-refresh stays enabled only when that
                // top is not above the list's top edge; with no children it counts as 0, which
                // keeps refresh enabled.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                mPullToRefreshLayout.setEnabled(topRowVerticalPosition >= 0);

                if (isDataLoaded) {
                    // Fires within six items of the end, e.g. itemCount 20 triggers once the last
                    // fully visible position is 14 or more.
                    if (layoutManager.findLastCompletelyVisibleItemPosition() >= layoutManager.getItemCount() - 6) {

                        isDataLoaded = false;
                        // Cursor for the next page is the creation time of the current last post.
                        mNextTimestamp = UserFeedData.getInstance().getUserFeed().get(UserFeedData.getInstance().getUserFeed().size() - 1).getDetails().getCreated_at().getUnix_time();
                        // The placeholder is appended only when the last entry isn't one already.
                        if (UserFeedData.getInstance().getUserFeed().get(UserFeedData.getInstance().getUserFeed().size() - 1) != null) {
                            // null entry acts as the loading placeholder at the end of the list
                            UserFeedData.getInstance().getUserFeed().add(UserFeedData.getInstance().getUserFeed().size(), null);
                            // The notify is posted rather than called directly because this runs
                            // inside a scroll callback, where RecyclerView may be computing
                            // layout.
                            postAndNotifyAdapter(mUserFeedList, mUserFeedAdapter);
                        }
                        loadMoreData(mNextTimestamp);
                    }

                }
            }
        });
    }

    /**
     * Posts notifyDataSetChanged to a Handler on the calling thread's looper. If the RecyclerView
     * is mid-layout when the message runs, it posts itself again, retrying on later loop passes
     * until layout has finished, because RecyclerView throws IllegalStateException when notified
     * during layout.
     */
    private void postAndNotifyAdapter(final RecyclerView recyclerView,
                                      final RecyclerView.Adapter adapter) {

        Handler handler = null;
        if (handler == null) {
            handler = new Handler();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!recyclerView.isComputingLayout()) {
                    adapter.notifyDataSetChanged();
                } else {
                    postAndNotifyAdapter(recyclerView, adapter);
                }


            }
        });
    }

    /**
     * Asks for RESULT_PER_PAGE posts older than nextTimeStamp; the page arrives in
     * updateViewsOnSuccess, where the placeholder is removed.
     */
    public void loadMoreData(String nextTimeStamp) {

        UserFeedController mUserFeedController = UserFeedData.getInstance().getUserFeedController(this);
        mUserFeedController.getUserFeed(RESULT_PER_PAGE, nextTimeStamp);

    }

    @Override
    protected int initializeLayoutId() {
        // Lets onOptionsItemSelected receive the search action.
        setHasOptionsMenu(true);
        return R.layout.fragment_home;
    }

    @Override
    protected void loadContent() {
        mlbStatus.setOnClickListener(this);
        mlbPhotos.setOnClickListener(this);
        // The count is requested on every call, including network-change retries, and is stored in
        // GloApp on success.
        NotificationsController mNotificationsController = ControllerFactory.getNotificationsController(this);
        mNotificationsController.getNotificationsCount();
        if (CommonUtils.isNetworkAvailable()) {
            // Full load only when the shared feed is empty. mNextTimestamp is still null before
            // any paging.
            if (UserFeedData.getInstance().getUserFeed() != null && UserFeedData.getInstance().getUserFeed().size() == 0) {
                UserFeedController mUserFeedController = UserFeedData.getInstance().getUserFeedController(this);
                mUserFeedController.getUserFeed(RESULT_PER_PAGE, mNextTimestamp);
            }
        }
    }



    @Override
    public boolean onBackPress() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Both labels open MainActivity on the matching screen with request code 10; a resultCode
        // of STATUS_UPDATED_SUCCESSFULLY from there makes onActivityResult refresh the feed.
        switch (v.getId()) {
            case R.id.label_status: {
                Intent shareStatusActivity = new Intent(getActivity().getApplicationContext(), MainActivity.class);
                shareStatusActivity.putExtra("launch_fragment_key", FragmentOnScreen.SHARE_STATUS);
                startActivityForResult(shareStatusActivity, 10);
                break;
            }
            case R.id.label_photos: {
                Intent sharePhotoActivity = new Intent(getActivity().getApplicationContext(), MainActivity.class);
                sharePhotoActivity.putExtra("launch_fragment_key", FragmentOnScreen.PHOTOS);
                startActivityForResult(sharePhotoActivity, 10);
                break;
            }
        }
    }

    /**
     * Stores the position before the request so the failure handlers can redraw that row; a
     * negative position sends nothing.
     */
    public void addLikes(String postId, int position) {
        if (position >= 0) {
            mLikedPostPosition = position;
            UserFeedController mUserFeedController = UserFeedData.getInstance().getUserFeedController(HomeFragment.this);
            mUserFeedController.addLikes(postId);
        }
    }

    @Override
    public void updateViewsOnSuccess(Object response) {
        if(response != null) {
            if (response instanceof NotificationsCountVO) {
                String notificationsCount = ((NotificationsCountVO) response).getNotifications().getTotal();
                GloApp.getAppInstance().setNotificationsCount(notificationsCount);
            } else if (response instanceof UserFeedVO) {
                // A feed reply is handled only when getSuccess() is null; otherwise only the
                // refresh spinner is stopped.
                if(((UserFeedVO) response).getSuccess() == null) {
                    mUserFeedList.setVisibility(View.VISIBLE);
                    // remove(null) drops the first null, which is the paging placeholder.
                    if (UserFeedData.getInstance().getUserFeed().contains(null)) {
                        UserFeedData.getInstance().getUserFeed().remove(null);
                    }
                    // What is cached and displayed is the shared feed from UserFeedData; the
                    // response itself is only scanned below for newer posts.
                    ArrayList<UserFeedVO.Results.Activities> posts = UserFeedData.getInstance().getUserFeed();
                    toCacheActivities(posts);
                    int topPostPosition = 0;
                    int latestTimestamp = 0;
                    // topPostPosition ends as one past the last index newer than the local top,
                    // and latestTimestamp ends as the last activity's time. Example: local top
                    // 1000 and response times 1300, 1200, 900 give topPostPosition 2 and
                    // latestTimestamp 900. With mLatestLocalTimestamp null it stays 0.
                    // Integer.parseInt throws NumberFormatException on a non-numeric time.
                    for (int i = 0; i < ((UserFeedVO) response).getResults().getActivities().length; i++) {
                        latestTimestamp = Integer.parseInt(((UserFeedVO) response).getResults().getActivities()[i].getDetails().getCreated_at().getUnix_time());
                        if (mLatestLocalTimestamp != null && latestTimestamp > Integer.parseInt(mLatestLocalTimestamp)) {
                            topPostPosition = i + 1;
                        }
                    }
                    // Banner path: there are newer posts and either no banner response is held or
                    // the loop's last time differs from the held response's first post time. It
                    // returns early, so the list, the adapter and isDataLoaded stay as they were
                    // until the banner is tapped.
                    if (topPostPosition > 0 && (newResponse == null || (newResponse != null && latestTimestamp != Integer.parseInt(newResponse.getResults().getActivities()[0].getDetails().getCreated_at().getUnix_time())))) {
                        mPullToRefreshLayout.setRefreshing(false);
                        newResponse = (UserFeedVO) response;
                        if (topPostPosition > 0) {
                            mNewStories.setVisibility(View.VISIBLE);
                            // Exactly one newer post gives "1 new update"; otherwise the text is
                            // built from getRemaining_feed_count() and topPostPosition.
                            if (topPostPosition == 1) {
                                mNewStories.setText(topPostPosition + " new update");
                            } else {

                                mNewStories.setText(((UserFeedVO) response).getResults().getRemaining_feed_count() + topPostPosition + " new updates");
                            }

                            upsideTextAnimator.setDuration(500);
                            upsideTextAnimator.start();
                        } else {
                            mNewStories.setVisibility(View.GONE);
                        }
                        return;
                    } else {
                        // An existing adapter is only notified and paging is reopened; the first
                        // reply with no cached adapter creates one bound to the shared feed list.
                        if (mUserFeedAdapter != null) {
                            isDataLoaded = true;
                            mUserFeedAdapter.notifyDataSetChanged();
                        } else {
                            mUserFeedAdapter = new UserFeedAdapter(this, posts, getActivity());
                            mUserFeedList.setAdapter(mUserFeedAdapter);
                        }
                        mLoaderImage.setVisibility(View.GONE);
                    }
                }
                // Stops the spinner for every feed reply that didn't return through the banner
                // path.
                mPullToRefreshLayout.setRefreshing(false);
            } else if (response instanceof PostLikeVO) {
                if (((PostLikeVO) response).getActivity() != null) {
                    // indexOf finds the liked post in the shared feed by equals; the row is
                    // redrawn only if found.
                    int position = UserFeedData.getInstance().getUserFeed().indexOf(((PostLikeVO) response).getActivity());
                    if (mUserFeedAdapter != null && position >= 0) {
                        mUserFeedAdapter.notifyItemChanged(position);
                    }
                }
            } else if (response instanceof CommunityActivityVO) {
                // A join counts as successful only when success and error are both null and an
                // activity came back; an error string is shown as is, and anything else shows the
                // generic failure text.
                if (((CommunityActivityVO) response).getSuccess() == null && ((CommunityActivityVO) response).getError() == null && ((CommunityActivityVO) response).getActivity() != null) {
                    CommonUtils.showToast("Community Joined Successfully", Toast.LENGTH_SHORT);
                } else if (((CommunityActivityVO) response).getError() != null) {
                    CommonUtils.showToast(((CommunityActivityVO) response).getError(), Toast.LENGTH_SHORT);
                    return;
                } else {
                    CommonUtils.showToast(getResources().getString(R.string.datafailure), Toast.LENGTH_SHORT);
                    return;
                }

                // Marks the joined community on the tapped activity and on every other feed item
                // with the same community id, once the join has succeeded.
                if (mCommunityActivity != null) {
                    mCommunityActivity.getDetails().getCommunity().setIs_member(true);
                }
                // Items without a community, or when the joined item has none, are left alone.
                for (UserFeedVO.Results.Activities activity : mUserFeedAdapter.getUserFeedActivities()) {
                    if (mCommunityActivity.getDetails().getCommunity() != null && activity.getDetails().getCommunity() != null)
                        if (mCommunityActivity.getDetails().getCommunity().getId() == activity.getDetails().getCommunity().getId()) {
                            activity.getDetails().getCommunity().setIs_member(true);
                        }
                }
                // Rebinds everything because any number of rows may have changed membership.
                if (mUserFeedAdapter != null) {
                    mUserFeedAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void updateViewsOnFailure(app.ixnevel.com.glo.Error.Error error) {
        // Without network, a feed failure shows a snackbar built with this fragment and the error
        // class; a like failure redraws the liked row; other failures only toast.
        if(error != null && error.getErrorCode() == Error.ERR_NO_NETWORK) {
            if(error.getErrorClass().equalsIgnoreCase("UserFeedVO")){
                CommonUtils.showSnackBar(this, getFragmentView().findViewById(R.id.coordinator_View), getResources().getString(R.string.network_unavailable), error.getErrorClass());
            } else if(error.getErrorClass().equalsIgnoreCase("PostLikeVO")){
                if (mUserFeedAdapter != null && mLikedPostPosition >= 0) {
                    mUserFeedAdapter.notifyItemChanged(mLikedPostPosition);
                }
                CommonUtils.showToast(getResources().getString(R.string.network_unavailable), Toast.LENGTH_SHORT);
            } else {
                CommonUtils.showToast(getResources().getString(R.string.network_unavailable), Toast.LENGTH_SHORT);
            }
        } else {
            // Other errors: a like failure redraws its row, a timeout and the remaining cases show
            // a snackbar with different messages.
            if(error.getErrorClass().equalsIgnoreCase("PostLikeVO")){
                CommonUtils.showToast(getResources().getString(R.string.some_error), Toast.LENGTH_SHORT);
                if (mUserFeedAdapter != null && mLikedPostPosition >= 0) {
                    mUserFeedAdapter.notifyItemChanged(mLikedPostPosition);
                }
            } else if (error.getErrorCode() == Error.ERR_NETWORK_TIMEOUT) {
                CommonUtils.showSnackBar(this, getFragmentView().findViewById(R.id.coordinator_View), getResources().getString(R.string.timeout_error), error.getErrorClass());
            } else {
                CommonUtils.showSnackBar(this, getFragmentView().findViewById(R.id.coordinator_View), getResources().getString(R.string.some_error), error.getErrorClass());
            }
        }
        // Shared cleanup for every failure: hide the loader, reopen paging, drop the paging
        // placeholder and stop the spinner.
        mLoaderImage.setVisibility(View.GONE);
        isDataLoaded = true;
        if (UserFeedData.getInstance().getUserFeed().contains(null)) {
            UserFeedData.getInstance().getUserFeed().remove(null);
            if (mUserFeedAdapter != null) {
                mUserFeedAdapter.notifyDataSetChanged();
            }
        }
        mPullToRefreshLayout.setRefreshing(false);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Marks HOME as the current screen and refreshes on every resume; the reload flag is only
        // cleared here.
        CommonUtils.CURRENT_FRAGMENT = FragmentOnScreen.HOME;
        onRefresh();
        if (UserFeedData.getInstance().isReload())
            UserFeedData.getInstance().setReload(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // DETAILS_ACTIVITY_REQUEST_CODE is also used by search. On return the feed is re-cached
        // and all rows rebound; the returned position is passed on but refreshViews does not use
        // it.
        if (requestCode == ConstantValues.DETAILS_ACTIVITY_REQUEST_CODE) {
            if (data != null) {
                int position = data.getIntExtra("position", -1);
                toCacheActivities(UserFeedData.getInstance().getUserFeed());
                refreshViews(position);
            }
        } else if (resultCode == ConstantValues.STATUS_UPDATED_SUCCESSFULLY) {
            // After a status update a progress dialog is shown and the feed is re-cached before
            // refreshing.
            CommonUtils.showProgressDialog(ConstantValues.PROGRESS_DIALOG_DEFAULT, false, false, false, getActivity());
            toCacheActivities(UserFeedData.getInstance().getUserFeed());
            onRefresh();
        }
    }

    /**
     * The activity is remembered even when it has no community, in which case no join request is
     * sent.
     */
    public void joinCommunity(UserFeedVO.Results.Activities activity) {
        mCommunityActivity = activity;
        CommunityController mCommunityController = UserFeedData.getInstance().getCommunityController(this);
        if (activity.getDetails().getCommunity() != null) {
            mCommunityController.joinCommunity(activity.getDetails().getCommunity().getId());
        }
    }

    /**
     * Rebinds every row whatever the position.
     */
    public void refreshViews(int position) {
        if (mUserFeedAdapter != null) {
            mUserFeedAdapter.notifyDataSetChanged();
        }
    }


    public void hideKeyboard() {
        // Needs the fragment attached to an activity, since getActivity() is used directly.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = getActivity().getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(getActivity());
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Opens the search screen with isCommunity false inside a "data" bundle; its result
            // comes back under DETAILS_ACTIVITY_REQUEST_CODE, which rebinds the feed.
            case R.id.action_search: {
                Intent searchActivity = new Intent(getActivity(), MainActivity.class);
                searchActivity.putExtra("launch_fragment_key", FragmentOnScreen.SEARCH);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isCommunity", false);
                searchActivity.putExtra("data", bundle);
                startActivityForResult(searchActivity, ConstantValues.DETAILS_ACTIVITY_REQUEST_CODE);
            }
        }
        // The search case has no break but is the only case, so every item reaches super.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNetworkChanged(String className) {
        Logger.verbose("net change", "net change");
        // A feed class name shows the loader and reruns loadContent, which fetches the first page
        // only if the shared feed is still empty; a like class name does nothing.
        if (className.equalsIgnoreCase("UserFeedVO")) {
            mLoaderImage.setVisibility(View.VISIBLE);
            loadContent();
        } else if (className.equalsIgnoreCase("PostLikeVO")) {

        }
    }

    @Override
    public void onThumbnailGenerated(int position, Bitmap videoThumbnail) {
        if (position >= 0) {
            // Stores the bitmap on the first attachment of the post at that position in the shared
            // feed, then redraws that row; negative positions are ignored.
            UserFeedData.getInstance().getUserFeed().get(position).getDetails().getPost().getAttachments()[0].setVideoThumbnail(videoThumbnail);
            mUserFeedAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onRefresh() {
        // An empty shared feed with network gives a full first load. A non-empty feed asks only
        // for newer posts, and the reply goes through the banner logic in updateViewsOnSuccess.
        CommonUtils.dismissDialog(getActivity());
        if (CommonUtils.isNetworkAvailable() && UserFeedData.getInstance().getUserFeed() != null && UserFeedData.getInstance().getUserFeed().size() == 0) {
            mLoaderImage.setVisibility(View.VISIBLE);
            CommonUtils.dismissSnackBar();
            loadContent();
        } else if (UserFeedData.getInstance().getUserFeed() != null && UserFeedData.getInstance().getUserFeed().size() > 0) {
            ArrayList<UserFeedVO.Results.Activities> mUserFeedData = UserFeedData.getInstance().getUserFeed();
            // The local top comes from the first item even if it was added locally, while the
            // update bound skips such items. Example: items local@1500, server@1400 give a local
            // top of 1500 and an update request since 1400. If every item is local, no request is
            // sent.
            mLatestLocalTimestamp = mUserFeedData.get(0).getDetails().getCreated_at().getUnix_time();
            // request updates newer than the first post that came from the server
            for (UserFeedVO.Results.Activities activities : mUserFeedData) {
                if (!activities.isAddedLocally()) {
                    mLatestTimestamp = activities.getDetails().getCreated_at().getUnix_time();
                    UserFeedController userFeedController = ControllerFactory.getUserFeedController(this);
                    userFeedController.getUserFeedUpdate(mLatestTimestamp);
                    return;
                }
            }
        }
    }

    /**
     * Reads the "recentPosts" preference and, if it deserializes, shows it through a new adapter
     * over cachedActivities; read errors are printed and nothing is shown.
     */
    private void getCachedData()
    {
        PrefHelper mPrefHelper = PrefHelper.getInstance();
        String recentPost = mPrefHelper.getValue("recentPosts");
        if (null != recentPost) {
            UserFeedVO cachedFeed = null;
            try {
                cachedFeed = fromString(recentPost);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            // A cache that no longer reads back, for example after a class change, is not shown.
            if (cachedFeed == null) {
                return;
            }
            cachedActivities.clear();
            // Arrays.asList wraps the cached array and addAll copies its elements into the
            // retained list.
            cachedActivities.addAll(Arrays.asList(cachedFeed.getResults().getActivities()));
            UserFeedData.getInstance().setCachedActivities(cachedActivities);
            mUserFeedAdapter = new UserFeedAdapter(this, cachedActivities, getActivity());
            mUserFeedList.setVisibility(View.VISIBLE);
            mUserFeedList.setAdapter(mUserFeedAdapter);
        }
    }
    /**
     * Saves at most the first RESULT_PER_PAGE posts as a new UserFeedVO with only
     * results.activities set. Example: 25 posts save 10, 3 posts save 3. A null or empty list
     * writes nothing, so the earlier cache stays.
     */
    private void toCacheActivities(ArrayList<UserFeedVO.Results.Activities> posts) {
        if (null != posts && posts.size() > 0) {
            PrefHelper prefHelper = PrefHelper.getInstance();
            List<UserFeedVO.Results.Activities> topMostPosts = posts;
            UserFeedVO feed = new UserFeedVO();
            UserFeedVO.Results results = new UserFeedVO.Results();
            UserFeedVO.Results.Activities[] activityData;
            // posts is the shared feed, which UserFeedData merges into on a background thread
            // under its own lock, so the front is copied under that lock too.
            synchronized (UserFeedData.getInstance()) {
                // subList is a view of the shared list, so it is copied into the array before the
                // lock is released; serialization then works from that snapshot of references.
                topMostPosts = topMostPosts.subList(0, Math.min(RESULT_PER_PAGE, topMostPosts.size()));
                activityData = new UserFeedVO.Results.Activities[topMostPosts.size()];
                for (int i = 0; i < topMostPosts.size(); i++) {
                    activityData[i] = topMostPosts.get(i);
                }
            }
            results.setActivities(activityData);
            feed.setResults(results);
            try {
                // Serialization needs the activities and everything they hold to be Serializable;
                // otherwise the NotSerializableException, an IOException, is caught and the old
                // cache stays.
                prefHelper.saveRecentPosts(toString(feed));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static overload that takes an argument, so it does not replace Object.toString(). It writes
     * Java serialization bytes and Base64-encodes them with DEFAULT flags, which add line breaks
     * that decode accepts.
     */
    private static String toString(Object o) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(o);
        oos.close();
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Reverses toString: Base64-decode, read one object, and cast it to UserFeedVO, so data of
     * another type fails at the cast.
     */
    private static UserFeedVO fromString(String s) throws IOException ,
            ClassNotFoundException {
        byte [] data = Base64.decode( s, Base64.DEFAULT );
        ObjectInputStream ois = new ObjectInputStream( new ByteArrayInputStream(data));
        Object o = ois.readObject();
        ois.close();
        return (UserFeedVO)o;
    }
}
