/*
 * Lists the user's pending MBO notifications and opens one for handling. loadContent asks
 * MBOController for the tasks, and updateViewsOnSuccess copies them into mbos and binds an
 * MBOAdapter or shows an empty message. onItemClick records the tapped position in clickedItem and
 * starts the detail screen for a result. When that screen returns result code 10, onActivityResult
 * removes that entry, updates the empty state and asks MainActivity to refresh the count. A failed
 * load shows a snackbar, and onNetworkChanged reloads.
 */
package app.ixnevel.com.glo.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import app.ixnevel.com.glo.Error.Error;
import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.app.ConstantValues;
import app.ixnevel.com.glo.common.app.GloApp;
import app.ixnevel.com.glo.common.utility.FragmentOnScreen;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.framework.controller.ControllerFactory;
import app.ixnevel.com.glo.framework.controller.MBOController;
import app.ixnevel.com.glo.framework.iface.CustomItemClickListener;
import app.ixnevel.com.glo.framework.iface.NetworkCallback;
import app.ixnevel.com.glo.view.FontUtility.RalewayBoldTextView;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularTextView;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.adapter.MBOAdapter;
import app.ixnevel.com.glo.view.model.vo.MBOVO;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class MBOFragment extends BaseFragment implements CustomItemClickListener, NetworkCallback {

    private RecyclerView mboList;
    private LinearLayoutManager mLayoutManager;
    private MBOAdapter mboAdapter;
    private RalewayBoldTextView toolbarTitle;
    private RelativeLayout mNoResultFoundView;
    private RalewayRegularTextView txtNoResultFound;
    /**
     * Null until the first successful load; onActivityResult later removes entries from it by
     * index.
     */
    private List<MBOVO.MBONotification> mbos;
    /**
     * Starts at -1 and holds the position of the last tapped entry, which onActivityResult
     * removes.
     */
    private int clickedItem = -1;

    @Override
    protected void initializeAttributes() {
        setupToolbarLayout();
    }

    public void setupToolbarLayout() {
        Toolbar toolbar = (Toolbar) getFragmentView().findViewById(R.id.toolbar);
        toolbarTitle = (RalewayBoldTextView) getFragmentView().findViewById(R.id.toolbar_title);
        toolbarTitle.setText("MBOs");
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(null);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.base_activity_with_nav_drawer, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_search);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                Intent searchActivity = new Intent(getActivity(), MainActivity.class);
                searchActivity.putExtra("launch_fragment_key", FragmentOnScreen.SEARCH);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isCommunity", false);
                searchActivity.putExtra("data", bundle);
                startActivityForResult(searchActivity, ConstantValues.DETAILS_ACTIVITY_REQUEST_CODE);
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void initializeViews(Bundle savedInstanceState) {
        // The progress dialog opened here is dismissed in updateViewsOnFailure.
        CommonUtils.showProgressDialog(ConstantValues.PROGRESS_DIALOG_DEFAULT, false, false, false, getActivity());
        mboList = (RecyclerView) getFragmentView().findViewById(R.id.birthdayList);
        mNoResultFoundView = (RelativeLayout) getFragmentView().findViewById(R.id.no_result_found);
        txtNoResultFound = (RalewayRegularTextView) getFragmentView().findViewById(R.id.txtno_result_found);
        mboList.setVisibility(View.VISIBLE);
        // The list starts visible and the empty view hidden, until the first reply decides.
        mNoResultFoundView.setVisibility(View.GONE);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mboList.setLayoutManager(mLayoutManager);

    }

    @Override
    protected void loadContent() {
        MBOController mboController = ControllerFactory.getMBOController(this);
        mboController.getMBOTasks();
    }

    @Override
    protected int initializeLayoutId() {
        setHasOptionsMenu(true);
        return R.layout.mbo_fragment;
    }

    @Override
    public boolean onBackPress() {
        return false;
    }

    @Override
    protected void updateViewsOnSuccess(Object object) {

        if (object instanceof MBOVO) {
            // A LinkedList copy is needed because the fixed-size Arrays.asList view would throw
            // UnsupportedOperationException on the remove in onActivityResult.
            mbos = new LinkedList<MBOVO.MBONotification>(Arrays.asList(((MBOVO) object).getMbo_notifications()));
            // An empty result hides the list and shows the empty view with its text instead.
            if (mbos != null && mbos.size() > 0) {
                mboList.setVisibility(View.VISIBLE);
                txtNoResultFound.setVisibility(View.INVISIBLE);
                mboAdapter = new MBOAdapter(this, mbos);
                mboList.setAdapter(mboAdapter);
            } else {
                mboList.setVisibility(View.INVISIBLE);
                mNoResultFoundView.setVisibility(View.VISIBLE);
                txtNoResultFound.setText("No MBO Available.");
            }

            // The app-wide MBO count is compared to the fetched size, and a mismatch asks
            // MainActivity to refetch the count. An empty stored count is skipped; otherwise it
            // must be integer text for parseInt.
            if (!TextUtils.isEmpty(GloApp.getAppInstance().getMBOCount()) && Integer.parseInt(GloApp.getAppInstance().getMBOCount()) != mbos.size()) {
                ((MainActivity) getActivity()).toFetchRecruitmentCount(true);

            }
        }
    }

    @Override
    protected void updateViewsOnFailure(app.ixnevel.com.glo.Error.Error error) {
        CommonUtils.dismissDialog(getActivity());
        if (error != null && error.getErrorCode() == Error.ERR_NO_NETWORK) {
            if (error.getErrorClass().equalsIgnoreCase("MBOVO")) {
                CommonUtils.showSnackBar(this, getFragmentView().findViewById(R.id.coordinatorLayout), getResources().getString(R.string.network_unavailable), error.getErrorClass());
            }
        } else {
            if (error.getErrorClass().equalsIgnoreCase("MBOVO")) {
                CommonUtils.showSnackBar(this, getFragmentView().findViewById(R.id.coordinatorLayout), getResources().getString(R.string.datafailure), error.getErrorClass());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 10 is what MBODetailsFragment sets after a successful action. The request
        // code is not checked, so any returning activity with code 10 triggers this.
        if (resultCode == 10 && mbos != null) {
            // remove(int) removes by index, so with three entries and clickedItem 1 the middle one
            // goes and two remain.
            mbos.remove(clickedItem);
            mboAdapter.notifyDataSetChanged();
            if (mbos.size() == 0) {
                mboList.setVisibility(View.INVISIBLE);
                mNoResultFoundView.setVisibility(View.VISIBLE);
                txtNoResultFound.setVisibility(View.VISIBLE);
                txtNoResultFound.setText(getString(R.string.no_mbo_avialable));

            } else {
                txtNoResultFound.setVisibility(View.INVISIBLE);
                mboList.setVisibility(View.VISIBLE);
            }

            ((MainActivity) getActivity()).toFetchRecruitmentCount(true);

        }

    }

    @Override
    public void onItemClick(View v, int position) {
        // The position is stored so that onActivityResult knows which entry to remove.
        clickedItem = position;
        Intent mboActivity = new Intent(getActivity(), MainActivity.class);
        mboActivity.putExtra("launch_fragment_key", FragmentOnScreen.MBO_EVALUATION_PENDING);
        // The id is sent as text under "mbo_id", the key MBODetailsFragment reads from its
        // arguments.
        mboActivity.putExtra("mbo_id", Integer.toString(mbos.get(position).getId()));
        mboActivity.putExtra("", FragmentOnScreen.MBO);
        mboActivity.putExtra("mbo", mbos.get(position));
        // Starting for a result is what routes the detail screen's code 10 back to
        // onActivityResult.
        startActivityForResult(mboActivity, ConstantValues.DETAILS_ACTIVITY_REQUEST_CODE);
    }

    @Override
    public void onNetworkChanged(String className) {
        // Only the list load is retried when the network returns.
        if (className.equalsIgnoreCase("MBOVO")) {
            loadContent();
        }

    }

}
