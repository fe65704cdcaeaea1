/*
 * Shows two tappable counters built from counts cached in GloApp, fetches fresh counts through the
 * notifications controller, and writes the reply back to GloApp before redrawing. initializeViews
 * draws the cached values at once, so the rows show numbers before the network answers, and
 * loadContent then asks for new ones. After a reply is stored, the drawer activity's updateCount
 * is called. A returning MBO or recruitment list, or a network change, starts the same fetch
 * again.
 */
package app.ixnevel.com.glo.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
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
import app.ixnevel.com.glo.framework.iface.NetworkCallback;
import app.ixnevel.com.glo.view.activities.BaseActivityWithNavigationDrawer;
import app.ixnevel.com.glo.view.activities.HomeActivity;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.model.vo.NotificationsCountVO;

/**
 * Drawer screen listing the pending MBOs and recruitment items with their counts. Each entry opens
 * its list in MainActivity (request 9); when that list reports a change, the counts are fetched
 * again.
 */
public class NotificationsFragment extends BaseFragment implements View.OnClickListener, NetworkCallback {

    /**
     * The MBO row; its text holds the label and the count, and tapping it opens the MBO list.
     */
    private TextView mMboView;
    private TextView mRecruitmentView;

    @Override
    protected int initializeLayoutId() {
        // Enables onCreateOptionsMenu, which clears the menu for this screen.
        setHasOptionsMenu(true);
        return R.layout.fragment_notifications;
    }

    @Override
    protected void initializeAttributes() {
        Toolbar toolbar = (Toolbar) getFragmentView().findViewById(R.id.toolbar);
        ((TextView) getFragmentView().findViewById(R.id.toolbar_title)).setText(ConstantValues.NOTIFICATIONS);
        ((HomeActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((HomeActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The up button shows the menu icon instead of a back arrow.
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_header);
            actionBar.setTitle(null);
        }
    }

    @Override
    protected void initializeViews(Bundle savedInstanceState) {
        mMboView = (TextView) getFragmentView().findViewById(R.id.notifications_mbo_TV);
        mRecruitmentView = (TextView) getFragmentView().findViewById(R.id.notifications_recruitment_TV);
        mMboView.setOnClickListener(this);
        mRecruitmentView.setOnClickListener(this);
        // Draws the cached counts before loadContent fetches new ones.
        showCounts();
    }

    @Override
    protected void loadContent() {
        // The reply comes back in updateViewsOnSuccess or updateViewsOnFailure.
        ControllerFactory.getNotificationsController(this).getNotificationsCount();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // No search on this screen.
        menu.clear();
    }

    /**
     * Shows the counts last stored in GloApp; a count not known yet shows as 0.
     */
    private void showCounts() {
        String mboCount = GloApp.getAppInstance().getMBOCount();
        String recruitmentCount = GloApp.getAppInstance().getRecruitmentCount();
        // A stored count of "3" shows as the MBOs label followed by " (3)"; a null count shows "
        // (0)".
        mMboView.setText(ConstantValues.MBOs + " (" + (mboCount != null ? mboCount : "0") + ")");
        mRecruitmentView.setText(ConstantValues.RECRUITMENT + " (" + (recruitmentCount != null ? recruitmentCount : "0") + ")");
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // The tapped view's id picks the screen: the MBO row opens the MBO list, and any other
        // view opens the recruitment list.
        intent.putExtra("launch_fragment_key", v.getId() == R.id.notifications_mbo_TV ? FragmentOnScreen.MBO : FragmentOnScreen.RECRUITMENT);
        // Both rows use the same request code, so onActivityResult handles both lists alike.
        startActivityForResult(intent, ConstantValues.NOTIFICATION_COUNT_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The MBO and recruitment lists set the flag when their items or counts changed.
        if (resultCode == ConstantValues.NOTIFICATION_COUNT_RESPONSE_CODE && data != null && data.getBooleanExtra(ConstantValues.TO_FETCH_RECRUITMENT_COUNT, false)) {
            // Starts the fetch again; updateViewsOnSuccess then stores and redraws the new counts.
            loadContent();
        }
    }

    @Override
    public boolean onBackPress() {
        return false;
    }

    @Override
    protected void updateViewsOnSuccess(Object object) {
        if (object instanceof NotificationsCountVO) {
            // The three totals are stored in GloApp before showCounts and updateCount run, because
            // both read the stored values rather than the reply.
            GloApp.getAppInstance().setMBOCount(((NotificationsCountVO) object).getNotifications().getMbo().getTotal());
            GloApp.getAppInstance().setRecruitmentCount(((NotificationsCountVO) object).getNotifications().getRecruitment().getTotal());
            GloApp.getAppInstance().setNotificationsCount(((NotificationsCountVO) object).getNotifications().getTotal());
            showCounts();
            ((BaseActivityWithNavigationDrawer) getActivity()).updateCount();
        }
    }

    @Override
    protected void updateViewsOnFailure(app.ixnevel.com.glo.Error.Error error) {
        // A missing network gets its own message; every other error shows the generic data-failure
        // text, and each snackbar is given the error's class.
        if (error.getErrorCode() == Error.ERR_NO_NETWORK) {
            CommonUtils.showSnackBar(this, getFragmentView().findViewById(R.id.coordinator_View), getString(R.string.network_unavailable), error.getErrorClass());
        } else {
            CommonUtils.showSnackBar(this, getFragmentView().findViewById(R.id.coordinator_View), getString(R.string.datafailure), error.getErrorClass());
        }
    }

    @Override
    public void onNetworkChanged(String className) {
        // Fetches the counts again when the network state changes.
        loadContent();
    }
}
