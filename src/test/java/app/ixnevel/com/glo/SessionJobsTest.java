/*
 * Covers the login screen, the Home drawer, logging out and the app's return from the background,
 * each test starting fresh and most logging in as ann. Screens are checked by the fragment on
 * display, by the intents an activity started and by values saved in PrefHelper. A session's end
 * is checked on both sides: the saved appToken and the token map in the backend store.
 * assertLoggedOut holds the checks that both ways of logging out must pass.
 */
package app.ixnevel.com.glo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ixnevel.com.glo.common.app.GloApp;
import app.ixnevel.com.glo.common.utility.FragmentOnScreen;
import app.ixnevel.com.glo.common.utils.PrefHelper;
import app.ixnevel.com.glo.common.utils.UserFeedData;
import app.ixnevel.com.glo.view.activities.HomeActivity;
import app.ixnevel.com.glo.view.activities.LoginActivity;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.fragment.AnniversaryMainFragment;
import app.ixnevel.com.glo.view.fragment.CommunityDashboard;
import app.ixnevel.com.glo.view.fragment.HomeFragment;
import app.ixnevel.com.glo.view.fragment.NotificationsFragment;
import app.ixnevel.com.glo.view.fragment.ProfileMainFragment;
import backend.BackendServer;

/** Log in, the drawer, log out and session expiry, refresh after the background. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {

    @Before
    public void start() throws Exception {
        TestSupport.freshStart();
    }

    @After
    public void close() {
        TestSupport.closeAll();
    }

    @Test
    public void logInOpensTheFeed() {
        HomeActivity home = TestSupport.logInToHome("ann");
        // The feed has loaded once this greeting for Bob Menon appears.
        TestSupport.awaitText(home, "Bob Menon is celebrating birthday today");
        assertEquals("ann", PrefHelper.getInstance().getValue("userName"));
    }

    @Test
    public void emptyUserNameSendsNothingAndWrongPasswordShowsTheBanner() {
        LoginActivity login = TestSupport.open(LoginActivity.class, null);
        EditText user = login.findViewById(R.id.et_username);
        EditText password = login.findViewById(R.id.et_password);
        user.setText("");
        password.setText("ann123");
        login.findViewById(R.id.login_button).performClick();
        // An empty user name sets the field error and sends no request at all.
        assertEquals(login.getString(R.string.error_field_required), user.getError().toString());
        assertTrue(BackendServer.requests().isEmpty());

        user.setText("ann");
        password.setText("wrong");
        login.findViewById(R.id.login_button).performClick();
        View banner = login.findViewById(R.id.error_toast);
        TestSupport.idleMainUntil(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("The username and password you entered is incorrect",
                ((TextView) login.findViewById(R.id.error_msg)).getText().toString());
        // A wrong password shows the banner, clears the password field and starts no activity.
        assertEquals("", password.getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void drawerItemsAttachTheirScreensAndBackReturnsHome() {
        HomeActivity home = TestSupport.logInToHome("ann");
        // Drawer items and expected screens are paired by index.
        int[] items = {R.id.nav_me, R.id.nav_community, R.id.nav_events, R.id.nav_notificaction};
        Class<?>[] screens = {ProfileMainFragment.class, CommunityDashboard.class,
                AnniversaryMainFragment.class, NotificationsFragment.class};
        for (int i = 0; i < items.length; i++) {
            TestSupport.selectDrawerItem(home, items[i]);
            assertEquals(screens[i], TestSupport.shown(home).getClass());
            // Back from each screen must return to the Home fragment before the next item is
            // tried.
            home.onBackPressed();
            TestSupport.idle();
            assertEquals(FragmentOnScreen.HOME, home.getFragmentOnScreen());
            assertEquals(HomeFragment.class, TestSupport.shown(home).getClass());
        }

        // From a MainActivity screen the drawer goes back to HomeActivity with the SELECTION.
        home.findViewById(R.id.label_status).performClick();
        MainActivity share = TestSupport.openStarted(home);
        TestSupport.selectDrawerItem(share, R.id.nav_community);
        Intent back = shadowOf(share).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        TestSupport.bringBack(home);
        // The intent is delivered to the existing Home activity, which must switch to the
        // community dashboard.
        TestSupport.newIntent(home, back);
        assertEquals(CommunityDashboard.class, TestSupport.shown(home).getClass());

        // The first back leaves the dashboard for Home; only the second finishes the activity.
        home.onBackPressed();
        TestSupport.idle();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void logOutFromHomeEndsTheSession() {
        HomeActivity home = TestSupport.logInToHome("ann");
        // The token is kept so assertLoggedOut can check the backend dropped it.
        String token = PrefHelper.getInstance().getValue("appToken");
        TestSupport.selectDrawerItem(home, R.id.nav_logout);
        assertLoggedOut(home, token);
    }

    @Test
    public void logOutFromAMainActivityScreenEndsTheSession() {
        HomeActivity home = TestSupport.logInToHome("ann");
        String token = PrefHelper.getInstance().getValue("appToken");
        home.findViewById(R.id.label_status).performClick();
        MainActivity share = TestSupport.openStarted(home);
        TestSupport.selectDrawerItem(share, R.id.nav_logout);
        assertLoggedOut(share, token);
    }

    @Test
    public void anExpiredSessionShowsTheAlertWhoseOkOpensLogin() {
        HomeActivity home = TestSupport.logInToHome("ann");
        // Clearing every token in the store makes the logout request's token unknown, which brings
        // the expiry alert.
        TestSupport.store().mTokens.clear();
        TestSupport.selectDrawerItem(home, R.id.nav_logout);
        android.support.v7.app.AlertDialog alert = TestSupport.awaitDialog("Your session has been expired.");
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // After OK the saved token is gone as well.
        assertNull(PrefHelper.getInstance().getValue("appToken"));
    }

    @Test
    public void comingBackFromTheBackgroundFetchesTheOwnProfileAgain() {
        HomeActivity home = TestSupport.logInToHome("ann");
        TestSupport.toBackground(home);
        assertEquals(GloApp.PAUSE_STATE, GloApp.getApplicationCurrentState());
        int before = BackendServer.requests().size();
        TestSupport.bringBack(home);
        assertEquals(GloApp.FOREGROUND_STATE, GloApp.getApplicationCurrentState());
        // Coming back must request ann's own profile again after the mark.
        TestSupport.idleMainUntil(() -> BackendServer.requests().subList(before, BackendServer.requests().size())
                .stream().anyMatch(sent -> sent.endsWith("/gloapis/users/ann")));
    }

    private static void assertLoggedOut(android.app.Activity activity, String token) {
        // Peeking leaves the intent in place for the getNextStartedActivity that follows.
        TestSupport.idleMainUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The flags must be exactly these two, so login starts a new task with the old one
        // cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertNull(PrefHelper.getInstance().getValue("appToken"));
        assertTrue(UserFeedData.getInstance().getUserFeed().isEmpty());
        // The store must no longer know the token saved before logout.
        assertFalse(TestSupport.store().mTokens.containsKey(token));
    }
}
