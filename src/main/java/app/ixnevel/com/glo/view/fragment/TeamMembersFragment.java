/*
 * Shows a project's team members in a two-column grid, 12 per page, and opens a member's profile
 * when a row is tapped. loadContent asks the team controller for the first page, using the
 * "project_id" argument. Scrolling to the end calls loadingMoreData for the next page. Each
 * successful page is appended to mUserDetailList, the list the adapter was built over.
 * mPageNumber, mIsLoading and mTotalCount are shared by the scroll listener, the request methods
 * and the success and failure handlers to decide whether and which page to fetch.
 * setupToolbarLayout and initializeViews must run before a response arrives, since the success
 * handler writes to toolbarTitle and mTeamMemberListView.
 */
package app.ixnevel.com.glo.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Toast;

import app.ixnevel.com.glo.Error.Error;
import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.app.ConstantValues;
import app.ixnevel.com.glo.common.utility.FragmentOnScreen;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.common.utils.Logger;
import app.ixnevel.com.glo.framework.controller.ControllerFactory;
import app.ixnevel.com.glo.framework.iface.CustomItemClickListener;
import app.ixnevel.com.glo.framework.iface.NetworkCallback;
import app.ixnevel.com.glo.framework.iface.TeamAdapterCallbacks;
import app.ixnevel.com.glo.view.FontUtility.RalewayBoldTextView;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.adapter.TeamMemberAdapter;
import app.ixnevel.com.glo.view.model.ro.TeamMemberRO;
import app.ixnevel.com.glo.view.model.vo.TeamMembersVO;
import app.ixnevel.com.glo.view.model.vo.UserInfoVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The fragment is its own row-click listener, adapter callback and network-change callback, and it
 * passes itself to the team controller.
 */
public class TeamMembersFragment extends BaseFragment implements CustomItemClickListener,
        TeamAdapterCallbacks, NetworkCallback {

    private RecyclerView mTeamMemberListView;
    TeamMemberAdapter mTeamMemberAdapter;
    private RalewayBoldTextView toolbarTitle;
    /**
     * Page last requested, starting at 1. loadingMoreData raises it before sending, and the
     * failure handler lowers it again while it is above 1.
     */
    private int mPageNumber=1;
    /**
     * Sent as per_page with every request.
     */
    private final int RESULT_PER_PAGE=12;
    /**
     * Set while a request is in flight so the scroll listener does not send a second one. It is
     * cleared by either response handler.
     */
    private boolean mIsLoading=false;
    /**
     * Holds 0 until the first success, so the size check in the scroll listener blocks paging
     * before any page has arrived.
     */
    private int mTotalCount;
    LinearLayoutManager mLayoutManager;
    private TeamMembersVO mTeamMembersVO;
    /**
     * The adapter keeps this same list instance, so appending here and calling
     * notifyDataSetChanged is enough to show a new page. onItemClick also indexes into it.
     */
    private List<UserInfoVO.UserInfo> mUserDetailList=new ArrayList<UserInfoVO.UserInfo>();


    @Override
    protected void initializeAttributes() {
        setupToolbarLayout();
    }

    @Override
    public void onItemClick(View v, int position) {
        // position matches an index here because the adapter was built over this list.
        UserInfoVO.UserInfo user= mUserDetailList.get(position);
        launchProfileScreen(user);
    }

    /**
     * Nests the user and their login and id in a bundle under "user_feed_key". It then starts
     * MainActivity with MY_PROFILE as the fragment to show.
     */
    public void launchProfileScreen(UserInfoVO.UserInfo user){
        Bundle bundle = new Bundle();
        bundle.putSerializable("USER_MODEL", user);
        bundle.putString("user_login", user.getLogin());
        bundle.putString("user_id", user.getId());

        Intent myProfileActivity = new Intent(getActivity(), MainActivity.class);
        myProfileActivity.putExtra("launch_fragment_key", FragmentOnScreen.MY_PROFILE);
        myProfileActivity.putExtra("user_feed_key", bundle);
        startActivity(myProfileActivity);
    }

    public void setupToolbarLayout(){
        // Needs the fragment view already inflated. The host activity must be MainActivity or the
        // casts below fail.
        Toolbar toolbar= (Toolbar) getFragmentView().findViewById(R.id.toolbar);
        toolbarTitle= (RalewayBoldTextView) getFragmentView().findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Team Members");

        ((MainActivity)getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((MainActivity)getActivity()).getSupportActionBar();
        if(actionBar!=null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The title is cleared so only the custom toolbarTitle text appears in the bar.
            actionBar.setTitle(null);
        }
    }


    @Override
    protected void initializeViews(Bundle savedInstanceState) {
        mTeamMemberListView= (RecyclerView) getFragmentView().findViewById(R.id.team_members_all_list);
        int numberOfColumns = 2;
        // GridLayoutManager extends LinearLayoutManager, so it fits mLayoutManager and
        // findFirstVisibleItemPosition still works.
        mLayoutManager = new GridLayoutManager(getActivity(), numberOfColumns);
        mTeamMemberListView.setLayoutManager(mLayoutManager);
        mTeamMemberListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                final int visibleItemCount = mLayoutManager.getChildCount();
                final int totalItemCount = mLayoutManager.getItemCount();
                final int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();

                // Fetch the next page once the end of the list is reached and more members remain
                if (!mIsLoading) {
                    // Example: with 12 items loaded, 4 visible and the first visible at 8, 4 + 8
                    // >= 12 passes. The >= 0 test skips the -1 returned when no item is laid out.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                            && firstVisibleItemPosition >= 0 && mUserDetailList.size()<mTotalCount) {
                        loadingMoreData();
                    }
                }
            }
        });
    }

    private void loadingMoreData() {
        mIsLoading = true;
        Bundle bundle = getArguments();
        TeamMemberRO mTeamMemberRO = new TeamMemberRO();
        // getArguments must hold "project_id"; a null bundle throws here.
        mTeamMemberRO.setProjectId(bundle.getString("project_id"));
        // The pre-increment makes mPageNumber equal the page being requested before the response
        // arrives. The first scroll load asks for page 2, which updateViewsOnSuccess reads as a
        // later page.
        mTeamMemberRO.setPageNo(++mPageNumber);
        mTeamMemberRO.setPer_page(RESULT_PER_PAGE);
        CommonUtils.showProgressDialog(ConstantValues.PROGRESS_DIALOG_DEFAULT, false, false, false, this.getActivity());
        ControllerFactory.getTeamController(this).getTeamMembersByPagination(mTeamMemberRO);

    }


    @Override
    protected void loadContent() {
        // Blocks scroll-triggered paging while the initial page loads. The request uses
        // mPageNumber as it stands, 1 here: after a network change it runs only while no row is
        // shown.
        mIsLoading = true;
        Bundle bundle = getArguments();
        TeamMemberRO mTeamMemberRO = new TeamMemberRO();
        mTeamMemberRO.setProjectId(bundle.getString("project_id"));
        mTeamMemberRO.setPageNo(mPageNumber);
        mTeamMemberRO.setPer_page(RESULT_PER_PAGE);
        CommonUtils.showProgressDialog(ConstantValues.PROGRESS_DIALOG_DEFAULT, false, false, false, this.getActivity());
        ControllerFactory.getTeamController(this).getTeamMembersByPagination(mTeamMemberRO);
    }


    @Override
    protected int initializeLayoutId() {
        return R.layout.fragment_team_members;
    }

    @Override
    public boolean onBackPress() {
        return false;
    }

    @Override
    public void afterListPopulated() {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.base_activity_with_nav_drawer, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected void updateViewsOnSuccess(Object object) {

        if(object !=null && ((TeamMembersVO) object).getResults()!=null && ((TeamMembersVO) object).getResults().getUsers()!=null) {
            mIsLoading=false;
            mTeamMembersVO= (TeamMembersVO) object;
            toolbarTitle.setText("Team Members ("+mTeamMembersVO.getResults().getTotal()+")");
            // The total drives both the toolbar count and the size test that stops paging once
            // every member is loaded.
            mTotalCount=Integer.valueOf(mTeamMembersVO.getResults().getTotal());
            // getUsers returns an array, which is wrapped as a list so it can be appended.
            mUserDetailList.addAll(Arrays.asList(mTeamMembersVO.getResults().getUsers()));

            // mPageNumber below 2 means the first page, so the adapter is built once over
            // mUserDetailList. Later pages are appended to that same list, so only a refresh is
            // requested.
            if(mPageNumber < 2){
                mTeamMemberAdapter = new TeamMemberAdapter(this, mUserDetailList, this);
                mTeamMemberListView.setAdapter(mTeamMemberAdapter);
            } else {
                mTeamMemberAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void updateViewsOnFailure(app.ixnevel.com.glo.Error.Error error) {
       mIsLoading=false;
       // The page that failed is asked for again by the next scroll or by the snackbar's retry.
       if (mPageNumber > 1) {
           mPageNumber--;
       }

            // A no-network error shows a snackbar tied to the error's class so it can offer a
            // retry. A timeout or any other error, including a null error, only shows a toast.
            if (error != null && error.getErrorCode() == Error.ERR_NO_NETWORK) {
                CommonUtils.showSnackBar(this, (getFragmentView().findViewById(R.id.coordinator_View)), getResources().getString(R.string.network_unavailable), error.getErrorClass());
            } else if (error != null && error.getErrorCode() == Error.ERR_NETWORK_TIMEOUT) {
                CommonUtils.showToast(getResources().getString(R.string.timeout_error), Toast.LENGTH_LONG);
            }else {
                CommonUtils.showToast(getString(R.string.datafailure), Toast.LENGTH_LONG);
            }

    }

    @Override
    public void onNetworkChanged(String className) {
        Logger.verbose("net change","net change");
        // With rows shown a later page failed, and mPageNumber is back at the last page shown, so
        // the next one is asked for.
        if (mUserDetailList.isEmpty()) {
            loadContent();
        } else {
            loadingMoreData();
        }
    }
}
