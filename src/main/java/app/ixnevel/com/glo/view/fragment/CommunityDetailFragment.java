/*
 * Shows one community's header and its post list in a RecyclerView, with paging on scroll,
 * pull-to-refresh, join and leave, and links to post details, members, post creation and search.
 * Posts live in the shared CommunityPostData list: adapter position 0 is the community header, and
 * a position p above 0 maps to list index p-1. loadContent asks controllers for a page of posts
 * and for the community details, and the answers come back through updateViewsOnSuccess or
 * updateViewsOnFailure, which branch on the result's class. Join and leave answers update
 * mCommunity, MainActivity, rows in the local recent-search table and the shared user feed in
 * UserFeedData.
 */
package app.ixnevel.com.glo.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.ixnevel.com.glo.Error.Error;
import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.app.ConstantValues;
import app.ixnevel.com.glo.common.utility.FragmentOnScreen;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.common.utils.CommunityPostData;
import app.ixnevel.com.glo.common.utils.UserFeedData;
import app.ixnevel.com.glo.framework.controller.CommunityController;
import app.ixnevel.com.glo.framework.controller.ControllerFactory;
import app.ixnevel.com.glo.framework.iface.CustomItemClickListener;
import app.ixnevel.com.glo.framework.iface.NetworkCallback;
import app.ixnevel.com.glo.view.FontUtility.RalewayBoldTextView;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularTextView;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.adapter.CommunityDetailAdapter;
import app.ixnevel.com.glo.view.model.vo.CommunityActivityVO;
import app.ixnevel.com.glo.view.model.vo.CommunityLikeVO;
import app.ixnevel.com.glo.view.model.vo.CommunityPostsVO;
import app.ixnevel.com.glo.view.model.vo.MyCommunityVO;
import app.ixnevel.com.glo.view.model.vo.PostViewVO;
import app.ixnevel.com.glo.view.model.vo.Recent_Search_Community_DB_VO;
import app.ixnevel.com.glo.view.model.vo.UserFeedTitleDataVO;
import app.ixnevel.com.glo.view.model.vo.UserFeedVO;

import com.activeandroid.query.Select;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Serves as the adapter's item click listener, the swipe layout's refresh listener and a network
 * callback; request results reach it through the overridden BaseFragment hooks
 * updateViewsOnSuccess and updateViewsOnFailure.
 */
public class CommunityDetailFragment extends BaseFragment implements CustomItemClickListener,SwipeRefreshLayout.OnRefreshListener, NetworkCallback {

    private CommunityController mCommunityController;
    private CommunityDetailAdapter mCommunityDetailAdapter;
    private RecyclerView mCommunityDetailRecyclerView;
    /**
     * Post total reported by the server; scroll paging continues only while the shared list holds
     * fewer posts than this, so it stays at zero and allows no paging until the first posts
     * response.
     */
    private int mTotalCount;
    private SwipeRefreshLayout mPullToRefreshLayout;
    private RalewayBoldTextView mNoPostAvailableView;
    /**
     * Paging cursor: the created_at unix time of the last post in the shared list, set by the
     * scroll listener just before loadContent.
     */
    private String mNextTimestamp;
    private MyCommunityVO.Results.Communities mCommunity;
    /**
     * Set when the scroll listener starts a page request and cleared on a posts success or on any
     * failure, so only one page request is in flight at a time.
     */
    private boolean mIsLoading = false;
    /**
     * True when the tapped view was the Comment label; moveToPostDetails forwards it as the
     * isComment extra.
     */
    private boolean isCommentClick = false;
    private int PER_PAGE = 10;
    /**
     * Adapter position of the last tapped post; the list index is this minus one, and both the
     * PostViewVO result and moveToPostDetails read it.
     */
    private int mUserSelectedPostPosition;
    private ImageView loaderImage;
    private  RalewayBoldTextView toolbarTitle;
    private String wasCommunityDashboard="";
    /**
     * Index into the UserFeedData feed of the activity entry that opened this screen; stays -1
     * when the argument is absent, which skips the per-entry feed update after join or leave.
     */
    private int mActivityPosition = -1;
    /**
     * Unix time of the newest server post, sent by onRefresh to ask for newer posts.
     */
    private String mLatestTimestamp;

    /**
     * Positions above 0 are posts and open their details; position 0 is the header, whose buttons
     * are told apart only by their visible text.
     */
    @Override
    public void onItemClick(View v, int position) {

        if (position > 0) {
            mUserSelectedPostPosition = position;
            // Reset on every click so that a previous Comment tap does not carry over to a plain
            // tap on a post.
            isCommentClick = false;
            if (v instanceof RalewayRegularTextView) {
                // Case-insensitive match on the label text, so renaming the label in the adapter
                // or the resources changes what the tap does.
                if (((RalewayRegularTextView) v).getText().toString().equalsIgnoreCase("Comment")) {
                    isCommentClick = true;
                }
            }
            // A post is marked read only on its first opening; for example position 3 checks list
            // index 2.
            if(!CommunityPostData.getInstance().getCommunityPosts().get(position-1).isViewed()){
                setPostRead(position);
            }
            moveToPostDetails();
        } else if (position == 0) {
            // Casts the header view without a type check, so every clickable header view must be a
            // RalewayRegularTextView.
            if(((RalewayRegularTextView) v).getText().toString().equalsIgnoreCase("join")){
                // The progress dialog stays up until updateViewsOnSuccess or updateViewsOnFailure
                // calls dismissDialog.
                CommonUtils.showProgressDialog(ConstantValues.PROGRESS_DIALOG_DEFAULT, false, false,false, getActivity());
                joinCommunity();
            } else if (((RalewayRegularTextView) v).getText().toString().equalsIgnoreCase("leave")){
                CommonUtils.showProgressDialog(ConstantValues.PROGRESS_DIALOG_DEFAULT, false, false,false, getActivity());
                leaveCommunity();
            } else if (((RalewayRegularTextView) v).getText().toString().equalsIgnoreCase("members")){
                Intent membersActivity=new Intent(getActivity(),MainActivity.class);
                membersActivity.putExtra("launch_fragment_key", FragmentOnScreen.COMMUNITY_MEMBERS);
                membersActivity.putExtra("communityid",mCommunity.getId());
                startActivity(membersActivity);
            } else if (((RalewayRegularTextView) v).getText().toString().equalsIgnoreCase("create post")){
                Intent createPostActivity=new Intent(getActivity(),MainActivity.class);
                createPostActivity.putExtra("launch_fragment_key", FragmentOnScreen.CREATE_POST);
                createPostActivity.putExtra("community",mCommunity);
                // When the create-post screen returns DETAILS_CREATE_POST_RESPONSE_CODE,
                // onActivityResult calls onRefresh to pull in the new post.
                startActivityForResult(createPostActivity, ConstantValues.DETAILS_CREATE_POST_REQUEST_CODE);
            }
        }
    }


    @Override
    protected void initializeAttributes() {

        // Assumes the arguments bundle is present; a fragment created without arguments throws
        // here.
        Bundle bundle = getArguments();

        if (bundle.containsKey("community_data")) {
            mCommunity = (MyCommunityVO.Results.Communities) bundle.getSerializable("community_data");
        }
        if (bundle.containsKey("")) {
            wasCommunityDashboard = (String) bundle.getSerializable("");
        }
        // The position is read as a Serializable and unboxed into an int.
        if (bundle.containsKey("position")) {
            mActivityPosition = (Integer) bundle.getSerializable("position");
        }
        setupToolbarLayout();
    }

    /**
     * The title starts empty; the scroll listener fills it with the community name once the header
     * scrolls out of view.
     */
    public void setupToolbarLayout() {
        Toolbar toolbar = (Toolbar) getFragmentView().findViewById(R.id.toolbar);
        toolbarTitle = (RalewayBoldTextView) getFragmentView().findViewById(R.id.toolbar_title);
        loaderImage = (ImageView) getFragmentView().findViewById(R.id.loaderImage);
        CommonUtils.loadGifImage(loaderImage,getActivity());
        toolbarTitle.setText("");
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Clearing the action bar title leaves toolbar_title as the only visible title.
            actionBar.setTitle(null);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items left by the activity or earlier fragments before inflating, so the search
        // item is not duplicated.
        menu.clear();
        inflater.inflate(R.menu.base_activity_with_nav_drawer, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_search);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Search opens a new MainActivity on the post search screen for this community id, then
        // falls through to super.
        switch (item.getItemId()) {
            case R.id.action_search:
                Intent searchPostActivity=new Intent(getActivity(),MainActivity.class);
                searchPostActivity.putExtra("launch_fragment_key", FragmentOnScreen.COMMUNITY_POST_SEARCH);
                searchPostActivity.putExtra("communityid",mCommunity.getId());
                startActivity(searchPostActivity);
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * This method is used to initialize the views
     */
    @Override
    protected void initializeViews(Bundle savedInstanceState) {
        // Builds the adapter with mCommunity, which initializeAttributes reads from the arguments.
        mCommunityDetailRecyclerView = (RecyclerView) getFragmentView().findViewById(R.id.community_detail_recycler);
        mCommunityDetailRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mPullToRefreshLayout=(SwipeRefreshLayout)getFragmentView().findViewById(R.id.pull_refresh_layout);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mPullToRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_dark);
        mCommunityDetailAdapter = new CommunityDetailAdapter(this, getActivity(), mCommunity, this);
        mCommunityDetailRecyclerView.setAdapter(mCommunityDetailAdapter);
        mNoPostAvailableView = (RalewayBoldTextView) getFragmentView().findViewById(R.id.no_post_avaialable);
        mCommunityDetailRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) mCommunityDetailRecyclerView.getLayoutManager();
                // Offset of the first child's top edge; it is below zero once the list has
                // scrolled down.
                int topRowVerticalPosition = (mCommunityDetailRecyclerView == null || mCommunityDetailRecyclerView.getChildCount() == 0) ?
                        0 : mCommunityDetailRecyclerView.getChildAt(0).getTop();
                // Pull-to-refresh is enabled only when the list sits at its very top, so scrolling
                // upward inside the list does not trigger a refresh.
                mPullToRefreshLayout.setEnabled(topRowVerticalPosition >= 0);


                // Once the header at position 0 has left the screen, the toolbar shows the
                // community name instead.
                if (layoutManager.findFirstVisibleItemPosition() >= 1) {
                    toolbarTitle.setText(mCommunity.getName());
                } else {
                    toolbarTitle.setText("");
                }

                if (CommunityPostData.getInstance().getCommunityPosts().size() < mTotalCount) {
                    if (!mIsLoading) {
                        // Prefetches when the last fully visible row is within six rows of the
                        // end; with a header and 10 posts, itemCount is 11 and loading starts once
                        // row 5 is fully shown.
                        if (layoutManager.findLastCompletelyVisibleItemPosition() >= layoutManager.getItemCount() - 6) {
                            mIsLoading = true;
                            // Only the cursor changes here; loadContent sends it along with
                            // PER_PAGE.
                            mNextTimestamp = CommunityPostData.getInstance().getCommunityPosts()
                                    .get(CommunityPostData.getInstance().getCommunityPosts()
                                            .size() - 1).getCreated_at().getUnix_time();
                            loadContent();
                        }
                    } else {
                        // While a page is loading, reaching the last row (index equals list size
                        // because the header adds one) shows a blocking dialog until the answer
                        // arrives.
                        if (layoutManager.findLastVisibleItemPosition() == CommunityPostData.getInstance().getCommunityPosts().size() ) {
                            CommonUtils.showProgressDialog(ConstantValues.PROGRESS_DIALOG_DEFAULT, false, false, false, getActivity());
                        }
                    }
                }
            }
        });
    }


    /**
     * Position 0 is the header and is ignored; the CommunityLikeVO answer redraws every row.
     */
    public void addLikes(int postId,int position) {
        if(position>0){
            CommunityController mController = CommunityPostData.getInstance().getCommunityController(this);
            mController.addLikes(String.valueOf(postId));
        }
    }

    @Override
    protected void loadContent() {
        // Each load fetches the next posts page and the community details. mNextTimestamp stays
        // null until scrolling sets it, so the first request passes null.
        mCommunityController = CommunityPostData.getInstance().getCommunityController(this);
        if (mCommunity != null) {
            mCommunityController.getCommunityPosts(mCommunity.getId(), PER_PAGE, mNextTimestamp);
        }
        // Community details go through a separate controller from ControllerFactory; both requests
        // are skipped when mCommunity is null.
        CommunityController communityController = ControllerFactory.getCommunityController(this);
        if (mCommunity != null) {
            communityController.getCommunityDetails(mCommunity.getId());
        }
    }

    @Override
    protected int initializeLayoutId() {
        // Set here so the options menu callbacks run for this fragment.
        setHasOptionsMenu(true);
        return R.layout.fragment_community_detail;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Back from post details: rows 1 through the list size are rebound so each post row reads
        // its shared post object again.
        if (resultCode == ConstantValues.DETAILS_COMMUNITY_POST_RESPONSE_CODE) {
            if(mCommunityDetailAdapter!=null) {
                mCommunityDetailAdapter.notifyItemRangeChanged(1,CommunityPostData.getInstance().getCommunityPosts().size());
            }
        } else if(resultCode==ConstantValues.DETAILS_CREATE_POST_RESPONSE_CODE){
            // After a new post, onRefresh asks for posts newer than the newest server post instead
            // of reloading every page.
            onRefresh();
        }
    }

    @Override
    public boolean onBackPress() {
        return false;
    }

    @Override
    protected void updateViewsOnSuccess(Object object) {

        // Dismisses any progress dialog first, whichever result arrived.
        CommonUtils.dismissDialog(getActivity());

        if (object instanceof CommunityPostsVO) {
            mIsLoading = false;
            mPullToRefreshLayout.setRefreshing(false);
            // A success field together with an empty shared list means there are no posts, so the
            // empty-state view replaces the loader; this branch only reads the list size and never
            // adds posts.
            if (((CommunityPostsVO) object).getSuccess() != null && CommunityPostData.getInstance().getCommunityPosts().size()<=0) {
                loaderImage.setVisibility(View.GONE);
                mNoPostAvailableView.setVisibility(View.VISIBLE);
            } else {
                mNoPostAvailableView.setVisibility(View.GONE);
                if(object!=null && ((CommunityPostsVO)object).getResults()!=null && ((CommunityPostsVO)object).getResults().getPosts()!=null){
                    // The total arrives as a string; a non-numeric value throws
                    // NumberFormatException.
                    mTotalCount = Integer.valueOf(((CommunityPostsVO) object).getResults().getTotal());
                    // Copies the total onto the community so the header shows the current post
                    // count.
                    mCommunity.setPosts_count(mTotalCount);
                    mCommunityDetailAdapter.updateCommunity(mCommunity);
                    mCommunityDetailAdapter.notifyDataSetChanged();
                    loaderImage.setVisibility(View.GONE);
                } else {
                    loaderImage.setVisibility(View.GONE);
                }
            }
        } else if (object instanceof CommunityActivityVO) {
            // A join answer has neither success nor error set but carries an activity whose
            // details hold the updated community.
            if (((CommunityActivityVO) object).getSuccess() == null && ((CommunityActivityVO) object).getError() == null && ((CommunityActivityVO) object).getActivity() != null) {
                // The server copy replaces mCommunity, so the header, MainActivity and the feed
                // all receive the new membership flags and counts.
                mCommunity=((CommunityActivityVO) object).getActivity().getDetails().getCommunity();
                mCommunityDetailAdapter.updateViews(mCommunity);
                ((MainActivity) getActivity()).setUpdatedCommunity(mCommunity,"join");
                // Only when a recent-search row with this id already exists, a row object is saved
                // with the id, the current time in milliseconds and the community as Gson JSON.
                if (checkIfExistInDB()){
                    Recent_Search_Community_DB_VO community_db_object = new Recent_Search_Community_DB_VO();
                    Gson mGson = new Gson();
                    String community_json = mGson.toJson(mCommunity);
                    Calendar c = Calendar.getInstance();
                    long mseconds = c.getTimeInMillis();
                    community_db_object.communityId = mCommunity.getId();
                    community_db_object.time = mseconds;
                    community_db_object.community = community_json;
                    community_db_object.save();
                }

                // The bounds check keeps a stale index from throwing; the feed entry that opened
                // this screen gets the new community, and so does the first of its title data
                // items that holds community data.
                if (mActivityPosition >= 0 && UserFeedData.getInstance().getUserFeed().size() > mActivityPosition) {
                    UserFeedVO.Results.Activities activities = UserFeedData.getInstance().getUserFeed().get(mActivityPosition);
                    activities.getDetails().setCommunity(mCommunity);
                    for (int i = 0; i < UserFeedData.getInstance().getUserFeed().get(mActivityPosition).getTitleDataFeed().length; i++) {
                        if (UserFeedData.getInstance().getUserFeed().get(mActivityPosition).getTitleDataFeed()[i] instanceof UserFeedTitleDataVO) {
                            UserFeedTitleDataVO dataObject = (UserFeedTitleDataVO) UserFeedData.getInstance().getUserFeed().get(mActivityPosition).getTitleDataFeed()[i];
                            if (dataObject.getCommunityTitleData() != null) {
                                dataObject.setCommunityTitleData(mCommunity);
                                break;
                            }
                        }
                    }
                }
                // Redraws only the header row.
                mCommunityDetailAdapter.notifyItemChanged(0);

                // Copies is_member onto every feed activity whose community has the same id, not
                // only the one at mActivityPosition.
                for (UserFeedVO.Results.Activities activity : UserFeedData.getInstance().getUserFeed()) {
                    //update the community's membership status in the feed
                    if (mCommunity != null && activity.getDetails().getCommunity() != null) {
                        if (mCommunity.getId() == activity.getDetails().getCommunity().getId()) {
                            activity.getDetails().getCommunity().setIs_member(mCommunity.is_member());
                        }
                    }
                }
                // Sets the reload flag in UserFeedData so the shared feed is marked for reloading.
                UserFeedData.getInstance().setReload(true);

            } else if (((CommunityActivityVO) object).getSuccess() != null && ((CommunityActivityVO) object).getActivity() == null) {
                // For example, 12 members become 11, and every join, leave, invite and create-post
                // flag is set for a non-member.
                mCommunity.setMembers_count(mCommunity.getMembers_count() - 1);
                mCommunity.setCan_join(true);
                mCommunity.setCan_leave(false);
                mCommunity.setIs_member(false);
                mCommunity.setCan_invite(false);
                mCommunity.setCan_create_posts(false);
                mCommunityDetailAdapter.updateViews(mCommunity);
                ((MainActivity) getActivity()).setUpdatedCommunity(mCommunity,"leave");
                if (checkIfExistInDB()){
                    Recent_Search_Community_DB_VO community_db_object = new Recent_Search_Community_DB_VO();
                    Gson mGson = new Gson();
                    String community_json = mGson.toJson(mCommunity);
                    Calendar c = Calendar.getInstance();
                    long mseconds = c.getTimeInMillis();
                    community_db_object.communityId = mCommunity.getId();
                    community_db_object.time = mseconds;
                    community_db_object.community = community_json;
                    community_db_object.save();
                }
                if (mActivityPosition >= 0&&UserFeedData.getInstance().getUserFeed().size()>mActivityPosition) {
                    UserFeedVO.Results.Activities activities = UserFeedData.getInstance().getUserFeed().get(mActivityPosition);
                    activities.getDetails().setCommunity(mCommunity);
                    for (int i = 0; i < UserFeedData.getInstance().getUserFeed().get(mActivityPosition).getTitleDataFeed().length; i++) {
                        if (UserFeedData.getInstance().getUserFeed().get(mActivityPosition).getTitleDataFeed()[i] instanceof UserFeedTitleDataVO) {
                            UserFeedTitleDataVO dataObject = (UserFeedTitleDataVO) UserFeedData.getInstance().getUserFeed().get(mActivityPosition).getTitleDataFeed()[i];
                            if (dataObject.getCommunityTitleData() != null) {
                                dataObject.setCommunityTitleData(mCommunity);
                                break;
                            }
                        }
                    }
                }
                mCommunityDetailAdapter.notifyItemChanged(0);

                for (UserFeedVO.Results.Activities activity : UserFeedData.getInstance().getUserFeed()) {
                    //update the community's membership status in the feed
                    if (mCommunity != null && activity.getDetails().getCommunity() != null) {
                        if (mCommunity.getId() == activity.getDetails().getCommunity().getId()) {
                            activity.getDetails().getCommunity().setIs_member(mCommunity.is_member());
                        }
                    }
                }
                UserFeedData.getInstance().setReload(true);

            } else if (((CommunityActivityVO) object).getError() != null) {
                CommonUtils.showToast(((CommunityActivityVO) object).getError(), Toast.LENGTH_SHORT);
                mCommunityDetailAdapter.updateViews(null);
            } else {
                // Any other shape of answer gets the generic data-failure toast.
                CommonUtils.showToast(getResources().getString(R.string.datafailure), Toast.LENGTH_SHORT);
            }
        } else if (object instanceof CommunityLikeVO) {
            // A like answer redraws every row, since the like state is read from the shared post
            // objects.
            mCommunityDetailAdapter.notifyDataSetChanged();
        } else if (object instanceof PostViewVO) {
            // Copies the server view count onto the selected post; for example selected position 4
            // updates list index 3 and redraws row 4.
            CommunityPostData.getInstance().getCommunityPosts().get(mUserSelectedPostPosition - 1).setViews_count(((PostViewVO) object).getPost().getViews_count());
            mCommunityDetailAdapter.notifyItemChanged(mUserSelectedPostPosition);
        } else if (object instanceof MyCommunityVO.Results) {
            // The details answer replaces mCommunity and refreshes the stored recent-search row,
            // but the adapter is not redrawn here.
            mCommunity=((MyCommunityVO.Results)object).getCommunity();
            if (checkIfExistInDB()){
                Recent_Search_Community_DB_VO community_db_object = new Recent_Search_Community_DB_VO();
                Gson mGson = new Gson();
                String community_json = mGson.toJson(mCommunity);
                Calendar c = Calendar.getInstance();
                long mseconds = c.getTimeInMillis();
                community_db_object.communityId = mCommunity.getId();
                community_db_object.time = mseconds;
                community_db_object.community = community_json;
                community_db_object.save();
            }
        }
    }

    /**
     * Loads the whole recent-search table and scans it linearly, comparing each stored id, cast to
     * int, with the current community id.
     */
    public boolean checkIfExistInDB(){
        boolean isExist=false;
        List<Recent_Search_Community_DB_VO> communityModelListDB =new Select().from(Recent_Search_Community_DB_VO.class).execute();

        for (int i=0;i<communityModelListDB.size();i++){
            Integer communityId = (int)communityModelListDB.get(i).communityId;
            if(communityId.equals((mCommunity.getId()))){
                isExist=true;
                break;
            }
        }
        return isExist;
    }

    /**
     * Sends a view-count increment for the post at list index position-1; the PostViewVO answer
     * updates the post at mUserSelectedPostPosition, not at this argument.
     */
    public void setPostViewCount(int position) {

        CommunityPostsVO.Results.Posts userSelectedpost = CommunityPostData.getInstance().getCommunityPosts().get(position - 1);
        CommunityController mController = ControllerFactory.getCommunityController(this);
        mController.incrementPostViewCount(userSelectedpost.getId());

    }

    /**
     * Opens post details in a new MainActivity with the post object;
     * DETAILS_COMMUNITY_POST_RESPONSE_CODE as the result code makes onActivityResult rebind the
     * post rows.
     */
    private void moveToPostDetails() {

        Intent postDetailsActivity = new Intent(getActivity(), MainActivity.class);
        postDetailsActivity.putExtra("launch_fragment_key", FragmentOnScreen.COMMUNITY_POST_DETAILS);

        // The isComment extra is added only when true, so the receiver sees it absent rather than
        // false on a plain tap.
        if (isCommentClick) {
            postDetailsActivity.putExtra("isComment", isCommentClick);
        }

        postDetailsActivity.putExtra("post", CommunityPostData.getInstance().getCommunityPosts().get(mUserSelectedPostPosition - 1));
        startActivityForResult(postDetailsActivity, ConstantValues.DETAILS_ACTIVITY_REQUEST_CODE);
    }


    /**
     * Marks the post viewed and lowers the unviewed count locally, with no server request; the
     * "read" tag passes the new count to MainActivity.
     */
    public void setPostRead(int position) {
        CommunityPostsVO.Results.Posts userSelectedpost = CommunityPostData.getInstance().getCommunityPosts().get(position - 1);
        userSelectedpost.setViewed(true);

        mCommunity.setUnviewed_posts_count(mCommunity.getUnviewed_posts_count()-1);
        ((MainActivity) getActivity()).setUpdatedCommunity(mCommunity,"read");
        mCommunityDetailAdapter.notifyItemChanged(position);
    }

    /**
     * Uses the controller held by UserFeedData; its CommunityActivityVO answer is handled by the
     * join branch of updateViewsOnSuccess.
     */
    public void joinCommunity() {
        CommunityController mController = UserFeedData.getInstance().getCommunityController(this);
        mController.joinCommunity(mCommunity.getId());
    }

    /**
     * The leave answer is handled by the success-without-activity branch of updateViewsOnSuccess.
     */
    public void leaveCommunity() {
        CommunityController mController = ControllerFactory.getCommunityController(this);
        mController.leaveCommunity(mCommunity.getId());
    }


    /**
     * Clears the loading flag, the refresh spinner, the loader and any dialog, so paging and
     * pull-to-refresh can be tried again after a failure.
     */
    @Override
    protected void updateViewsOnFailure(app.ixnevel.com.glo.Error.Error error) {

        mIsLoading=false;
        mPullToRefreshLayout.setRefreshing(false);
        loaderImage.setVisibility(View.GONE);
        CommonUtils.dismissDialog(getActivity());
        // The error class names which request failed; a no-network error picks the network
        // message, and any other error picks the data-failure message.
        if (error != null && error.getErrorCode() == Error.ERR_NO_NETWORK) {
            if (error.getErrorClass().equalsIgnoreCase("CommunityLikeVO")) {
                mCommunityDetailAdapter.notifyDataSetChanged();
                CommonUtils.showToast(getResources().getString(R.string.network_unavailable), Toast.LENGTH_SHORT);
            } else if(error.getErrorClass().equalsIgnoreCase("CommunityPostsVO")){
                if (CommunityPostData.getInstance().getCommunityPosts().size() <= 0) {
                    // With no posts on screen, a snackbar in the coordinator view is used instead
                    // of a toast, passing the error class along.
                    CommonUtils.showSnackBar(this, getFragmentView().findViewById(R.id.coordinator_View), getResources().getString(R.string.network_unavailable), error.getErrorClass());
                } else {
                    CommonUtils.showToast(getResources().getString(R.string.network_unavailable), Toast.LENGTH_SHORT);
                }

            } else {
                CommonUtils.showToast(getResources().getString(R.string.network_unavailable), Toast.LENGTH_SHORT);
            }
        } else {
            // The error may be null on this path, so each getErrorClass call is guarded.
            if (error != null && error.getErrorClass().equalsIgnoreCase("CommunityLikeVO")) {
                mCommunityDetailAdapter.notifyDataSetChanged();
                CommonUtils.showToast(getResources().getString(R.string.datafailure), Toast.LENGTH_SHORT);
            } else if(error != null && error.getErrorClass().equalsIgnoreCase("CommunityPostsVO")){
                if (CommunityPostData.getInstance().getCommunityPosts().size() <= 0) {
                    CommonUtils.showSnackBar(this, getFragmentView().findViewById(R.id.coordinator_View), getResources().getString(R.string.datafailure), error.getErrorClass());
                } else {
                    CommonUtils.showToast(getResources().getString(R.string.datafailure), Toast.LENGTH_SHORT);
                }

            } else {
                CommonUtils.showToast(getResources().getString(R.string.datafailure), Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onNetworkChanged(String className) {
        if (className.equalsIgnoreCase("CommunityPostsVO")) {
            loadContent();
        }
    }

    @Override
    public void onRefresh() {
        CommonUtils.dismissDialog(getActivity());
        // With no network and an empty list, control drops to the else branch, finds no posts and
        // stops the spinner.
        if(CommonUtils.isNetworkAvailable() && CommunityPostData.getInstance().getCommunityPosts()!=null && CommunityPostData.getInstance().getCommunityPosts().size() == 0){
            loadContent();
        }else {
            if(CommunityPostData.getInstance().getCommunityPosts() != null && CommunityPostData.getInstance().getCommunityPosts().size() > 0) {
                ArrayList<CommunityPostsVO.Results.Posts> mCommunityPostData = CommunityPostData.getInstance().getCommunityPosts();
                // fetch updates newer than the first post that came from the server
                for (CommunityPostsVO.Results.Posts post : mCommunityPostData) {
                    // Locally added posts are skipped; the first post from the server is taken as
                    // the newest, and the method returns after sending one request.
                    if (!post.isAddedLocally()) {
                        mLatestTimestamp = post.getCreated_at().getUnix_time();
                        CommunityPostData.getInstance().getCommunityController(this).getCommunityPostsUpdate(mCommunity.getId(), mLatestTimestamp);
                        return;
                    }
                }
            }
            // No request was made, so no answer will stop the spinner.
            mPullToRefreshLayout.setRefreshing(false);
        }

    }

}
