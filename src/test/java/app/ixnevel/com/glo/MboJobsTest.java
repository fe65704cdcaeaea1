/*
 * Drives the MBO approval screens as ann. Each test logs in, opens the MBO list from Notifications
 * and taps an owner's row to start a details MainActivity. It then acts there and hands that
 * activity's result back to the list fragment, checking toasts, the rows left and the records in
 * the backend store. The mList field holds the list activity that openMboList opens, so openMbo
 * and act work only after it has run. Comparing the BackendServer request count before and after a
 * refused action shows that validation stopped the call before anything was sent.
 */
package app.ixnevel.com.glo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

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
 * The pending MBOs, an MBO's details, approving a review or a reopen, evaluating,
 * and rejecting, disapproving or passing with a reason. ann approves Bob's (Review Pending),
 * Carl's (Evaluation Pending) and Dave's (Reopen Requested) MBOs; Grace approves ann's own.
 */
@RunWith(RobolectricTestRunner.class)
public class MboJobsTest {

    /**
     * The same text is raised when an actual is blank and when one exceeds 100, so the two
     * refusals are not told apart by message.
     */
    private static final String EVALUATION_TOAST = "Each Goal's actuals is mandatory and should not exceed 100";

    /**
     * Set by openMboList and replaced on each call. The other helpers find rows in it, and its
     * shown fragment receives the details' results.
     */
    private MainActivity mList;

    @Before
    public void start() throws Exception {
        TestSupport.freshStart();
    }

    @After
    public void close() {
        TestSupport.closeAll();
    }

    @Test
    public void pendingMbosShowOwnerAndStatus() {
        openMboList("ann");
        // texts gathers every row's text, so each check matches the owner and the MBO title across
        // the newline the row puts between them.
        String rows = TestSupport.texts(mList.findViewById(R.id.birthdayList));
        assertTrue(rows, rows.contains("Bob Menon's\nFY2024-25 Q2 MBO Review Pending"));
        assertTrue(rows, rows.contains("Carl Diaz's\nFY2024-25 Q1 MBO Evaluation Pending"));
        assertTrue(rows, rows.contains("Dave Kim's\nFY2024-25 Q1 MBO Reopen Requested"));
        assertTrue(rows, rows.contains("Ann Carter's\nFY2024-25 Q2 MBO Review Pending"));
        // Four rows in all: three colleagues' MBOs ann acts on, plus her own, which she can see
        // but not act on.
        assertEquals(4, ((RecyclerView) mList.findViewById(R.id.birthdayList)).getAdapter().getItemCount());
    }

    @Test
    public void detailsShowGoalsAndOwnMboWaitsForTheApprover() {
        openMboList("ann");
        MainActivity bobs = openMbo("Bob Menon's");
        RecyclerView goals = bobs.findViewById(R.id.goalsList);
        // goalRow scrolls each row into place before reading it. The expected text joins every
        // label and value with a newline, and a blank weightage label is followed by its number.
        assertEquals("Goal 1 -\nShip login revamp\nWeightage: \n60\nMeasures\nReleased to all users\n",
                TestSupport.texts(goalRow(goals, 0)));
        assertEquals("Goal 2 -\nMentor a junior\nWeightage: \n40\nMeasures\nMonthly sessions\n",
                TestSupport.texts(goalRow(goals, 1)));
        assertEquals("Bob Menon", TestSupport.text(bobs, R.id.mbo_user_name));
        assertEquals("Review Pending", TestSupport.text(bobs, R.id.mbo_status));
        assertTrue(bobs.findViewById(R.id.mbo_reject_btn).isShown());
        // Going back, backgrounding the details and restoring the list lets the same mList open a
        // second MBO.
        bobs.onBackPressed();
        TestSupport.toBackground(bobs);
        TestSupport.bringBack(mList);

        MainActivity own = openMbo("Ann Carter's");
        // Ann's own MBO names Grace as the one to act, and both action buttons stay hidden for
        // ann.
        TestSupport.awaitText(own, "Waiting for action by Grace Lee");
        assertFalse(own.findViewById(R.id.mbo_accept_btn).isShown());
        assertFalse(own.findViewById(R.id.mbo_reject_btn).isShown());
    }

    @Test
    public void approvingAReviewAndAReopenRemovesTheirRows() {
        openMboList("ann");
        // Bob's MBO is Review Pending and Dave's is Reopen Requested. The same accept button
        // approves one and reopens the other, as the two toasts show.
        act("Bob Menon's", R.id.mbo_accept_btn);
        assertEquals("MBO approved", ShadowToast.getTextOfLatestToast());
        act("Dave Kim's", R.id.mbo_accept_btn);
        assertEquals("MBO reopened", ShadowToast.getTextOfLatestToast());
        String rows = TestSupport.texts(mList.findViewById(R.id.birthdayList));
        assertFalse(rows, rows.contains("Bob Menon's") || rows.contains("Dave Kim's"));
        assertTrue(rows, rows.contains("Carl Diaz's"));
        // Record 401 is Bob's MBO and 403 is Dave's.
        assertEquals("Approved", TestSupport.store().mbo(401).status);
        assertEquals("Reopened", TestSupport.store().mbo(403).status);
    }

    @Test
    public void evaluatingNeedsEveryActualUpTo100() {
        openMboList("ann");
        // Captured before the details open, because returnResult must reach the fragment that
        // started them.
        Fragment list = TestSupport.shown(mList);
        MainActivity carls = openMbo("Carl Diaz's");
        RecyclerView goals = carls.findViewById(R.id.goalsList);
        View approve = carls.findViewById(R.id.mbo_accept_btn);
        // Baseline for the two refused clicks below, which must add no request.
        int before = BackendServer.requests().size();
        // Both actuals are still blank, so this click is refused.
        approve.performClick();
        assertEquals(EVALUATION_TOAST, ShadowToast.getTextOfLatestToast());
        actual(goals, 0, "90");
        // 90 is in range but 120 exceeds 100, so the second click is refused with the same toast.
        actual(goals, 1, "120");
        // Cleared so the next assertion sees a toast raised by this click and not the one already
        // shown.
        ShadowToast.reset();
        approve.performClick();
        assertEquals(EVALUATION_TOAST, ShadowToast.getTextOfLatestToast());
        assertEquals(before, BackendServer.requests().size());

        // With 90 and 80, every actual is filled and at most 100. The manager comment is set on
        // the first goal only.
        actual(goals, 1, "80");
        ((EditText) goalRow(goals, 0).findViewById(R.id.mbo_manager_comment_editbox)).setText("Well done");
        approve.performClick();
        // The details finish once the evaluation is accepted, so the toast and the result are
        // checked after that.
        TestSupport.idleMainUntil(carls::isFinishing);
        assertEquals("MBO evaluated", ShadowToast.getTextOfLatestToast());
        TestSupport.returnResult(carls, list, 4);
        // A null from withText means no row in the list still carries Carl's owner text.
        assertNull(TestSupport.withText(mList.findViewById(R.id.birthdayList), "Carl Diaz's"));
        Store.Mbo evaluated = TestSupport.store().mbo(402);
        assertEquals("Evaluated", evaluated.status);
        // Actuals are kept as the typed strings, per goal, in goal order.
        assertEquals("90", evaluated.goals.get(0).actual_percentage);
        assertEquals("Well done", evaluated.goals.get(0).manager_comments);
        assertEquals("80", evaluated.goals.get(1).actual_percentage);
    }

    @Test
    public void rejectingDisapprovingOrPassingNeedsAReason() {
        openMboList("ann");
        Fragment list = TestSupport.shown(mList);
        // Each owner is paired with the status a rejection produces from that MBO's state: a
        // review is disapproved, an evaluation is returned and a reopen is rejected.
        String[][] cases = {{"Bob Menon's", "Disapproved"}, {"Carl Diaz's", "Evaluation Returned"},
                {"Dave Kim's", "Reopen Rejected"}};
        for (String[] rejected : cases) {
            MainActivity details = openMbo(rejected[0]);
            details.findViewById(R.id.mbo_reject_btn).performClick();
            // Reject does not act at once; it opens a dialog asking for a reason.
            Dialog reason = TestSupport.awaitDialog("Reason for rejection");
            int before = BackendServer.requests().size();
            // A blank reason is refused with a toast and sends no request.
            reason.findViewById(R.id.send_btn).performClick();
            assertEquals("Comment can't be blank", ShadowToast.getTextOfLatestToast());
            assertEquals(before, BackendServer.requests().size());
            ((EditText) reason.findViewById(R.id.reason_ET)).setText("Goals need rework");
            reason.findViewById(R.id.send_btn).performClick();
            TestSupport.idleMainUntil(details::isFinishing);
            // Handing the result back refreshes the same list before the next owner is tapped.
            TestSupport.returnResult(details, list, 4);
            assertNull(TestSupport.withText(mList.findViewById(R.id.birthdayList), rejected[0]));
        }
        // Ids 401 to 403 follow the order of cases, so cases[id - 401] holds the expected status;
        // for example, 402 maps to index 1, Evaluation Returned.
        for (int id = 401; id <= 403; id++) {
            assertEquals(cases[id - 401][1], TestSupport.store().mbo(id).status);
            assertEquals("Goals need rework", TestSupport.store().mbo(id).comment);
        }
    }

    /** Logs in and opens Notifications → MBOs, waiting for the rows. */
    private void openMboList(String user) {
        HomeActivity home = TestSupport.logInToHome(user);
        TestSupport.selectDrawerItem(home, R.id.nav_notificaction);
        home.findViewById(R.id.notifications_mbo_TV).performClick();
        // Picks up the list activity started by tapping the MBOs entry.
        mList = TestSupport.openStarted(home);
        // Every owner row contains "'s", so this waits until any row has loaded.
        TestSupport.awaitText(mList, "'s");
    }

    /** Taps the owner's row and opens the MBO's details once they have loaded. */
    private MainActivity openMbo(String owner) {
        TestSupport.tap(TestSupport.awaitText(mList, owner));
        MainActivity details = TestSupport.openStarted(mList);
        // Waiting for a goal row keeps callers from pressing buttons before the details have
        // loaded.
        TestSupport.idleMainUntil(() -> ((RecyclerView) details.findViewById(R.id.goalsList)).getChildCount() > 0);
        return details;
    }

    /** Opens the owner's MBO, taps a button that needs no reason and hands the result back to the list. */
    private void act(String owner, int button) {
        // Taken before the details open so that the finished activity's result reaches this list
        // fragment.
        Fragment list = TestSupport.shown(mList);
        MainActivity details = openMbo(owner);
        details.findViewById(button).performClick();
        TestSupport.idleMainUntil(details::isFinishing);
        TestSupport.returnResult(details, list, 4);
    }

    /** Scrolls the goals to a position, as a user does on a small screen, and returns its row. */
    private static View goalRow(RecyclerView goals, int position) {
        goals.scrollToPosition(position);
        // Idling lets the RecyclerView lay out the scrolled row so that its view holder can be
        // found.
        TestSupport.idle();
        return goals.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Types a percentage into one goal's actual box, scrolling that row into view first.
     */
    private static void actual(RecyclerView goals, int position, String percent) {
        ((EditText) goalRow(goals, position).findViewById(R.id.mbo_actual_editbox)).setText(percent);
    }

    @Test
    public void tappingTheOwnerOfDetailsNotLoadedOpensNothing() {
        openMboList("ann");
        // The stand-in answers the details with 404 while the MBO is taken out.
        TestSupport.store().mMbos.remove(401);
        TestSupport.tap(TestSupport.awaitText(mList, "Bob Menon's"));
        MainActivity details = TestSupport.openStarted(mList);
        // Waits for the data-failure text. After that, tapping the owner's name and picture must
        // start no activity.
        TestSupport.awaitText(details, details.getString(R.string.datafailure));
        details.findViewById(R.id.mbo_user_name).performClick();
        details.findViewById(R.id.mbo_user_img).performClick();
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void evaluatingAGoalListLongerThanTheScreenSendsEachGoalsOwnActual() {
        Store.Mbo carls = TestSupport.store().mbo(402);
        // Pads Carl's MBO to eight goals so that rows scroll off screen. Each added goal gets id
        // 10 plus its index; for example, index 2 gets "12".
        for (int i = carls.goals.size(); i < 8; i++) {
            Store.Goal goal = new Store.Goal();
            goal.id = String.valueOf(10 + i);
            goal.title = "Goal " + i;
            goal.measures = "Measure " + i;
            goal.weightage = "5";
            carls.goals.add(goal);
        }
        openMboList("ann");
        MainActivity details = openMbo("Carl Diaz's");
        RecyclerView goals = details.findViewById(R.id.goalsList);
        for (int i = 0; i < 8; i++) {
            // Goal i gets 50 + i, so 50 to 57. Every value differs, so a value landing on the
            // wrong goal would show.
            actual(goals, i, String.valueOf(50 + i));
        }
        // Scrolling back to the first row after typing into later rows checks that its 50 survived
        // recycling.
        assertEquals("50", ((EditText) goalRow(goals, 0).findViewById(R.id.mbo_actual_editbox)).getText().toString());
        details.findViewById(R.id.mbo_accept_btn).performClick();
        TestSupport.idleMainUntil(details::isFinishing);
        for (int i = 0; i < 8; i++) {
            // Reads the carls record fetched before login, whose goals hold the actuals the app
            // sent.
            assertEquals(String.valueOf(50 + i), carls.goals.get(i).actual_percentage);
        }
    }
}
