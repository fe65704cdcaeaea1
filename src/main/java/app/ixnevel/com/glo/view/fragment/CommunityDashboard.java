/*
 * Shows the signed-in user's communities in a three-column grid and fetches them from a community
 * controller 48 at a time. initializeViews sets up the grid and a scroll listener, and loadContent
 * sends the request for the page held in mPageNumber. updateViewsOnSuccess appends each returned
 * page to mMyCommunityList and takes the server's total, and scrolling near the end requests the
 * next page while mIsLoading blocks overlapping requests. Tapping a tile or the search action
 * opens MainActivity for a result, and onActivityResult applies the returned joins and leaves to
 * the same list and count.
 */
package app.ixnevel.com.glo.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import app.ixnevel.com.glo.Error.Error;
import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.app.ConstantValues;
import app.ixnevel.com.glo.common.utility.FragmentOnScreen;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.common.utils.CommunityPostData;
import app.ixnevel.com.glo.common.utils.PrefHelper;
import app.ixnevel.com.glo.framework.controller.CommunityController;
import app.ixnevel.com.glo.framework.controller.ControllerFactory;
import app.ixnevel.com.glo.framework.iface.CustomItemClickListener;
import app.ixnevel.com.glo.framework.iface.NetworkCallback;
import app.ixnevel.com.glo.view.FontUtility.RalewayBoldTextView;
import app.ixnevel.com.glo.view.activities.HomeActivity;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.adapter.CommunityDashboardAdapter;
import app.ixnevel.com.glo.view.model.ro.UserInfoRO;
import app.ixnevel.com.glo.view.model.vo.MyCommunityVO;
import app.ixnevel.com.glo.view.model.vo.UpdateCommunityList;
import app.ixnevel.com.glo.view.model.vo.UserInfoVO;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * CommunityDashBoard class shows the communities the user belongs to, loaded page by page
 */
public class CommunityDashboard extends BaseFragment implements NetworkCallback, CustomItemClickListener {

    private RecyclerView mCommunitiesRecyclerView;
    /**
     * Backing list shared with the adapter, which is given this same instance, so edits here show
     * up after notifyDataSetChanged.
     */
    private List<MyCommunityVO.Results.Communities> mMyCommunityList = new ArrayList<>();
    private RalewayBoldTextView toolbarTitle;
    /**
     * One-based page index, advanced by the scroll listener before each further request.
     */
    private int mPageNumber = 1;
    /**
     * Page size sent with every request; 48 items fill 16 rows of the three-column grid.
     */
    private int PER_PAGE = 48;
    /**
     * Server-reported total, set on each successful page and adjusted locally by one per join or
     * leave so the toolbar count and the more-pages check stay current.
     */
    private int mTotalCount;
    /**
     * Set when a next-page request starts and cleared by both success and failure, so scrolling
     * cannot fire a second request while one is pending.
     */
    private boolean mIsLoading = false;
    private MyCommunityVO.Results.Communities mReturnedCommunity;
    private ArrayList<UpdateCommunityList> mReturnedCommunities;
    private ImageView mLoaderImage;
    int mPosition;

    private CommunityDashboardAdapter mCommunityDashboardAdapter;


    @Override
    protected void initializeAttributes() {

        setupToolbarLayout();
    }

    @Override
    public void onItemClick(View v, int position) {

        mPosition = position;
        // The shared posts holder is emptied before the detail screen opens, so that screen does
        // not start with another community's posts.
        CommunityPostData.getInstance().getCommunityPosts().clear();
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("launch_fragment_key", FragmentOnScreen.COMMUNITY_DETAIL);
        intent.putExtra("", "COMMUNITYDASHBOARD");
        intent.putExtra("community_key", mMyCommunityList.get(position));

        // The detail screen reports back through onActivityResult, which acts only on
        // DETAILS_COMMUNITY_RESPONSE_CODE with non-null data.
        startActivityForResult(intent, ConstantValues.DETAILS_ACTIVITY_REQUEST_CODE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The menu is cleared first so items already added by the host are not shown twice after
        // this fragment inflates its own.
        menu.clear();
        // Inflate the menu to use in the action bar
        inflater.inflate(R.menu.base_activity_with_nav_drawer, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        menu.findItem(R.id.action_search);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ConstantValues.DETAILS_COMMUNITY_RESPONSE_CODE && data != null) {
            // A single community comes back from the detail screen, and a list of actioned
            // communities comes back from search.
            mReturnedCommunity = (MyCommunityVO.Results.Communities) data.getSerializableExtra("community");//single community returned from the detail screen
            mReturnedCommunities = (ArrayList) data.getSerializableExtra("communities");//this array is returned from search list
            String action = data.getStringExtra("actionString");

            // The single community takes precedence, and the search list is processed only when no
            // single community was returned.
            if (mReturnedCommunity != null) {


                if (action.equalsIgnoreCase("leave")) {
                    //if user had left community then remove community form the list
                    if (mMyCommunityList.contains(mReturnedCommunity)) {
                        // contains, remove and indexOf match entries by the element class's
                        // equals, and the count changes only when the list actually changes, so a
                        // repeated leave is ignored.
                        mMyCommunityList.remove(mReturnedCommunity);
                        mTotalCount--;
                    }
                } else if (action.equalsIgnoreCase("join")) {
                    //if user had joined community then add community form the list
                    if (!mMyCommunityList.contains(mReturnedCommunity)) {
                        mMyCommunityList.add(mReturnedCommunity);
                        mTotalCount++;
                    }

                } else {
                    // Any action other than join or leave replaces the matching entry in place,
                    // keeping its grid position and leaving the count unchanged.
                    if (mMyCommunityList.contains(mReturnedCommunity)) {
                        int index = mMyCommunityList.indexOf(mReturnedCommunity);
                        mMyCommunityList.set(index, mReturnedCommunity);
                    }

                }
                toolbarTitle.setText("My Communities (" + mTotalCount + ")");
                mCommunityDashboardAdapter.notifyDataSetChanged();

            }

            //When user come from search screen and get result here
            else if (mReturnedCommunities != null) {


                // Entries are applied in order, and a join for a community already listed or a
                // leave for one not listed is skipped. For example, join A, join A and leave B
                // with A and B both absent adds A once and raises the count by one.
                for (int i = 0; i < mReturnedCommunities.size(); i++) {

                    if (mReturnedCommunities.get(i).getAction().equalsIgnoreCase("join")
                            && !mMyCommunityList.contains(mReturnedCommunities.get(i).getmCommunity())) {
                        mMyCommunityList.add(mReturnedCommunities.get(i).getmCommunity());
                        mTotalCount++;

                    } else if (mReturnedCommunities.get(i).getAction().equalsIgnoreCase("leave")
                            && mMyCommunityList.contains(mReturnedCommunities.get(i).getmCommunity())) {
                        //if user had left community then remove community form the list
                        mMyCommunityList.remove(mReturnedCommunities.get(i).getmCommunity());
                        mTotalCount--;

                    }

                }
                toolbarTitle.setText("My Communities (" + mTotalCount + ")");
                //notify the adapter
                mCommunityDashboardAdapter.notifyDataSetChanged();

            }


        }


    }

    /**
     * function call for setting up the toolbar layout
     */
    public void setupToolbarLayout() {

        // The title text view is kept in a field because every later count update rewrites it.
        Toolbar toolbar = (Toolbar) getFragmentView().findViewById(R.id.toolbar);
        toolbarTitle = (RalewayBoldTextView) getFragmentView().findViewById(R.id.toolbar_title);
        toolbarTitle.setText("My Communities");

        ((HomeActivity) getActivity()).setSupportActionBar(toolbar);

        // The cast requires the host to be HomeActivity; the action bar title is cleared because
        // the custom title view shows it instead.
        ActionBar actionBar = ((HomeActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_header);
            actionBar.setTitle(null);

        }


    }

    @Override
    protected void initializeViews(Bundle savedInstanceState) {

        mCommunitiesRecyclerView = (RecyclerView) getFragmentView().findViewById(R.id.my_community_list);
        mLoaderImage = (ImageView) getFragmentView().findViewById(R.id.loaderImage);
        mLoaderImage.setVisibility(View.VISIBLE);
        CommonUtils.loadGifImage(mLoaderImage, getActivity());
        // Three columns, which the six-item threshold in the scroll listener assumes: six items
        // are the last two rows.
        final GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
        mCommunitiesRecyclerView.setLayoutManager(mLayoutManager);


        //calculation for pagination +logic for pagination

        mCommunitiesRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (!mIsLoading) {
                    GridLayoutManager layoutManager = (GridLayoutManager) mCommunitiesRecyclerView.getLayoutManager();
                    // A next page is requested once the last fully visible item is within six of
                    // the end and fewer items are held than the total. With 48 items loaded and a
                    // total of 100, reaching position 42 requests page 2; at 100 of 100 nothing is
                    // requested.
                    if (layoutManager.findLastCompletelyVisibleItemPosition() >= layoutManager.getItemCount() - 6 && mMyCommunityList.size() < mTotalCount) {
                        mIsLoading = true;
                        CommonUtils.showProgressDialog(ConstantValues.PROGRESS_DIALOG_DEFAULT, false, false, false, getActivity());
                        // The page number is advanced before loadContent, because loadContent
                        // reads mPageNumber to choose which page to fetch.
                        mPageNumber = mPageNumber + 1;
                        loadContent();


                    }
                }

            }
        });


    }


    @Override
    protected void loadContent() {

        final PrefHelper preference = PrefHelper.getInstance();
        // The stored user record is parsed from JSON in preferences; if it yields null, no request
        // is sent and the loader stays visible.
        UserInfoVO.UserInfo mUserInfo = new Gson().fromJson(preference.getValue("userInfo"), UserInfoVO.UserInfo.class);
        if (mUserInfo != null) {

            try {
                //Fill the RO

                UserInfoRO mUserInfoRO = new UserInfoRO();
                mUserInfoRO.setUserName(mUserInfo.getLogin());
                mUserInfoRO.setId(mUserInfo.getId());
                // The controller receives this fragment as its callback, and the response reaches
                // updateViewsOnSuccess or updateViewsOnFailure.
                CommunityController communityController = ControllerFactory.getCommunityController(this);
                //Initiate the call to get the user communities
                communityController.getUserCommunities(mUserInfoRO, mPageNumber, PER_PAGE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected int initializeLayoutId() {

        // Options menu participation is switched on here, while the layout is chosen, so that
        // onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
        return R.layout.fragment_community_dashboard;
    }

    @Override
    public boolean onBackPress() {

        // Returning false leaves back handling to the host.
        return false;
    }

    @Override
    protected void updateViewsOnSuccess(Object object) {


        // Both the paging dialog and the initial loader are dismissed, and the flag is cleared
        // before the result is checked, so an empty or malformed response still allows later
        // scroll loads.
        CommonUtils.dismissDialog(getActivity());
        mLoaderImage.setVisibility(View.GONE);
        mIsLoading = false;
        if (object instanceof MyCommunityVO) {

            if (((MyCommunityVO) object).getResults() != null && ((MyCommunityVO) object).getResults().getCommunities() != null) {

                toolbarTitle.setText("My Communities (" + ((MyCommunityVO) object).getResults().getTotal() + ")");
                // Each page overwrites mTotalCount with the server's value, replacing any local
                // join or leave adjustments.
                mTotalCount = ((MyCommunityVO) object).getResults().getTotal();
                mMyCommunityList.addAll(Arrays.asList(((MyCommunityVO) object).getResults().getCommunities()));

                if (mCommunitiesRecyclerView != null) {
                    // The first page creates and attaches the adapter over the shared list, and
                    // later pages only notify it because the list was already appended.
                    if (mPageNumber < 2) {
                        mCommunityDashboardAdapter = new CommunityDashboardAdapter(mMyCommunityList, this);
                        mCommunitiesRecyclerView.setAdapter(mCommunityDashboardAdapter);
                    } else {
                        mCommunityDashboardAdapter.notifyDataSetChanged();
                    }


                }
            }

        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_search:

                Intent intent = new Intent(getActivity(), MainActivity.class);

                // The Bundle flags tell the search screen it was opened from the community tab;
                // its results return through the search-list branch of onActivityResult because
                // the same request code is used.
                intent.putExtra("launch_fragment_key", FragmentOnScreen.SEARCH);
                //Key value pair for handling of search fragment to check
                // whether it was called from home or community or profile linked tabs
                Bundle data = new Bundle();
                data.putBoolean("isCommunity", true);
                data.putString("", "COMMUNITYDASHBOARD");
                intent.putExtra("data", data);


                startActivityForResult(intent, ConstantValues.DETAILS_ACTIVITY_REQUEST_CODE);

                break;

        }


        // Every item, search included, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void updateViewsOnFailure(app.ixnevel.com.glo.Error.Error error) {

        // Failure resets the same loading state as success, so scrolling can trigger the request
        // again.
        CommonUtils.dismissDialog(getActivity());
        mLoaderImage.setVisibility(View.GONE);
        mIsLoading = false;
        // Error code 1 shows the network-unavailable message; every other error, null too, shows
        // the data-failure message.
        if (error != null && error.getErrorCode() == Error.ERR_NO_NETWORK
                ) {

            CommonUtils.showSnackBar(this, getFragmentView().findViewById(R.id.coordinator_View), getResources().
                    getString(R.string.network_unavailable), error.getErrorClass());


        } else {


            CommonUtils.showSnackBar(this, getFragmentView().findViewById(R.id.coordinator_View), getResources().
                    getString(R.string.datafailure), error != null ? error.getErrorClass() : null);

        }


    }


    @Override
    public void onNetworkChanged(String className) {
        // Retries the page held in mPageNumber, which the scroll listener may already have advanced.
        mLoaderImage.setVisibility(View.VISIBLE);
        loadContent();

    }


}
