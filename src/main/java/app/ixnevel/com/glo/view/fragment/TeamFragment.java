/*
 * Fills a team page for one user with the current project, the reporting manager, a page of direct
 * reports and a page of team members, and opens profile or list screens from it.
 * initializeLayoutId reads the host screen first, so initializeViews knows whether the toolbar
 * exists. loadContent then resolves the user and asks the team controller for projects and direct
 * reports. updateViewsOnSuccess dispatches replies by their type, and the project reply sets
 * projectId and starts the team-member request. projectId, mProjectListResponse and the loaded and
 * height flags tie the success handler, the project dialog, item clicks and the screen launches
 * together.
 */
package app.ixnevel.com.glo.view.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.ixnevel.com.glo.Error.Error;
import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.app.ConstantValues;
import app.ixnevel.com.glo.common.utility.FragmentOnScreen;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.common.utils.LoadImageHelper;
import app.ixnevel.com.glo.common.utils.Logger;
import app.ixnevel.com.glo.common.utils.PrefHelper;
import app.ixnevel.com.glo.framework.controller.ControllerFactory;
import app.ixnevel.com.glo.framework.iface.CustomItemClickListener;
import app.ixnevel.com.glo.framework.iface.DirectReporteeAdapterCallback;
import app.ixnevel.com.glo.framework.iface.NetworkCallback;
import app.ixnevel.com.glo.framework.iface.TeamAdapterCallbacks;
import app.ixnevel.com.glo.view.FontUtility.RalewayBoldTextView;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularTextView;
import app.ixnevel.com.glo.view.activities.CircularImageView;
import app.ixnevel.com.glo.view.activities.HomeActivity;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.adapter.CurrentProjectsAdapter;
import app.ixnevel.com.glo.view.adapter.DirectReporteeAdapter;
import app.ixnevel.com.glo.view.adapter.TeamMemberAdapter;
import app.ixnevel.com.glo.view.model.ro.DirectReporteeRO;
import app.ixnevel.com.glo.view.model.ro.TeamMemberRO;
import app.ixnevel.com.glo.view.model.ro.UserIdRO;
import app.ixnevel.com.glo.view.model.vo.DirectReporteeVO;
import app.ixnevel.com.glo.view.model.vo.FollowUserModels;
import app.ixnevel.com.glo.view.model.vo.ProjectDetailsVO;
import app.ixnevel.com.glo.view.model.vo.ProjectVO;
import app.ixnevel.com.glo.view.model.vo.TeamMembersVO;
import app.ixnevel.com.glo.view.model.vo.UserInfoVO;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TeamFragment extends BaseFragment implements CustomItemClickListener,
        View.OnClickListener, TeamAdapterCallbacks, DirectReporteeAdapterCallback, NetworkCallback {
    /**
     * Set only by initializeLayoutId when the host is a HomeActivity. It stays null otherwise, so
     * every TEAMS check fails there.
     */
    FragmentOnScreen mFragmentOnScreen;
    private AppBarLayout appBarLayout;
    private RalewayRegularTextView mOnTeamSinceValue, mProjectAllocationValue, mReporteeDesignation, mReporteeDisplayName, mDirectReporteeViewAllText, mTeamMembersViewAllText, mUserLocView;
    private RalewayRegularTextView mCloseAlertDialog;
    /**
     * Can come from three sources: the fragment arguments, the MainActivity host, or the
     * "userInfo" JSON saved in preferences. It must be non-null and not a manager before
     * loadContent sends any request.
     */
    private UserInfoVO.UserInfo mUserModel;
    private ImageView mDropDownImage;
    private RalewayBoldTextView mCurrentProjectName, mDirectReportsTitle, mTeamMembersTitle, mCurrentTeamTitle, mCurrentTeamCount;
    private LinearLayout mReportingManager, mViewAllTeamMemberLayout, mViewAllDirectReporteeLayout, mTeamDetailsLayout;
    private CircularImageView mReporteeManagerPic;
    private CardView mTeamMemberView, mDirectReportView, mReportingManagerView, mCurrentTeamView;
    private TeamMemberRO mTeamMemberRO;
    private DirectReporteeAdapter mDirectReporteeAdapter;
    /**
     * Holds the last project reply. The drop-down dialog and the project_name click branch both
     * index into it, so it must be set before either runs.
     */
    private ProjectVO mProjectListResponse;
    RecyclerView mTeamMemberListView, mDirectReportListView;
    ProgressBar mProgressBar;
    ProgressBar mTeamMemberProgressBar;
    private AlertDialog alertDialog;
    private ProgressDialog mProgressDialog;
    private TeamMembersVO mTeamMembersVO;
    /**
     * Set only when loadContent has actually sent requests. It is cleared on a no-network failure,
     * so setUserVisibleHint can reload later.
     */
    private boolean mIsDataLoaded;
    /**
     * These two flags stop the global-layout listeners from resizing the lists again once
     * calculateHeight has found a laid-out row.
     */
    private boolean mIsTeamSizeCalculated;
    private boolean mIsReporteeSizeCalculated;
    private DirectReporteeVO mDirectReporteeVO;
    private List<UserInfoVO.UserInfo> mDirectReporteeDetailList = new ArrayList<>();
    private List<UserInfoVO.UserInfo> mUserDetailList = new ArrayList<>();
    /**
     * Id of the project currently on screen. It is read by getCurrentTeamMembers and by
     * launchTeamScreen, and changes when another project is picked in the dialog.
     */
    private String projectId;


    @Override
    protected void initializeAttributes() {
        // Runs before the views are bound. Clearing the MainActivity back-press listener lets back
        // presses fall through to the host's default handling.
        hideKeyboard();
        if (getActivity() instanceof MainActivity) {

            ((MainActivity) getActivity()).setOnBackPressedListener(null);
        }
        if (getActivity() instanceof MainActivity) {
            // Arguments are read only when no model is set yet, so a model already assigned is not
            // replaced by the "USER_MODEL" extra.
            if (mUserModel == null && getArguments() != null) {
                mUserModel = (UserInfoVO.UserInfo) getArguments().getSerializable(
                        "USER_MODEL");
            }
        }
    }

    /**
     * Casts the host to HomeActivity. It is only reached on the TEAMS screen, whose layout is
     * picked when the host is a HomeActivity.
     */
    public void setupToolbarLayout() {
        appBarLayout.setVisibility(View.VISIBLE);
        Toolbar toolbar = (Toolbar) getFragmentView().findViewById(R.id.toolbar);
        TextView toolbarText = (TextView) getFragmentView().findViewById(R.id.toolbar_title);
        toolbarText.setText("Teams");
        ((HomeActivity) getActivity()).setSupportActionBar(toolbar);
        final ActionBar actionBar = ((HomeActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // A menu icon replaces the up arrow, and the null title leaves toolbar_title as the
            // only visible heading.
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_header);
            actionBar.setTitle(null);
        }
    }

    /**
     * The app bar exists to be set up only on the TEAMS screen, the case that inflates
     * fragment_my_team in initializeLayoutId. Elsewhere appBarLayout stays null, so
     * setupToolbarLayout must not run.
     */
    @Override
    protected void initializeViews(Bundle savedInstanceState) {
        if (mFragmentOnScreen == FragmentOnScreen.TEAMS) {
            appBarLayout = (AppBarLayout) getFragmentView().findViewById(R.id.teamAppBar);
            setupToolbarLayout();
        }
        mCurrentProjectName = (RalewayBoldTextView) getFragmentView().findViewById(R.id.current_project_name);
        mOnTeamSinceValue = (RalewayRegularTextView) getFragmentView().findViewById(R.id.txtOnTeamSinceValue);
        mProjectAllocationValue = (RalewayRegularTextView) getFragmentView().findViewById(R.id.txtProjectAllocationValue);
        mCurrentTeamTitle = (RalewayBoldTextView) getFragmentView().findViewById(R.id.current_team_title);
        mReporteeDisplayName = (RalewayRegularTextView) getFragmentView().findViewById(R.id.reportee_display_name);
        mUserLocView = (RalewayRegularTextView) getFragmentView().findViewById(R.id.tvUserLoctxt);
        mReporteeDesignation = (RalewayRegularTextView) getFragmentView().findViewById(R.id.reportee_designation);
        mReporteeManagerPic = (CircularImageView) getFragmentView().findViewById(R.id.reportee_image);
        mReportingManager = (LinearLayout) getFragmentView().findViewById(R.id.reporting_manager_row);
        // The whole manager row is clickable, and onClick sends it to launchManagerProfile.
        mReportingManager.setOnClickListener(this);
        mDirectReportListView = (RecyclerView) getFragmentView().findViewById(R.id.direct_reportee_list);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mDirectReportListView.setLayoutManager(manager);

        mViewAllDirectReporteeLayout = (LinearLayout) getFragmentView().findViewById(R.id.direct_reportee_view_all);
        // Both "view all" blocks use the same view_all_title id. Each one is therefore looked up
        // inside its own container, never from the fragment root.
        mDirectReporteeViewAllText = (RalewayRegularTextView) mViewAllDirectReporteeLayout.findViewById(R.id.view_all_title);
        mDirectReporteeViewAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchDirectReportScreen();
            }
        });
        mDirectReportsTitle = (RalewayBoldTextView) getFragmentView().findViewById(R.id.direct_reports_title);
        mDirectReportView = (CardView) getFragmentView().findViewById(R.id.direct_reportee_view);
        mProgressBar = (ProgressBar) getFragmentView().findViewById(R.id.progressBar);
        mTeamMemberProgressBar = (ProgressBar) getFragmentView().findViewById(R.id.team_member_loader).findViewById(R.id.progressBar);
        mTeamDetailsLayout = (LinearLayout) getFragmentView().findViewById(R.id.team_details_LL);
        mViewAllTeamMemberLayout = (LinearLayout) getFragmentView().findViewById(R.id.team_member_view_all);
        mTeamMembersViewAllText = (RalewayRegularTextView) mViewAllTeamMemberLayout.findViewById(R.id.view_all_title);
        mTeamMembersViewAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchTeamScreen();
            }
        });
        mTeamMemberListView = (RecyclerView) getFragmentView().findViewById(R.id.team_member_list);
        mTeamMembersTitle = (RalewayBoldTextView) getFragmentView().findViewById(R.id.team_members_title);
        // Team members are shown two per row. This is why calculateHeight is later given 3 rows
        // for this list instead of an item count.
        mTeamMemberListView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mTeamMemberView = (CardView) getFragmentView().findViewById(R.id.team_member_view);
        mDropDownImage = (ImageView) getFragmentView().findViewById(R.id.image_drop_down);
        mDropDownImage.setOnClickListener(this);
        mCurrentTeamView = (CardView) getFragmentView().findViewById(R.id.current_team_detail);
        mReportingManagerView = (CardView) getFragmentView().findViewById(R.id.reporting_manager_view);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. Only the drop-down image and the manager row register this
        // fragment as their listener.
        switch (view.getId()) {
            case R.id.image_drop_down:
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // The dialog is kept in a field because onItemClick's project_name branch
                // dismisses it after a project is chosen.
                alertDialog = builder.create();
                View convertView = getActivity().getLayoutInflater().inflate(R.layout.current_project_layout, null);
                alertDialog.setView(convertView);
                mCloseAlertDialog = (RalewayRegularTextView) convertView.findViewById(R.id.alert_dialog_close_view);
                mCurrentTeamCount = (RalewayBoldTextView) convertView.findViewById(R.id.current_team_count);
                // Shows the project count, for example "TEAMS (3)" for three projects. It reads
                // mProjectListResponse, so a project reply must have arrived first.
                mCurrentTeamCount.setText("TEAMS (" + mProjectListResponse.getProjects().length + ")");
                mCloseAlertDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                RecyclerView projectListView = (RecyclerView) convertView.findViewById(R.id.current_project_list);
                // This fragment is passed as the adapter's item listener, so project selections
                // come back through onItemClick.
                CurrentProjectsAdapter mCurrentProjectsAdapter = new CurrentProjectsAdapter(getActivity(), mProjectListResponse, this);
                projectListView.setAdapter(mCurrentProjectsAdapter);
                alertDialog.show();
                break;
            case R.id.reporting_manager_row:
                launchManagerProfile();
                break;
        }

    }

    /**
     * Requests go out only for a non-manager user. Otherwise mIsDataLoaded stays false, so
     * setUserVisibleHint tries again the next time the page becomes visible.
     */
    @Override
    protected void loadContent() {
        if (mFragmentOnScreen == FragmentOnScreen.TEAMS) {
            // On the TEAMS screen the model is resolved again from the host or from preferences
            // before it is checked.
            loadModelData();

        }
        if (mUserModel != null && !mUserModel.isManager()) {

            updateReportingManagerDetails();
            UserIdRO userIdRO = new UserIdRO();
            userIdRO.setUserName(mUserModel.getLogin());
            userIdRO.setId(mUserModel.getId());
            // Both controllers get this fragment as their callback. Replies arrive in
            // updateViewsOnSuccess or updateViewsOnFailure, and their order is not fixed.
            ControllerFactory.getTeamController(this).getProjects(userIdRO);
            DirectReporteeRO mDirectReporteeRo = new DirectReporteeRO();
            // Only the first page is asked for, sized by MIN_REPORTEE_LIST_LENGTH. The full list
            // opens in another screen through the "view all" link.
            mDirectReporteeRo.setPageNo(1);
            mDirectReporteeRo.setPer_page(ConstantValues.MIN_REPORTEE_LIST_LENGTH);
            mDirectReporteeRo.setUserName(mUserModel.getLogin());
            mDirectReporteeRo.setId(mUserModel.getId());
            ControllerFactory.getTeamController(this).getDirectReporteeByPagination(mDirectReporteeRo);
            mIsDataLoaded = true;
        } else {
            mIsDataLoaded = false;
        }
    }

    @Override
    protected int initializeLayoutId() {
        int layoutId;
        // The host screen decides the layout. Only a HomeActivity on TEAMS gets fragment_my_team,
        // which holds the app bar. Every other case, including any non-HomeActivity host, gets
        // fragment_team.
        if (getActivity() instanceof HomeActivity) {
            mFragmentOnScreen = ((HomeActivity) getActivity()).getFragmentOnScreen();
            if (mFragmentOnScreen == FragmentOnScreen.TEAMS) {
                layoutId = R.layout.fragment_my_team;
            } else {
                layoutId = R.layout.fragment_team;
            }
        } else {
            layoutId = R.layout.fragment_team;
        }
        return layoutId;
    }

    @Override
    public boolean onBackPress() {
        return false;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The clicked view's id tells the three lists apart: direct reports, the dialog's project
        // rows, and, by default, team members. The position indexes the matching reply array.
        if (view.getId() == R.id.direct_reportee_item) {
            if(position>=0){
            UserInfoVO.UserInfo userModel = mDirectReporteeVO.getResults().getUsers()[position];
            launchProfileScreen(userModel);}
        } else if(view.getId() == R.id.project_name){
            alertDialog.dismiss();
            // Picking the project whose name is already shown (ignoring case) only closes the
            // dialog and sends no request.
            if(position>=0 && !mCurrentProjectName.getText().toString().equalsIgnoreCase(mProjectListResponse.getProjects()[position].getName())) {
                // call api for team details
                updateCurrentProjectDetails(mProjectListResponse, position);
            }
        }else{   if(position>=0){
            // Indexes the last team-member reply. The adapter list was built from the same array,
            // so positions line up.
            UserInfoVO.UserInfo userModel = mTeamMembersVO.getResults().getUsers()[position];
            launchProfileScreen(userModel);}
            // launch profile view
        }
    }

    /**
     * For ProjectVO the order matters. updateCurrentProjectDetails sets projectId from the first
     * project before getCurrentTeamMembers uses it. When projects is null, projectId keeps its
     * previous value, which is null on first load.
     */
    @Override
    protected void updateViewsOnSuccess(Object object) {
        // Any successful reply removes an open snackbar, such as the one shown for a network
        // failure.
        CommonUtils.dismissSnackBar();
        if (object instanceof ProjectVO) {
            updateCurrentProjectDetails(object);
            if (((ProjectVO) object).getProjects() != null) {
                mTeamMemberRO = new TeamMemberRO();
                mTeamMemberRO.setProjectId(projectId);
                mProgressBar.setVisibility(View.GONE);
                mTeamDetailsLayout.setVisibility(View.VISIBLE);
            } else {
                mTeamMemberView.setVisibility(View.GONE);
            }
            getCurrentTeamMembers(projectId);
            // The reply is stored only after the team-member request has gone out. The dialog and
            // item clicks read it from then on.
            mProjectListResponse = (ProjectVO) object;

        } else if (object instanceof DirectReporteeVO) {
            if (object != null && ((DirectReporteeVO) object).getResults() != null) {
                mDirectReporteeVO = (DirectReporteeVO) object;
                // The title shows the server's total even though only the first page is listed.
                // For example, a total of 12 reads "Direct Reports (12)".
                mDirectReportsTitle.setText("Direct Reports (" + mDirectReporteeVO.getResults().getTotal() + ")");
                mDirectReporteeDetailList = new ArrayList<>();
                // A new list is built for each reply, so the adapter never shares the array inside
                // the reply object.
                mDirectReporteeDetailList.addAll(Arrays.asList(mDirectReporteeVO.getResults().getUsers()));
                mDirectReporteeAdapter = new DirectReporteeAdapter(this, mDirectReporteeDetailList, this);
                mDirectReportListView.setAdapter(mDirectReporteeAdapter);
                // A page shorter than the requested size means there is nothing more to see. For
                // example, with a page size of 3, a reply of 2 users hides "view all".
                if (mDirectReporteeVO.getResults().getUsers().length < ConstantValues.MIN_REPORTEE_LIST_LENGTH) {
                    mViewAllDirectReporteeLayout.setVisibility(View.GONE);
                }
                // The listener stays registered and fires on every layout pass. The flag checks
                // make sure the list is resized only once, after a first row exists.
                mDirectReportListView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver
                                .OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (!mIsReporteeSizeCalculated && mDirectReporteeVO != null && mDirectReporteeVO.getResults() != null && mDirectReporteeVO.getResults().getUsers() != null && mDirectReporteeVO.getResults().getUsers().length > 0) {
                                    calculateHeight(mDirectReportListView, mDirectReporteeVO.getResults().getUsers().length);
                                }
                            }
                        });

            } else {
                mDirectReportView.setVisibility(View.GONE);
            }
        } else if (object instanceof TeamMembersVO) {
            if (object != null && ((TeamMembersVO) object).getResults() != null) {
                // A reply whose results have no users changes nothing. The card stays visible and
                // the loader is left as it is.
                if (((TeamMembersVO) object).getResults().getUsers() != null) {
                    mTeamMembersVO = (TeamMembersVO) object;
                    mTeamMembersTitle.setText("Team Members (" + mTeamMembersVO.getResults().getTotal() + ")");
                    mUserDetailList = new ArrayList<>();
                    mUserDetailList.addAll(Arrays.asList(mTeamMembersVO.getResults().getUsers()));
                    TeamMemberAdapter teamMemberAdapter = new TeamMemberAdapter(this, mUserDetailList, this);
                    mTeamMemberListView.setAdapter(teamMemberAdapter);
                    // The total is a string that is parsed here, so a non-numeric value throws
                    // NumberFormatException. "view all" appears only when the total is above the
                    // page size; an equal total means everything is already shown.
                    if (Integer.parseInt(mTeamMembersVO.getResults().getTotal()) <= ConstantValues.MIN_TEAM_MEMBER_LIST_LENGTH) {
                        mViewAllTeamMemberLayout.setVisibility(View.GONE);

                    } else {
                        mViewAllTeamMemberLayout.setVisibility(View.VISIBLE);
                    }
                    mTeamMemberListView.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver
                                    .OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    if (!mIsTeamSizeCalculated) {
                                        // Fixed at three rows because the grid holds two items per
                                        // row.
                                        calculateHeight(mTeamMemberListView, 3);
                                    }
                                }
                            });
                }

            } else {
                mTeamMemberView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Always asks for page 1 with MIN_TEAM_MEMBER_LIST_LENGTH items. After a project reply with no
     * projects, projectId can still be null here.
     */
    private void getCurrentTeamMembers(String projectId) {
        TeamMemberRO teamMemberRO = new TeamMemberRO();
        teamMemberRO.setProjectId(projectId);
        teamMemberRO.setPageNo(1);
        teamMemberRO.setPer_page(ConstantValues.MIN_TEAM_MEMBER_LIST_LENGTH);
        ControllerFactory.getTeamController(this).getTeamMembersByPagination(teamMemberRO);

    }

    /**
     * Called from afterListPopulated once the adapter reports it has bound its rows. It swaps the
     * team loader for the list.
     */
    public void updateTeamMembersView() {
        getFragmentView().findViewById(R.id.team_member_loader).findViewById(R.id.progressBar).setVisibility(View.GONE);
        mTeamMemberListView.setVisibility(View.VISIBLE);
    }

    /**
     * The direct-report counterpart of updateTeamMembersView, reached through
     * afterReporteeListPopulated.
     */
    public void updateDirectReporteeView() {
        getFragmentView().findViewById(R.id.direct_reportee_loader).findViewById(R.id.progressBar).setVisibility(View.GONE);
        mDirectReportListView.setVisibility(View.VISIBLE);
    }

    /**
     * Sizes the RecyclerView to the first row's height times listSize. For example, 120px rows
     * with listSize 3 give 360px. The row height is only known after layout, so the method is
     * driven from global-layout listeners.
     */
    protected void calculateHeight(RecyclerView recyclerView, int listSize) {
        View v = recyclerView.getChildAt(0);

        // Without a laid-out child, nothing changes and no flag is set, so the listener tries
        // again on the next layout pass.
        if (v != null) {

            int height = v.getHeight() * listSize;
            // The adapter type picks the flag: a DirectReporteeAdapter marks the reportee list,
            // and any other adapter marks the team list.
            if (recyclerView.getAdapter() instanceof DirectReporteeAdapter) {
                mIsReporteeSizeCalculated = true;
            } else {
                mIsTeamSizeCalculated = true;
            }
            // The cast requires the RecyclerView's parent to be a FrameLayout. Any other parent's
            // LayoutParams would throw ClassCastException.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
            params.height = height;
            recyclerView.setLayoutParams(params);
        }

    }

    /**
     * Fills the current-team card from the first project in the reply and sets projectId from it.
     * updateViewsOnSuccess then uses that id to load team members.
     */
    private void updateCurrentProjectDetails(Object object) {
        if (((ProjectVO) object).getProjects() != null) {
            // With one project the drop-down is hidden, since there is nothing to switch to. With
            // three projects the title reads "Current 3 Teams".
            if(((ProjectVO) object).getProjects().length < 2){
                mDropDownImage.setVisibility(View.GONE);
                mCurrentTeamTitle.setText("Current Team");
            }else{
                mCurrentTeamTitle.setText("Current "+ ((ProjectVO) object).getProjects().length + " Teams");
            }
            mCurrentProjectName.setText(((ProjectVO) object).getProjects()[0].getName());
            mOnTeamSinceValue.setText(((ProjectVO) object).getProjects()[0].getmOnTeamSince().getAllocation_start_date() + " (" +
                    ((ProjectVO) object).getProjects()[0].getmOnTeamSince().getDuration() + ")");
            // Math.round returns an int, which is stored as a float. An allocation of "72.6"
            // therefore shows as "73.0%". A null or non-numeric value throws from parseFloat.
            float allocation = Math.round(Float.parseFloat(((ProjectVO) object).getProjects()[0].getAllocation_percentage()));
            mProjectAllocationValue.setText(allocation + "%");
            projectId = ((ProjectVO) object).getProjects()[0].getId();
        } else {
            // With no projects, all three cards below are hidden, and only the manager card stays
            // visible.
            CommonUtils.showToast("No Project Assigned", Toast.LENGTH_LONG);
            mTeamMemberView.setVisibility(View.GONE);
            mDirectReportView.setVisibility(View.GONE);
            mCurrentTeamView.setVisibility(View.GONE);
        }
    }

    /**
     * Switches the card to the project picked in the dialog. A null reply, a missing array or an
     * out-of-range position leaves everything as it was.
     */
    private void updateCurrentProjectDetails(Object object, int position) {
        if (object != null && (((ProjectVO) object).getProjects() != null
                && ((ProjectVO) object).getProjects().length > position && position>=0)) {
            mCurrentProjectName.setText(((ProjectVO) object).getProjects()[position].getName());
            mOnTeamSinceValue.setText(((ProjectVO) object).getProjects()[position].getmOnTeamSince().getAllocation_start_date() + " (" +
                    ((ProjectVO) object).getProjects()[position].getmOnTeamSince().getDuration() + ")");
            float allocation = Math.round(Float.parseFloat(((ProjectVO) object).getProjects()[position].getAllocation_percentage()));
            mProjectAllocationValue.setText(allocation + "%");
            projectId = ((ProjectVO) object).getProjects()[position].getId();
            mProgressBar.setVisibility(View.GONE);
            mTeamDetailsLayout.setVisibility(View.VISIBLE);
            mTeamMemberRO = new TeamMemberRO();
            mTeamMemberRO.setProjectId(projectId);
            getCurrentTeamMembers(projectId);
            // The team loader is shown and the list hidden while the new members load. INVISIBLE
            // keeps the list's space, and afterListPopulated makes it visible again.
            getFragmentView().findViewById(R.id.team_member_loader).findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            mTeamMemberListView.setVisibility(View.INVISIBLE);
            getCurrentTeamMembers(projectId);


        } 
    }

    /**
     * Fills the manager card from the user model's manager. A user without a manager has the card
     * hidden.
     */
    private void updateReportingManagerDetails() {
        if (mUserModel != null) {
            if (mUserModel.getmManager() != null) {
                getFragmentView().findViewById(R.id.reportee_loader).findViewById(R.id.progressBar).setVisibility(View.GONE);
                String firstName;
                // Missing names become "", so the display name never contains the text "null". For
                // example, a null first name with "Rao" as last name shows " Rao".
                if (mUserModel.getmManager().getFirst_name() != null) {
                    firstName = mUserModel.getmManager().getFirst_name();
                } else {
                    firstName = "";
                }

                String lastName;
                if (mUserModel.getmManager().getLast_name() != null) {
                    lastName = mUserModel.getmManager().getLast_name();
                } else {
                    lastName = "";
                }
                mReporteeDisplayName.setText(firstName + " " + lastName);
                LoadImageHelper.getInstance().loadImage(mUserModel.getmManager().getSmallAvatar(), mReporteeManagerPic, 0, 0);
                mUserLocView.setText(mUserModel.getmManager().getLocation());
                mReporteeDesignation.setText(mUserModel.getmManager().getTitle());
            } else {
                mReportingManagerView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Takes the model from a MainActivity host when there is one. Otherwise it falls back to the
     * "userInfo" JSON in preferences, and a MainActivity host returning null also falls through to
     * it.
     */
    private void loadModelData() {
        if (getActivity() instanceof MainActivity) {
            mUserModel = ((MainActivity) getActivity()).getUserModel();
        }

        if (mUserModel == null) {
            // Stored JSON is tried first as a UserInfoVO wrapper holding a user, and then as a
            // bare UserInfo. If neither parses, mUserModel is left unchanged.
            UserInfoVO userInfo = new Gson().fromJson(PrefHelper.getInstance().getValue("userInfo"),
                    UserInfoVO.class);
            if (userInfo != null && userInfo.getUser() != null) {

                mUserModel = userInfo.getUser();
            } else {
                UserInfoVO.UserInfo userInformation = new Gson().fromJson(PrefHelper.getInstance().getValue("userInfo"),
                        UserInfoVO.UserInfo.class);

                if (userInformation != null) {
                    mUserModel = userInformation;
                }
            }
        }

    }


    /**
     * Error code 1 hides all three loaders and shows the network snackbar. It also clears
     * mIsDataLoaded so the next visibility reloads. Code 2 shows the timeout message.
     */
    @Override
    protected void updateViewsOnFailure(app.ixnevel.com.glo.Error.Error object) {
        if (object != null && object.getErrorCode() == Error.ERR_NO_NETWORK) {
            getFragmentView().findViewById(R.id.team_member_loader).findViewById(R.id.progressBar).setVisibility(View.GONE);
            getFragmentView().findViewById(R.id.direct_reportee_loader).findViewById(R.id.progressBar).setVisibility(View.GONE);
            getFragmentView().findViewById(R.id.current_team_loader).findViewById(R.id.progressBar).setVisibility(View.GONE);
            CommonUtils.showSnackBar(this, getFragmentView().findViewById(R.id.coordinator_View),
                    getResources().getString(R.string.network_unavailable),
                    object.getErrorClass());
            mIsDataLoaded = false;
        } else {
            // Any other code shows a general data-failure toast. Then the error class name decides
            // which loader and card to change.
            if (object.getErrorCode() == Error.ERR_NETWORK_TIMEOUT) {

                CommonUtils.showToast(getString(R.string.timeout_error), Toast.LENGTH_LONG);
            } else {
                CommonUtils.showToast(getString(R.string.datafailure), Toast.LENGTH_LONG);
            }
            // The class names match the reply types. A failed project-details call still shows the
            // team-details layout, while a failed project or team-member call hides the related
            // cards.
            if (object.getErrorClass().equals("DirectReporteeVO")) {
                getFragmentView().findViewById(R.id.direct_reportee_loader).findViewById(R.id.progressBar).setVisibility(View.GONE);
                mViewAllDirectReporteeLayout.setVisibility(View.GONE);
            } else if (object.getErrorClass().equals("ProjectVO")) {
                getFragmentView().findViewById(R.id.current_team_loader).findViewById(R.id.progressBar).setVisibility(View.GONE);
                mTeamMemberView.setVisibility(View.GONE);
                mCurrentTeamView.setVisibility(View.GONE);
            } else if (object.getErrorClass().equals("ProjectDetailsVO")) {
                getFragmentView().findViewById(R.id.current_team_loader).findViewById(R.id.progressBar).setVisibility(View.GONE);
                mTeamDetailsLayout.setVisibility(View.VISIBLE);
            } else if (object.getErrorClass().equals("TeamMembersVO")) {
                getFragmentView().findViewById(R.id.team_member_loader).findViewById(R.id.progressBar).setVisibility(View.GONE);
                mTeamMemberView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Joins the skill names with ", ", so "Java" and "SQL" give "Java, SQL". An empty array
     * returns null. TextUtils.isEmpty treats the starting null as empty.
     */
    private String getSkill(ProjectDetailsVO.Project.skillTagsList[] skillTagList) {
        String skillvalue = null;
        for (ProjectDetailsVO.Project.skillTagsList skillTag : skillTagList) {
            if (TextUtils.isEmpty(skillvalue)) {
                skillvalue = skillTag.getName();
            } else {
                skillvalue += ", " + skillTag.getName();
            }

        }
        return skillvalue;


    }

    /**
     * If FollowUserModels holds a model for the same id, that one is sent instead of the list's
     * copy. MainActivity then opens on MY_PROFILE with it.
     */
    private void launchProfileScreen(UserInfoVO.UserInfo userModel) {
        if (FollowUserModels.getInstance().getUserModel(userModel.getId()) != null) {
            userModel = FollowUserModels.getInstance().getUserModel(userModel.getId());
        }
        Intent myProfileActivity = new Intent(getActivity().getApplicationContext(), MainActivity.class);
        myProfileActivity.putExtra("launch_fragment_key", FragmentOnScreen.MY_PROFILE);
        myProfileActivity.putExtra("user_info_key", userModel);
        startActivity(myProfileActivity);
    }

    /**
     * Passes the project currently shown, so after a switch in the dialog the full member list
     * belongs to the chosen project.
     */
    private void launchTeamScreen() {
        Intent teamMembers = new Intent(getActivity().getApplicationContext(), MainActivity.class);
        teamMembers.putExtra("launch_fragment_key", FragmentOnScreen.TEAM_MEMBERS);
        teamMembers.putExtra("project_id", projectId);
        startActivity(teamMembers);
    }

    /**
     * Reads the login and id from mUserModel without a null check. This link is only reachable
     * after loadContent has sent its requests for a non-null user.
     */
    private void launchDirectReportScreen() {

        UserIdRO userIdRO = new UserIdRO();
        userIdRO.setUserName(mUserModel.getLogin());
        userIdRO.setId(mUserModel.getId());
        Intent directReportee = new Intent(getActivity().getApplicationContext(), MainActivity.class);
        directReportee.putExtra("launch_fragment_key", FragmentOnScreen.DIRECT_REPORTED);
        directReportee.putExtra("user_ids", userIdRO);
        startActivity(directReportee);
    }

    /**
     * Builds a profile model from the manager record, because the manager is not a full UserInfo.
     * The original avatar reuses the profile avatar. Without a model or a manager, nothing opens.
     */
    private void launchManagerProfile() {
        UserInfoVO.UserInfo userModel = new UserInfoVO.UserInfo();
        if (mUserModel != null && mUserModel.getmManager() != null) {
            userModel.setDisplayname(mUserModel.getmManager().getDisplayname());
            userModel.setDesignation(mUserModel.getmManager().getDesignation());
            userModel.setLogin(mUserModel.getmManager().getLogin());
            userModel.setSmall_avatar(mUserModel.getmManager().getSmallAvatar());
            userModel.setProfile_avatar(mUserModel.getmManager().getProfile_avatar());
            userModel.setTiny_avatar(mUserModel.getmManager().getTinyAvatar());
            userModel.setOriginal_avatar(mUserModel.getmManager().getProfile_avatar());
            userModel.setFirst_name(mUserModel.getmManager().getFirst_name() != null ? mUserModel.getmManager().getFirst_name() : "");
            userModel.setLast_name(mUserModel.getmManager().getLast_name() != null ? mUserModel.getmManager().getLast_name() : "");
            userModel.setTitle(mUserModel.getmManager().getTitle());
            userModel.setLocation(mUserModel.getmManager().getLocation());
            userModel.setId(mUserModel.getmManager().getId());
            userModel.setEcode(mUserModel.getmManager().getEcode());
            // Marked as a manager so the profile screen receives a UserInfo with the manager flag
            // set.
            userModel.setIsManager(true);
            launchProfileScreen(userModel);
        }
    }

    public void hideKeyboard() {
        // The keyboard is closed through the focused view's window token. When nothing has focus,
        // a new View is used so the call still has a view to read.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = getActivity().getCurrentFocus();
        if (view == null) {
            view = new View(getActivity());
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The superclass is always told the page is visible. Work runs only once the fragment's view
     * is shown, and loading repeats only while mIsDataLoaded is false.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(true);
        if (this.isVisible()) {
            // Only a MainActivity host gets its back-press listener cleared and its keyboard
            // closed when the page becomes visible.
            if (isVisibleToUser && getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).setOnBackPressedListener(null);
                hideKeyboard();

            }

            if (isVisibleToUser && !mIsDataLoaded) {

                // The model is refreshed before loadContent, so a user saved after the first
                // attempt is picked up on the retry.
                loadModelData();
                loadContent();
            }
        }
    }


    /**
     * Adapter callback fired once team-member rows are populated. It hides that list's loader.
     */
    @Override
    public void afterListPopulated() {
        updateTeamMembersView();
    }

    @Override
    public void onDetach() {
        // The follow-model cache is cleared only when the host is a HomeActivity. Under
        // MainActivity it stays for the screens opened from here.
        if (getActivity() instanceof HomeActivity) {
            FollowUserModels.getInstance().clear();
        }
        super.onDetach();
    }

    /**
     * Adapter callback fired once direct-report rows are populated. It hides that list's loader.
     */
    @Override
    public void afterReporteeListPopulated() {
        updateDirectReporteeView();
    }

    @Override
    public void onNetworkChanged(String className) {
        Logger.verbose("net change", "net change");
        // Shows all three loaders and then reloads without checking mIsDataLoaded. Replies and
        // failures hide the loaders again.
        getFragmentView().findViewById(R.id.team_member_loader).findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        getFragmentView().findViewById(R.id.direct_reportee_loader).findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        getFragmentView().findViewById(R.id.current_team_loader).findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        loadContent();

    }
}
