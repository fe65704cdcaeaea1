/*
 * Hosts the main screen, whose content area swaps between fragments chosen from the navigation
 * drawer or from a "SELECTION" int extra on a new intent. Each attach method checks the inherited
 * mFragmentOnScreen so the screen already shown is not attached again, hands the transaction to
 * FragmentFactory, records the new screen and, for most screens, reports it through
 * CommonUtils.sendScreenName. Back press returns from the listed secondary screens to home and
 * otherwise finishes. As a response listener it handles logout results and failures by clearing
 * preferences and restarting at LoginActivity, and copies notification counts into GloApp. When
 * the app comes back from the background, onResume reloads profile info once.
 */
package app.ixnevel.com.glo.view.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.Toast;

import app.ixnevel.com.glo.Error.Error;
import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.app.ApplicationLifecycleManager;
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
import app.ixnevel.com.glo.view.fragment.BaseFragment;
import app.ixnevel.com.glo.view.fragment.FragmentFactory;
import app.ixnevel.com.glo.view.fragment.MyProfileFragment;
import app.ixnevel.com.glo.view.fragment.RecognitionFragment;
import app.ixnevel.com.glo.view.model.vo.LogoutResponseVO;
import app.ixnevel.com.glo.view.model.vo.NotificationsCountVO;

public class HomeActivity extends BaseActivityWithNavigationDrawer implements IResponseListener, InProperCallBackListener {

    /**
     * Set in initContent; the attach methods call show and hide on it, so initContent must run
     * before any of them.
     */
    private ActionBar mActionBar;
    /**
     * Request codes matched in onRequestPermissionsResult; any other code is passed to the
     * superclass.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_CONTACTS = 1;
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 100;

    /**
     * Listener for the session-expired dialog. Only the positive button acts: it clears stored
     * preferences and then starts LoginActivity with NEW_TASK and CLEAR_TASK, so the existing
     * task, this activity included, is removed and back cannot return to it.
     */
    private DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    PrefHelper.getInstance().removePreferences();
                    dialog.dismiss();
                    Intent logIn = new Intent(HomeActivity.this, LoginActivity.class);
                    logIn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(logIn);

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void initContent() {
        mActionBar = getSupportActionBar();

        // The first attach passes backInclusive false, while drawer and back navigation pass true.
        attachHomeFragment(null, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // When the extra is absent the value defaults to nav_home, so a plain relaunch shows the
        // home screen.
        int selectionId = intent.getIntExtra("SELECTION", R.id.nav_home);
        switch (selectionId) {

            case R.id.nav_home:
                attachHomeFragment(null, true);
                break;
            case R.id.nav_me:
                attachProfileFragment(null);
                break;
            case R.id.nav_community:
                attachCommunityFragment(null);
                break;
            case R.id.nav_events:
                getSupportActionBar().hide();
                attachAnniversaryFragment(null);
                break;

            case R.id.nav_notificaction:
                attachNotificationFragment(null);
                break;
            default:
                break;
        }

        // The drawer closes whichever branch ran, including unknown IDs that attach nothing.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        switch (id) {

            case R.id.nav_home:
                item.setChecked(true);
                attachHomeFragment(null, true);
                break;
            case R.id.nav_me:
                item.setChecked(true);
                attachProfileFragment(null);
                break;
            case R.id.nav_community:
                item.setChecked(true);
                attachCommunityFragment(null);
                break;
            case R.id.nav_events:
                item.setChecked(true);
                attachAnniversaryFragment(null);
                break;

            case R.id.nav_notificaction:
                item.setChecked(true);
                attachNotificationFragment(null);
                break;
            default:
                break;
        }

        item.setChecked(true);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * @param fragmentOnScreen GA screen name to be set
     */
    private void sendScreenToGA(FragmentOnScreen fragmentOnScreen) {

        // The shared static is set before sendScreenName runs, and sendScreenName is given only
        // the activity.
        CommonUtils.CURRENT_FRAGMENT = fragmentOnScreen;
        CommonUtils.sendScreenName(this);
    }

    /**
     * Attach the home fragment to the current screen.
     *
     * @param bundle        The Bundle object, if no data needs to be sent then null can be passed.
     * @param backInclusive Passed on to FragmentFactory when attaching the home fragment.
     */
    @Override
    public void attachHomeFragment(Bundle bundle, boolean backInclusive) {

        // The guard makes a repeated Home selection a no-op, so the fragment is not added again.
        if (mFragmentOnScreen != FragmentOnScreen.HOME) {

            FragmentFactory.attachHomeFragment(this, bundle, backInclusive);
            mFragmentOnScreen = FragmentOnScreen.HOME;

            sendScreenToGA(mFragmentOnScreen);
            // Home is the only attach method that shows the action bar; every other one hides it.
            // The options menu is then invalidated so it is rebuilt for home.
            mActionBar.show();
            mActionBar.invalidateOptionsMenu();
        }
    }

    /**
     * Attach the profile fragment to the current screen.
     *
     * @param bundle The Bundle object, if no data needs to be sent then null can be passed.
     */
    public void attachProfileFragment(Bundle bundle) {

        if (mFragmentOnScreen != FragmentOnScreen.MY_PROFILE) {

            mActionBar.hide();
            FragmentFactory.attachMyProfileFragment(this, bundle);
            mFragmentOnScreen = FragmentOnScreen.MY_PROFILE;

            sendScreenToGA(mFragmentOnScreen);
        }
    }

    /**
     * Attach the team fragment to the current screen.
     *
     * @param bundle The Bundle object, if no data needs to be sent then null can be passed.
     */
    public void attachTeamFragment(Bundle bundle) {

        // Unlike the home, profile, anniversary, community and notification methods, team and
        // birthday do not report the screen; they invalidate the options menu instead.
        if (mFragmentOnScreen != FragmentOnScreen.TEAMS) {

            mActionBar.hide();
            FragmentFactory.attachTeamFragment(this, bundle);
            mFragmentOnScreen = FragmentOnScreen.TEAMS;
            HomeActivity.this.invalidateOptionsMenu();
        }
    }

    /**
     * Attach the birthday fragment to the current screen.
     *
     * @param bundle The Bundle object, if no data needs to be sent then null can be passed.
     */
    public void attachBirthdayFragment(Bundle bundle) {

        if (mFragmentOnScreen != FragmentOnScreen.BIRTHDAYS) {

            mActionBar.hide();
            FragmentFactory.attachBirthdayFragment(this, bundle);
            mFragmentOnScreen = FragmentOnScreen.BIRTHDAYS;
            HomeActivity.this.invalidateOptionsMenu();
        }

    }

    /**
     * Attach the anniversary fragment to the current screen.
     *
     * @param bundle The Bundle object, if no data needs to be sent then null can be passed.
     */
    public void attachAnniversaryFragment(Bundle bundle) {

        if (mFragmentOnScreen != FragmentOnScreen.ANNIVERSARIES) {

            mActionBar.hide();
            FragmentFactory.attachAnniversaryFragment(this, bundle);
            mFragmentOnScreen = FragmentOnScreen.ANNIVERSARIES;
            sendScreenToGA(mFragmentOnScreen);
        }
    }

    /**
     * Attach the community fragment to the current
     *
     * @param bundle The Bundle object; if no data
     *               needs to be send then null canbe passed.
     */
    public void attachCommunityFragment(Bundle bundle) {

        if (mFragmentOnScreen != FragmentOnScreen.COMMUNITY_DASHBOARD) {

            mActionBar.hide();
            FragmentFactory.attachCommunityFragment(this, bundle);
            mFragmentOnScreen = FragmentOnScreen.COMMUNITY_DASHBOARD;
            sendScreenToGA(mFragmentOnScreen);
        }
    }

    /**
     * Attach the Notification fragment to the current screen.
     *
     * @param bundle The Bundle object; if no data
     *               needs to be send then null canbe passed.
     */
    public void attachNotificationFragment(Bundle bundle) {
        // There is no on-screen guard here, so selecting notifications while they are shown
        // attaches the fragment again each time.
        mActionBar.hide();
        FragmentFactory.attachNotificationFragment(this, bundle);
        mFragmentOnScreen = FragmentOnScreen.NOTIFICATION;
        sendScreenToGA(mFragmentOnScreen);

    }

    public FragmentOnScreen getFragmentOnScreen() {
        return mFragmentOnScreen;
    }

    /**
     * Overwriting the tracked screen changes both the attach guards and the back-press choice
     * below.
     */
    public void setFragmentOnScreen(FragmentOnScreen mFragmentOnScreen) {
        this.mFragmentOnScreen = mFragmentOnScreen;
    }

    @Override
    public void onBackPressed() {

        // From any listed secondary screen, back goes home with backInclusive true. From HOME or
        // any unlisted value, the activity finishes. For example, on NOTIFICATION the first back
        // shows home and a second back finishes.
        if (mFragmentOnScreen == FragmentOnScreen.MY_PROFILE || mFragmentOnScreen == FragmentOnScreen.BIRTHDAYS ||
                mFragmentOnScreen == FragmentOnScreen.ANNIVERSARIES || mFragmentOnScreen == FragmentOnScreen.TEAMS ||
                mFragmentOnScreen == FragmentOnScreen.COMMUNITIES || mFragmentOnScreen == FragmentOnScreen.PHOTOS
                || mFragmentOnScreen == FragmentOnScreen.RnR || mFragmentOnScreen == FragmentOnScreen.POPULAR_POST || mFragmentOnScreen == FragmentOnScreen.NOTIFICATION
                || mFragmentOnScreen == FragmentOnScreen.COMMUNITY_DASHBOARD) {
            attachHomeFragment(null, true);

        } else {
            finish();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // The state is marked PAUSE only when the whole app is in the background, not when another
        // activity merely covers this one.
        if (ApplicationLifecycleManager.isApplicationInBackGround()) {
            GloApp.setApplicationCurrentState(GloApp.PAUSE_STATE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The current screen is reported again every time the activity resumes, not only when a
        // fragment changes.
        CommonUtils.CURRENT_FRAGMENT = mFragmentOnScreen;
        CommonUtils.sendScreenName(this);

        // The PAUSE state set in onStop causes one refresh. Resetting the state to FOREGROUND
        // first means later resumes do not refresh again until the app is backgrounded once more.
        if (GloApp.getApplicationCurrentState() == GloApp.PAUSE_STATE) {
            Logger.verbose("refresh state", "refresh state");
            GloApp.setApplicationCurrentState(GloApp.FOREGROUND_STATE);
            refreshPage();
        }
    }

    private void refreshPage() {
        // The controller is built with this activity, which implements IResponseListener; the
        // request passes null.
        ControllerFactory.getProfileController(this).getProfileInfo(null);
    }

    @Override
    public void updateViewOnFailure(app.ixnevel.com.glo.Error.Error error) {
        CommonUtils.dismissDialog(this);
        // Failures act only when the error class is "LogoutResponseVO"; every other failure just
        // dismisses the progress dialog.
        if (error.getErrorCode() == Error.ERR_AUTH_FAILURE) {

            if (error.getErrorClass().equalsIgnoreCase("LogoutResponseVO")) {
                // Pressing "Ok" runs onClickListener, which clears preferences and moves to login.
                CommonUtils.getAlertDialog(this, "Your session has been expired.",
                        "Ok", null, onClickListener).show();
            }
        } else if (error.getErrorCode() == Error.ERR_NO_NETWORK) {

            if (error.getErrorClass().equalsIgnoreCase("LogoutResponseVO")) {
                CommonUtils.showToast(getString(R.string.network_unavailable), Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The shared static dialog is dismissed while still showing and then cleared, so no dialog
        // is left attached to a paused activity.
        if (CommonUtils.dialog != null && CommonUtils.dialog.isShowing())
            CommonUtils.dialog.dismiss();

        CommonUtils.dialog = null;

    }

    @Override
    public void updateViewOnSuccess(Object object) {

        // A successful logout also clears cached feed data, which the session-expired dialog path
        // does not. The application context is used to start LoginActivity.
        if (object instanceof LogoutResponseVO) {
            PrefHelper.getInstance().removePreferences();
            UserFeedData.getInstance().clearUserFeedData();
            Intent logIn = new Intent(getApplicationContext(), LoginActivity.class);
            logIn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(logIn);
        } else if (object instanceof NotificationsCountVO) {
            // The MBO, recruitment and overall totals are all stored before updateCount is called.
            GloApp.getAppInstance().setMBOCount(((NotificationsCountVO) object).getNotifications().getMbo().getTotal());
            GloApp.getAppInstance().setRecruitmentCount(((NotificationsCountVO) object).getNotifications().getRecruitment().getTotal());
            GloApp.getAppInstance().setNotificationsCount(((NotificationsCountVO) object).getNotifications().getTotal());
            updateCount();
        }
    }

    @Override
    public void onFragmentChangeListener(Bundle bundle, BaseFragment baseFragment, InProperProfileDataCallback dataCallbacks) {
        // The bundle and callback are applied only to profile and recognition fragments; any other
        // fragment type is ignored.
        if (baseFragment instanceof MyProfileFragment) {
            MyProfileFragment fragment = (MyProfileFragment) baseFragment;
            fragment.setArguments(bundle);
            fragment.setmInProperDataCallbacks(dataCallbacks);
        } else if (baseFragment instanceof RecognitionFragment) {
            RecognitionFragment fragment = (RecognitionFragment) baseFragment;
            fragment.setArguments(bundle);
            fragment.setmInProperDataCallbacks(dataCallbacks);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A grant is recognised only when exactly one result comes back and it is granted. A
        // cancelled request yields an empty array and so shows the denial toast.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_CONTACTS) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Call Request Granted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "You can not call user without this permission.", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) {
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Gallery Request Granted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "You can not set your profile pic using gallery image without permission.", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
