/*
 * Checks the notification counts and the recruitment approvals as seen by ann. The drawer's
 * Notifications title carries a total. The Notifications screen splits it into MBOs and
 * Recruitment, each opening a list in a MainActivity. A recruitment row opens an offer or vacancy
 * details activity, and approve or reject finishes it, with the result returned to the list
 * fragment. Request counts from BackendServer show that blank reasons send nothing and that the
 * counts are fetched again after coming back from a list. The backend store is then checked for
 * each item's new status and reason.
 */
package app.ixnevel.com.glo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Fragment;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.ixnevel.com.glo.view.activities.HomeActivity;
import app.ixnevel.com.glo.view.activities.MainActivity;
import backend.BackendServer;
import backend.Store;

/**
 * The notifications count in the drawer, the Notifications screen, the
 * recruitment tasks, an offer or vacancy, and approving or rejecting one.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsJobsTest {

    @Before
    public void start() throws Exception {
        TestSupport.freshStart();
    }

    @After
    public void close() {
        TestSupport.closeAll();
    }

    @Test
    public void theDrawerCountsPendingMbosAndRecruitment() {
        // ann approves or owns 4 pending MBOs and approves or hires for 3 recruitment items.
        HomeActivity home = TestSupport.logInToHome("ann");
        // The title shows the total, 4 + 3 = 7. It is polled because the count fills in after the
        // home screen opens.
        TestSupport.idleMainUntil(() -> "Notifications (7)".equals(drawerTitle(home)));
    }

    @Test
    public void notificationsShowTheCountsAndFetchThemAgainAfterAList() {
        HomeActivity home = TestSupport.logInToHome("ann");
        TestSupport.selectDrawerItem(home, R.id.nav_notificaction);
        // Kept so the MBO list's result can be returned to the Notifications fragment.
        Fragment notifications = TestSupport.shown(home);
        TextView mbos = TestSupport.awaitText(home, "MBOs (4)");
        assertEquals("Recruitment (3)", ((TextView) home.findViewById(R.id.notifications_recruitment_TV)).getText().toString());

        // Approving Bob's MBO in the list makes the counts stale.
        mbos.performClick();
        MainActivity list = TestSupport.openStarted(home);
        Fragment mboList = TestSupport.shown(list);
        TestSupport.tap(TestSupport.awaitText(list, "Bob Menon's"));
        MainActivity details = TestSupport.openStarted(list);
        View approve = details.findViewById(R.id.mbo_accept_btn);
        // Approve stays disabled until the details have loaded.
        TestSupport.idleMainUntil(approve::isEnabled);
        approve.performClick();
        TestSupport.idleMainUntil(details::isFinishing);
        TestSupport.returnResult(details, mboList, 4);
        // Requests counted from here must include a notifications fetch caused by returning.
        int before = BackendServer.requests().size();
        list.onBackPressed();
        // Going back from the list delivers its result to the Notifications fragment, which
        // fetches the counts again.
        TestSupport.returnResult(list, notifications, 9);
        // After Bob's approval, MBOs drop from 4 to 3 and the drawer total drops from 7 to 6.
        TestSupport.idleMainUntil(() -> mbos.getText().toString().equals("MBOs (3)"));
        assertTrue(BackendServer.requests().subList(before, BackendServer.requests().size())
                .stream().anyMatch(sent -> sent.contains("/gloapis/notifications")));
        assertEquals("Notifications (6)", drawerTitle(home));
    }

    @Test
    public void recruitmentListsTheWaitingItemsOrSaysThereAreNone() throws Exception {
        HomeActivity home = TestSupport.logInToHome("ann");
        MainActivity list = openRecruitment(home);
        TestSupport.awaitText(list, "Offer OF-1001");
        String rows = TestSupport.texts(list.findViewById(R.id.birthdayList));
        assertTrue(rows, rows.contains("for position Android Engineer is waiting for approval"));
        assertTrue(rows, rows.contains("Vacancy VC-2001\nfor project Glo Mobile is waiting for approval"));
        assertTrue(rows, rows.contains("Offer OF-1002\nfor position QA Engineer is waiting for approval"));
        // A full close and a fresh start let the second half log in as carl, whose list has no
        // recruitment items.
        TestSupport.closeAll();
        TestSupport.freshStart();

        HomeActivity carls = TestSupport.logInToHome("carl");
        TestSupport.awaitText(openRecruitment(carls), "No Recruitment Available.");
    }

    @Test
    public void anOfferShowsCandidateAndCtcAndAVacancyItsProject() {
        HomeActivity home = TestSupport.logInToHome("ann");
        MainActivity list = openRecruitment(home);
        TestSupport.tap(TestSupport.awaitText(list, "Offer OF-1001"));
        MainActivity offer = TestSupport.openStarted(list);
        TestSupport.awaitText(offer, "Priya Nair");
        // An offer shows the CTC with its currency and labels its target as a Position.
        assertEquals("1800000 INR", TestSupport.text(offer, R.id.recruitment_offer_ctc_offered));
        assertEquals("Android Engineer", TestSupport.text(offer, R.id.recruitment_offer_proposed_name));
        assertEquals("Position", TestSupport.text(offer, R.id.recruitment_offer_proposed_for));
        assertTrue(offer.findViewById(R.id.recruitment_accept_btn).isEnabled());

        offer.onBackPressed();
        TestSupport.toBackground(offer);
        TestSupport.bringBack(list);
        TestSupport.tap(TestSupport.awaitText(list, "Vacancy VC-2001"));
        MainActivity vacancy = TestSupport.openStarted(list);
        TestSupport.awaitText(vacancy, "Glo Mobile");
        assertEquals("Project", TestSupport.text(vacancy, R.id.recruitment_offer_proposed_for));
        // A vacancy labels its target Project and hides the candidate and CTC fields.
        assertEquals(View.GONE, vacancy.findViewById(R.id.recruitment_offer_candidate_name).getVisibility());
        assertEquals(View.GONE, vacancy.findViewById(R.id.recruitment_offer_ctc_offered).getVisibility());
    }

    @Test
    public void approvingAnOfferAndRejectingAVacancyRemoveTheirRows() {
        HomeActivity home = TestSupport.logInToHome("ann");
        MainActivity list = openRecruitment(home);
        Fragment recruitment = TestSupport.shown(list);
        TestSupport.tap(TestSupport.awaitText(list, "Offer OF-1001"));
        MainActivity offer = TestSupport.openStarted(list);
        View approve = offer.findViewById(R.id.recruitment_accept_btn);
        // Approve is enabled only once the offer has loaded.
        TestSupport.idleMainUntil(approve::isEnabled);
        approve.performClick();
        TestSupport.idleMainUntil(offer::isFinishing);
        assertEquals("Offer OF-1001 approved", ShadowToast.getTextOfLatestToast());
        // The result goes back to the recruitment fragment, which drops the row. Record 501
        // becomes Approved.
        TestSupport.returnResult(offer, recruitment, 10);
        assertNull(TestSupport.withText(list.findViewById(R.id.birthdayList), "Offer OF-1001"));
        assertEquals("Approved", TestSupport.store().recruit("501").status);

        TestSupport.tap(TestSupport.awaitText(list, "Vacancy VC-2001"));
        MainActivity vacancy = TestSupport.openStarted(list);
        View reject = vacancy.findViewById(R.id.recruitment_reject_btn);
        TestSupport.idleMainUntil(reject::isEnabled);
        reject.performClick();
        Dialog reason = TestSupport.awaitDialog("Reason for rejection");
        // A blank reason must be stopped before anything is sent.
        int before = BackendServer.requests().size();
        reason.findViewById(R.id.send_btn).performClick();
        assertEquals("Comment can't be blank", ShadowToast.getTextOfLatestToast());
        assertEquals(before, BackendServer.requests().size());
        ((EditText) reason.findViewById(R.id.reason_ET)).setText("No budget this quarter");
        reason.findViewById(R.id.send_btn).performClick();
        TestSupport.idleMainUntil(vacancy::isFinishing);
        assertEquals("Vacancy VC-2001 rejected", ShadowToast.getTextOfLatestToast());
        TestSupport.returnResult(vacancy, recruitment, 10);
        // Only the rejected vacancy leaves the list; the second offer remains.
        String rows = TestSupport.texts(list.findViewById(R.id.birthdayList));
        assertFalse(rows, rows.contains("VC-2001"));
        assertTrue(rows, rows.contains("Offer OF-1002"));
        // Record 502 is the vacancy, and it keeps the reason typed in the dialog.
        Store.Recruit rejected = TestSupport.store().recruit("502");
        assertEquals("Rejected", rejected.status);
        assertEquals("No budget this quarter", rejected.reason);
    }

    /** Notifications → Recruitment: the MainActivity with the recruitment list. */
    private static MainActivity openRecruitment(HomeActivity home) {
        // Returns the activity started by tapping Recruitment. Callers wait for its rows
        // themselves.
        TestSupport.selectDrawerItem(home, R.id.nav_notificaction);
        home.findViewById(R.id.notifications_recruitment_TV).performClick();
        return TestSupport.openStarted(home);
    }

    /**
     * Reads the Notifications item's title from the drawer menu, where the count appears in
     * parentheses.
     */
    private static String drawerTitle(android.app.Activity activity) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu()
                .findItem(R.id.nav_notificaction).getTitle().toString();
    }

    @Test
    public void aVacancyWithoutItsProposedForShowsThoseFieldsBlank() {
        // Clearing proposed_for before login means the vacancy loads without it. Its label and
        // name then show blank, while other fields such as the location still fill.
        TestSupport.store().recruit("502").proposed_for = null;
        HomeActivity home = TestSupport.logInToHome("ann");
        MainActivity list = openRecruitment(home);
        TestSupport.tap(TestSupport.awaitText(list, "Vacancy VC-2001"));
        MainActivity vacancy = TestSupport.openStarted(list);
        TestSupport.awaitText(vacancy, "Android Engineer");
        assertEquals("", TestSupport.text(vacancy, R.id.recruitment_offer_proposed_for));
        assertEquals("", TestSupport.text(vacancy, R.id.recruitment_offer_proposed_name));
        assertEquals("Pune", TestSupport.text(vacancy, R.id.recruitment_offer_HR_location));
    }
}
