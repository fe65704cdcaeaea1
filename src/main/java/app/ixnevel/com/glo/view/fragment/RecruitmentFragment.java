/*
 * Fetches the pending recruitment list through the notifications controller and copies it into an
 * editable list that RecruitmentAdapter shares. mClickedItem carries the tapped row from
 * onItemClick to onActivityResult, which removes exactly that row. Whenever the list and the count
 * stored in GloApp may disagree, MainActivity.toFetchRecruitmentCount(true) is called. A network
 * change or a new reply rebuilds both the list and the adapter.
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
import android.view.View;
import android.widget.TextView;

import app.ixnevel.com.glo.Error.Error;
import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.app.ConstantValues;
import app.ixnevel.com.glo.common.app.GloApp;
import app.ixnevel.com.glo.common.utility.FragmentOnScreen;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.framework.controller.ControllerFactory;
import app.ixnevel.com.glo.framework.iface.CustomItemClickListener;
import app.ixnevel.com.glo.framework.iface.NetworkCallback;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.adapter.RecruitmentAdapter;
import app.ixnevel.com.glo.view.model.vo.RecruitmentVO;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Lists the recruitment items (offers and vacancies) waiting for the user's approval, in the MBO
 * list layout. Tapping one opens its details (request 10); an approve or reject there removes the
 * row here and asks MainActivity to have the counts fetched again.
 */
public class RecruitmentFragment extends BaseFragment implements CustomItemClickListener, NetworkCallback {

    private RecyclerView mRecruitmentList;
    private View mNoResultFoundView;
    private TextView mNoResultFoundText;
    /**
     * Null until the first reply arrives; onActivityResult checks for null before removing from
     * it.
     */
    private List<RecruitmentVO.RecruitmentNotification> mRecruitments;
    private RecruitmentAdapter mRecruitmentAdapter;
    /**
     * -1 until a row is tapped; it then holds that row's index in mRecruitments.
     */
    private int mClickedItem = -1;

    @Override
    protected int initializeLayoutId() {
        setHasOptionsMenu(true);
        // Reuses the MBO list layout, so the view ids below come from that layout.
        return R.layout.mbo_fragment;
    }

    @Override
    protected void initializeAttributes() {
        Toolbar toolbar = (Toolbar) getFragmentView().findViewById(R.id.toolbar);
        ((TextView) getFragmentView().findViewById(R.id.toolbar_title)).setText(ConstantValues.RECRUITMENT);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(null);
        }
    }

    @Override
    protected void initializeViews(Bundle savedInstanceState) {
        // The progress dialog opens here, before loadContent starts the request.
        CommonUtils.showProgressDialog(ConstantValues.PROGRESS_DIALOG_DEFAULT, false, false, false, getActivity());
        mRecruitmentList = (RecyclerView) getFragmentView().findViewById(R.id.birthdayList);
        mNoResultFoundView = getFragmentView().findViewById(R.id.no_result_found);
        mNoResultFoundText = (TextView) getFragmentView().findViewById(R.id.txtno_result_found);
        mRecruitmentList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The empty view stays hidden until the first reply decides whether anything is shown.
        mNoResultFoundView.setVisibility(View.GONE);
    }

    @Override
    protected void loadContent() {
        ControllerFactory.getNotificationsController(this).getRecruitmentTasks();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // No search on this screen.
        menu.clear();
    }

    /**
     * Shows the list, or the empty view when nothing is left.
     */
    private void showList() {
        boolean isEmpty = mRecruitments.size() == 0;
        // An empty list is made INVISIBLE rather than GONE, so it keeps its space while the empty
        // view shows.
        mRecruitmentList.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
        mNoResultFoundView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        mNoResultFoundText.setText("No Recruitment Available.");
    }

    @Override
    protected void updateViewsOnSuccess(Object object) {
        if (object instanceof RecruitmentVO) {
            // Copied into a LinkedList so single rows can be removed in onActivityResult.
            mRecruitments = new LinkedList<>(Arrays.asList(((RecruitmentVO) object).getRecruitment_notifications()));
            // A new adapter is built on each reply, bound to the same list object that
            // onActivityResult later removes from.
            mRecruitmentAdapter = new RecruitmentAdapter(this, mRecruitments);
            mRecruitmentList.setAdapter(mRecruitmentAdapter);
            showList();
            // A stored count that differs from the list means the counts are stale.
            String count = GloApp.getAppInstance().getRecruitmentCount();
            // Example: a stored count of "4" with 3 rows sets the flag; an empty or null stored
            // count skips the comparison.
            if (!TextUtils.isEmpty(count) && Integer.parseInt(count) != mRecruitments.size()) {
                ((MainActivity) getActivity()).toFetchRecruitmentCount(true);
            }
        }
    }

    @Override
    protected void updateViewsOnFailure(app.ixnevel.com.glo.Error.Error error) {
        // A missing network gets its own message; every other error shows the generic data-failure
        // text.
        if (error.getErrorCode() == Error.ERR_NO_NETWORK) {
            CommonUtils.showSnackBar(this, getFragmentView().findViewById(R.id.coordinatorLayout), getString(R.string.network_unavailable), error.getErrorClass());
        } else {
            CommonUtils.showSnackBar(this, getFragmentView().findViewById(R.id.coordinatorLayout), getString(R.string.datafailure), error.getErrorClass());
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // Remembers the row so onActivityResult knows which one to remove.
        mClickedItem = position;
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("launch_fragment_key", FragmentOnScreen.RECRUITMENT_OFFERS);
        // The details screen receives the item's id and its object type.
        intent.putExtra("recruitment_id", mRecruitments.get(position).getId());
        intent.putExtra("recruitment_object_type", mRecruitments.get(position).getObject_type());
        startActivityForResult(intent, ConstantValues.RECRUITMENT_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10 is set by the details screen after a successful approve or reject.
        if (resultCode == ConstantValues.RECRUITMENT_RESPONSE_CODE && mRecruitments != null) {
            // remove(int) removes by index, so the row at the tapped position is the one dropped.
            mRecruitments.remove(mClickedItem);
            // The adapter holds the same list, so a redraw is enough.
            mRecruitmentAdapter.notifyDataSetChanged();
            showList();
            ((MainActivity) getActivity()).toFetchRecruitmentCount(true);
        }
    }

    @Override
    public boolean onBackPress() {
        return false;
    }

    @Override
    public void onNetworkChanged(String className) {
        // Fetches the list again, which replaces the list and the adapter in updateViewsOnSuccess.
        loadContent();
    }
}
