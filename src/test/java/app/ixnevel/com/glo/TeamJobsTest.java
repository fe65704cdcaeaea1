/*
 * Tests the Team tab of ann's own profile against the seeded backend data. The tab shows her
 * current project card, the project's team members, her direct reports and her manager. Tests pick
 * another project, open the full member and report lists, where scrolling must load every
 * remaining page exactly once, and open colleagues' profiles from several places. Several tests
 * first add ten users to the backend store, so the full lists need a second page. A failed page is
 * forced by clearing the store's session tokens through TestSupport.withSessionsRefused.
 * Afterwards a retry through the fragment's NetworkCallback must not add rows twice.
 */
package app.ixnevel.com.glo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.framework.iface.NetworkCallback;
import app.ixnevel.com.glo.view.activities.HomeActivity;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.fragment.TeamFragment;
import backend.BackendServer;
import backend.Store;

/** The team tab, switching project, all team members, all direct reports, opening a colleague. */
@RunWith(RobolectricTestRunner.class)
public class TeamJobsTest {

    @Before
    public void start() throws Exception {
        // Each test starts from the seeded backend and empty app caches; the tests below add users
        // on top of that seed.
        TestSupport.freshStart();
    }

    @After
    public void close() {
        // Destroys the opened activities and stops the backend, so leftover listeners and the
        // server port do not leak into the next test.
        TestSupport.closeAll();
    }

    @Test
    public void teamTabShowsTeamsMembersDirectReportsAndManager() {
        HomeActivity home = teamTab();
        assertEquals("Current 2 Teams", TestSupport.text(home, R.id.current_team_title));
        assertEquals("Glo Mobile", TestSupport.text(home, R.id.current_project_name));
        // Only the date and the opening parenthesis, 13 characters, are compared; the rest of the
        // value is not checked.
        assertEquals("15 Jan 2020 (", TestSupport.text(home, R.id.txtOnTeamSinceValue).substring(0, 13));
        assertEquals("50.0%", TestSupport.text(home, R.id.txtProjectAllocationValue));
        assertEquals(View.VISIBLE, home.findViewById(R.id.image_drop_down).getVisibility());
        // names binds every adapter position afresh, so rows off screen are counted too.
        assertEquals(List.of("Ann Carter", "Bob Menon", "Carl Diaz", "Hana Ito"), names(home, R.id.team_member_list));
        // With the four seeded members no View all link is shown; the test with 14 members expects
        // it to become visible.
        assertEquals(View.GONE, home.findViewById(R.id.team_member_view_all).getVisibility());
        assertEquals(List.of("Bob Menon", "Carl Diaz", "Dave Kim"), names(home, R.id.direct_reportee_list));
        View manager = home.findViewById(R.id.reporting_manager_row);
        assertEquals("Grace Lee", ((TextView) manager.findViewById(R.id.reportee_display_name)).getText().toString());
        assertEquals("Director Engineering", ((TextView) manager.findViewById(R.id.reportee_designation)).getText().toString());
    }

    @Test
    public void pickingAnotherProjectSwitchesTheCardAndMembers() {
        HomeActivity home = teamTab();
        home.findViewById(R.id.image_drop_down).performClick();
        android.support.v7.app.AlertDialog picker = TestSupport.awaitDialog("TEAMS (2)");
        // The dialog's project list is laid out on the next frame.
        TextView[] project = new TextView[1];
        TestSupport.idleMainUntil(() -> {
            // Advances the paused clock by one 16 ms frame on each pass, so the dialog's list gets
            // laid out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return (project[0] = TestSupport.withText(picker.getWindow().getDecorView(), "Payments Gateway")) != null;
        });
        project[0].performClick();
        TestSupport.idle();
        // Choosing a project must also close the picker.
        assertFalse(picker.isShowing());
        assertEquals("Payments Gateway", TestSupport.text(home, R.id.current_project_name));
        // Waits for the member header of the new project before reading its rows, since they load
        // separately.
        TestSupport.awaitText(home, "Team Members (3)");
        assertEquals(List.of("Ann Carter", "Dave Kim", "Erin Shah"), names(home, R.id.team_member_list));
        assertEquals("01 Jun 2022 (", TestSupport.text(home, R.id.txtOnTeamSinceValue).substring(0, 13));
    }

    @Test
    public void viewAllTeamMembersListsThemAndScrollingLoadsTheRest() {
        // The project keyed 11 in the store is the one shown first on ann's Team tab; its members
        // are read from the store when the app requests them.
        Store.Project mobile = TestSupport.store().mProjects.get(11);
        for (int i = 1; i <= 10; i++) {
            Store.User extra = TestSupport.addUser("extra" + i, "Extra", "Person" + i);
            Store.Member member = new Store.Member();
            member.login = extra.login;
            member.allocation = "100.0";
            member.since = "2024-01-01";
            mobile.members.add(member);
        }
        // Four seeded members plus ten added ones give the 14 in the header.
        HomeActivity home = teamTab("Team Members (14)");
        View viewAll = home.findViewById(R.id.team_member_view_all);
        assertEquals(View.VISIBLE, viewAll.getVisibility());
        viewAll.findViewById(R.id.view_all_title).performClick();
        MainActivity all = TestSupport.openStarted(home);
        TestSupport.awaitText(all, "Team Members (14)");
        // The first page holds 12 rows; the remaining 2 must arrive by scrolling.
        assertLoadsTheRest(all, R.id.team_members_all_list, 12, 14, "/members");
    }

    @Test
    public void viewAllDirectReportsListsThemAndScrollingLoadsTheRest() {
        for (int i = 1; i <= 10; i++) {
            Store.User extra = TestSupport.addUser("extra" + i, "Extra", "Person" + i);
            // Setting the manager to ann makes each added user one of her reports: three seeded
            // plus ten give 13.
            extra.manager = "ann";
        }
        HomeActivity home = teamTab("Direct Reports (13)");
        home.findViewById(R.id.direct_reportee_view_all).findViewById(R.id.view_all_title).performClick();
        MainActivity all = TestSupport.openStarted(home);
        TestSupport.awaitText(all, "Direct Reports (13)");
        assertLoadsTheRest(all, R.id.direct_reportee_all_list, 12, 13, "/staff");
    }

    @Test
    public void aFeedNameAMemberCellARowTheManagerOrAnAvatarOpensThatPersonsProfile() {
        HomeActivity home = TestSupport.logInToHome("ann");
        RecyclerView feed = home.findViewById(R.id.user_feed_list);
        View[] status = new View[1];
        TestSupport.idleMainUntil(() -> {
            // Scrolls 100 pixels per pass until the status row is among the laid-out children,
            // since rowWithText checks only visible rows.
            feed.scrollBy(0, 100);
            return (status[0] = TestSupport.rowWithText(feed, "Shipped the new login screen today!")) != null;
        });
        status[0].findViewById(R.id.feed_user_name).performClick();
        assertProfileOpens(home, "Bob Menon", "bob.menon@example.com");

        teamTab(home);
        TestSupport.awaitRow(home.findViewById(R.id.team_member_list), "Hana Ito").performClick();
        assertProfileOpens(home, "Hana Ito", "hana.ito@example.com");
        TestSupport.awaitRow(home.findViewById(R.id.direct_reportee_list), "Dave Kim").performClick();
        assertProfileOpens(home, "Dave Kim", "dave.kim@example.com");
        home.findViewById(R.id.reporting_manager_row).performClick();
        assertProfileOpens(home, "Grace Lee", "grace.lee@example.com");

        ((TabLayout) home.findViewById(R.id.tabanim_tabs)).getTabAt(2).select();
        TestSupport.awaitText(home, "Thanks for the mentoring this quarter.");
        TestSupport.awaitRow(home.findViewById(R.id.recognitionList), "Thanks for the mentoring this quarter.")
                .findViewById(R.id.user_image).performClick();
        assertProfileOpens(home, "Bob Menon", "bob.menon@example.com");
    }

    /** Logs in as ann, opens her profile from the drawer and its Team tab, once the tab has loaded. */
    private static HomeActivity teamTab(String... alsoShown) {
        // Each call logs in afresh, so every test begins on a new HomeActivity.
        HomeActivity home = TestSupport.logInToHome("ann");
        teamTab(home, alsoShown);
        return home;
    }

    /** Opens the own profile from the drawer and its Team tab, once the tab shows the texts. */
    private static void teamTab(HomeActivity home, String... alsoShown) {
        TestSupport.selectDrawerItem(home, R.id.nav_me);
        // The profile's email shows once the profile has loaded, and only then is the Team tab
        // selected.
        TestSupport.awaitText(home, "ann.carter@example.com");
        ((TabLayout) home.findViewById(R.id.tabanim_tabs)).getTabAt(1).select();
        TestSupport.idle();
        // Text matching is by substring, so the headers are awaited without their counts unless
        // the caller passes exact ones.
        TestSupport.awaitText(home, "Team Members (");
        TestSupport.awaitText(home, "Direct Reports (");
        for (String text : alsoShown) {
            TestSupport.awaitText(home, text);
        }
    }

    /** Opens the profile the starter started and checks it shows the person; then closes it. */
    private static void assertProfileOpens(HomeActivity from, String name, String mail) {
        MainActivity profile = TestSupport.openStarted(from);
        TestSupport.awaitText(profile, mail);
        assertEquals(name, TestSupport.text(profile, R.id.tvUserName));
        // The profile goes to the background and home is resumed, so the next tap is made on home
        // again.
        TestSupport.toBackground(profile);
        TestSupport.bringBack(from);
    }

    /** First page rows; scrolling to the end loads the rest once, without repeats, and no more. */
    private static void assertLoadsTheRest(Activity activity, int listId, int page, int total, String path) {
        RecyclerView list = activity.findViewById(listId);
        // The adapter must hold exactly one page before any scrolling.
        assertEquals(page, list.getAdapter().getItemCount());
        TestSupport.idleMainUntil(() -> {
            // Scrolling to the last row each pass is what triggers loading of the next page.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() == total;
        });
        // A set of the names as big as the total shows that no row was added twice.
        assertEquals(total, new HashSet<>(TestSupport.rowTexts(list, R.id.reportee_display_name)).size());
        // Only requests sent after this point are examined, so the pages already loaded do not
        // count.
        int sent = BackendServer.requests().size();
        list.scrollToPosition(0);
        TestSupport.idle();
        list.scrollToPosition(total - 1);
        TestSupport.idle();
        // Scrolling back to the top and down to the end again must not request the list's path
        // once it is complete.
        assertFalse(BackendServer.requests().subList(sent, BackendServer.requests().size()).stream()
                .anyMatch(r -> r.endsWith(path)));
    }

    /** The display names of every row of a list, in adapter order. */
    private static List<String> names(Activity activity, int listId) {
        // Uses the overload that binds a fresh holder for each position rather than scrolling.
        return TestSupport.rowTexts(activity.findViewById(listId), R.id.reportee_display_name);
    }

    @Test
    public void aFailedPageOfAllMembersOrReportsLoadsOnTheNextScrollAndRetryRepeatsNone() {
        // The ten added users are both members of the project keyed 11 and reports of ann, so both
        // full lists need a second page.
        Store.Project mobile = TestSupport.store().mProjects.get(11);
        for (int i = 1; i <= 10; i++) {
            Store.User extra = TestSupport.addUser("extra" + i, "Extra", "Person" + i);
            extra.manager = "ann";
            Store.Member member = new Store.Member();
            member.login = extra.login;
            member.allocation = "100.0";
            member.since = "2024-01-01";
            mobile.members.add(member);
        }
        HomeActivity home = teamTab("Team Members (14)", "Direct Reports (13)");
        home.findViewById(R.id.team_member_view_all).findViewById(R.id.view_all_title).performClick();
        MainActivity members = TestSupport.openStarted(home);
        TestSupport.awaitText(members, "Team Members (14)");
        // The members screen counts as done when CommonUtils' static dialog is cleared.
        assertAFailedPageLoadsLater(members, R.id.team_members_all_list, 14, () -> CommonUtils.dialog == null);
        // The members screen is backgrounded and home brought back before the reports list is
        // opened from it.
        TestSupport.toBackground(members);
        TestSupport.bringBack(home);

        home.findViewById(R.id.direct_reportee_view_all).findViewById(R.id.view_all_title).performClick();
        MainActivity reports = TestSupport.openStarted(home);
        TestSupport.awaitText(reports, "Direct Reports (13)");
        assertAFailedPageLoadsLater(reports, R.id.direct_reportee_all_list, 13,
                () -> reports.findViewById(R.id.loaderImage).getVisibility() == View.GONE);
    }

    @Test
    public void retryOnTheTeamTabShowsEachDirectReportOnce() {
        HomeActivity home = teamTab();
        RecyclerView reports = home.findViewById(R.id.direct_reportee_list);
        RecyclerView.Adapter<?> shown = reports.getAdapter();
        // Every TeamFragment among the fragments gets the call.
        for (Fragment page : home.getFragmentManager().getFragments()) {
            if (page instanceof TeamFragment) {
                // what the network snackbar's Retry does
                ((TeamFragment) page).onNetworkChanged("DirectReporteeVO");
            }
        }
        // The retry replaces the adapter, so waiting for a new one ensures the retried answer has
        // been shown.
        TestSupport.idleMainUntil(() -> reports.getAdapter() != shown);
        // The same three names, with no repeats, show the retry replaced the list instead of
        // appending to it.
        assertEquals(List.of("Bob Menon", "Carl Diaz", "Dave Kim"), names(home, R.id.direct_reportee_list));
    }

    /**
     * With the first page shown, the next page fails (the stand-in refuses the session, 401):
     * scrolling again then loads every row once, and the network snackbar's Retry afterwards
     * repeats no page (done says when its answer has landed).
     */
    private static void assertAFailedPageLoadsLater(Activity activity, int listId, int total, BooleanSupplier done) {
        RecyclerView list = activity.findViewById(listId);
        // With every token cleared, the page requested by this scroll gets a 401; the helper waits
        // for the data-failure toast and then restores the tokens.
        TestSupport.withSessionsRefused(activity, () -> list.scrollToPosition(list.getAdapter().getItemCount() - 1));
        // Scrolling back to the top first makes the next scrolls change the shown rows, so the
        // list's scroll listeners run again.
        list.scrollToPosition(0);
        TestSupport.idle();
        // Keeps scrolling until the adapter holds every row, proving the failed page is requested
        // again.
        TestSupport.scrollToTheEnd(list, total);
        assertEquals(total, new HashSet<>(TestSupport.rowTexts(list, R.id.reportee_display_name)).size());

        ((NetworkCallback) TestSupport.shown(activity)).onNetworkChanged("Retry");
        TestSupport.idleMainUntil(done);
        // After the retry the row count must still equal the total, so no page was appended twice.
        assertEquals(total, list.getAdapter().getItemCount());
    }

}
