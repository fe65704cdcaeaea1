/*
 * Drives the search screen end to end under Robolectric. Each test logs in as "ann" from a fresh
 * start and opens the search screen from the Home toolbar. The helpers at the bottom then pick a
 * type in the spinner, type a keyword and fire the keyboard's search action. Results are read back
 * as the list's visible texts or row titles, and backend traffic is checked by counting recorded
 * request paths. Every helper that changes the list waits in changesList for a new adapter before
 * anything is asserted. Stored recent searches are read straight from SQLite through ActiveAndroid
 * queries.
 */
package app.ixnevel.com.glo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.activeandroid.util.SQLiteUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import app.ixnevel.com.glo.common.utility.FragmentOnScreen;
import app.ixnevel.com.glo.view.activities.HomeActivity;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.fragment.SearchFragment;
import app.ixnevel.com.glo.view.model.vo.Recent_Search_Community_DB_VO;
import app.ixnevel.com.glo.view.model.vo.Recent_Search_User_DB_VO;
import app.ixnevel.com.glo.view.model.vo.UpdateCommunityList;
import backend.BackendServer;
import backend.Store;

/**
 * Recent searches kept in SQLite, suggestions while typing, people and skill searches
 * with load more, community search with load more and the detail's change coming back, calling
 * from the results.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    /**
     * Spinner positions for the three search types; select passes them straight to setSelection,
     * so they must follow the order of the spinner's entries.
     */
    private static final int PEOPLE = 0;
    private static final int SKILL = 1;
    private static final int COMMUNITY = 2;

    @BeforeClass
    public static void realSpinner() {
        // Set once for the class, before any activity is built, so the property is already in
        // place when select changes the spinner.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @Before
    public void start() throws Exception {
        // Several tests count every recorded search request, not only those after a mark, so each
        // must begin from this fresh state.
        TestSupport.freshStart();
    }

    @After
    public void close() {
        TestSupport.closeAll();
    }

    @Test
    public void recentSearchesComeBackFromSqliteNewestFirst() {
        // A person or community becomes recent only when its row is tapped, while both skill
        // searches are kept without a tap; newest first means Diaz above Menon and sql above
        // kotlin.
        HomeActivity home = TestSupport.logInToHome("ann");
        MainActivity search = openSearch(home);
        searchFor(search, PEOPLE, "menon");
        tapRow(search, 1);
        searchFor(search, PEOPLE, "diaz");
        tapRow(search, 1);
        searchFor(search, SKILL, "kotlin");
        searchFor(search, SKILL, "sql");
        searchFor(search, COMMUNITY, "photo");
        tapRow(search, 1);
        search.onBackPressed();
        TestSupport.bringBack(home);

        // A second openSearch builds a new screen, so the lists below can only come from what was
        // stored.
        MainActivity again = openSearch(home);
        // Each recent person takes three lines under the header: name, email, then location.
        assertEquals(Arrays.asList("Recent People", "Carl Diaz", "carl.diaz@example.com", "Mumbai",
                "Bob Menon", "bob.menon@example.com", "Pune"), shown(again));
        select(again, SKILL);
        assertEquals(Arrays.asList("Recent Skill", "sql", "kotlin"), shown(again));
        select(again, COMMUNITY);
        assertEquals(Arrays.asList("Recent Communities", "Photography Club", "3 members | Hobbies"), shown(again));
    }

    @Test
    public void typingThreeLettersSuggestsPeopleSkillsAndCommunities() {
        HomeActivity home = TestSupport.logInToHome("ann");
        MainActivity search = openSearch(home);
        EditText field = search.findViewById(R.id.searchKeyword);
        // Requests are counted from this mark; two letters must send no search or suggest request
        // at all.
        int before = BackendServer.requests().size();
        field.setText("ca");
        TestSupport.idle();
        assertEquals(new ArrayList<String>(), searchesSince(before));

        // The third letter brings suggestions, which arrive as a new adapter that changesList
        // waits for.
        changesList(search, () -> field.setText("car"));
        assertEquals(Arrays.asList("People", "Ann Carter", "ann.carter@example.com", "Pune",
                "Carl Diaz", "carl.diaz@example.com", "Mumbai"), shown(search));
        select(search, SKILL);
        changesList(search, () -> field.setText("and"));
        assertEquals(Arrays.asList("Skill", "Android"), shown(search));
        select(search, COMMUNITY);
        changesList(search, () -> field.setText("pho"));
        assertEquals(Arrays.asList("Communities", "Photography Club", "3 members | Hobbies"), shown(search));
    }

    @Test
    public void searchingPeopleOrASkillListsTheResultsAndScrollingLoadsTheRest() {
        // Thirteen matches are enough to need a second page: the first shows a header and 12
        // people, so the adapter count goes from 13 to 14.
        for (int i = 1; i <= 13; i++) {
            TestSupport.addUser("tester" + i, "Tess", String.format("Tester%02d", i)).location = "Pune";
        }
        HomeActivity home = TestSupport.logInToHome("ann");
        MainActivity search = openSearch(home);
        int before = BackendServer.requests().size();
        // A blank keyword only raises a toast, and no search request may follow.
        search.findViewById(R.id.search_icon_IV).performClick();
        assertEquals("Search field can't be blank", ShadowToast.getTextOfLatestToast());
        assertEquals(new ArrayList<String>(), searchesSince(before));

        searchFor(search, PEOPLE, "tester");
        RecyclerView list = results(search);
        assertEquals(Arrays.asList("People", "13", "results found"), shown(search).subList(0, 3));
        assertEquals(13, list.getAdapter().getItemCount());
        // Reaching position 12, the last row of the first page, asks for the next page; the wait
        // ends when the 13th person lands.
        list.scrollToPosition(12);
        TestSupport.idleMainUntil(() -> list.getAdapter().getItemCount() == 14);
        Set<String> names = new HashSet<>();
        // Thirteen distinct titles prove the pages don't overlap, since a repeated person would
        // leave fewer than 13 names.
        for (int position = 1; position <= 13; position++) {
            names.add(rowTitle(search, position));
        }
        assertEquals(13, names.size());
        assertTrue(names.contains("Tess Tester13"));
        // Whatever dialog was shown last must be dismissed once the page has landed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(14, list.getAdapter().getItemCount());
        // Exactly two people searches: the first page and the single load more.
        assertEquals(2, BackendServer.requests().stream().filter(sent -> sent.endsWith("/users/search")).count());

        searchFor(search, SKILL, "kotlin");
        assertEquals(Arrays.asList("Skill", "1", "results found", "Bob Menon", "bob.menon@example.com", "Pune"),
                shown(search));
    }

    @Test
    public void communitiesPageAndOneOpenedFromTheResultsReturnsItsJoinToTheList() {
        // Ids 901 to 913 stay clear of the community with id 2, which the join below changes.
        for (int i = 1; i <= 13; i++) {
            Store.Community club = new Store.Community();
            club.id = 900 + i;
            club.name = String.format("Zeta Club %02d", i);
            club.members.add("bob");
            TestSupport.store().mCommunities.put(club.id, club);
        }
        HomeActivity home = TestSupport.logInToHome("ann");
        MainActivity search = openSearch(home);
        searchFor(search, COMMUNITY, "zeta");
        RecyclerView list = results(search);
        assertEquals(13, list.getAdapter().getItemCount());
        list.scrollToPosition(12);
        // The wait uses more than 13 so it cannot hang on an exact count; the count is pinned on
        // the next line.
        TestSupport.idleMainUntil(() -> list.getAdapter().getItemCount() > 13);
        assertEquals(14, list.getAdapter().getItemCount());
        Set<String> names = new HashSet<>();
        for (int position = 1; position <= 13; position++) {
            names.add(rowTitle(search, position));
        }
        assertEquals(13, names.size());
        assertEquals(2, BackendServer.requests().stream().filter(sent -> sent.endsWith("/communities/search")).count());

        searchFor(search, COMMUNITY, "photo");
        assertEquals(Arrays.asList("Communities", "1", "results found", "Photography Club", "3 members | Hobbies"),
                shown(search));
        Intent started = tapRow(search, 1);
        // Robolectric records the started intent without opening it, so the test opens the detail
        // from that intent itself.
        assertEquals(FragmentOnScreen.COMMUNITY_DETAIL, started.getSerializableExtra("launch_fragment_key"));
        TestSupport.toBackground(search);
        MainActivity detail = TestSupport.open(MainActivity.class, started);
        TestSupport.idleMainUntil(() -> detail.findViewById(R.id.tvJoinLeave) != null);
        TextView join = detail.findViewById(R.id.tvJoinLeave);
        assertEquals("Join", join.getText().toString());
        join.performClick();
        TestSupport.idleMainUntil(() -> detail.getUpdatedCommunity() != null);
        // The join must reach the backend store, not only the screen.
        assertTrue(TestSupport.store().mCommunities.get(2).members.contains("ann"));
        detail.onBackPressed();
        // Result code 5 is the one the search screen's fragment is handed on the next line.
        assertEquals(5, shadowOf(detail).getResultCode());
        // Robolectric doesn't deliver activity results, so the fragment gets request code 4 and
        // the detail's result by hand; its row should then read 4 members instead of 3.
        searchFragment(search).onActivityResult(4, 5, shadowOf(detail).getResultIntent());
        TestSupport.bringBack(search);
        TestSupport.idle();
        assertEquals(Arrays.asList("Communities", "1", "results found", "Photography Club", "4 members | Hobbies"),
                shown(search));

        // Going back from search passes the collected join on to its own caller, as a list under
        // "communities" with result code 5.
        search.onBackPressed();
        assertEquals(5, shadowOf(search).getResultCode());
        List<?> changed = (List<?>) shadowOf(search).getResultIntent().getSerializableExtra("communities");
        assertEquals("join", ((UpdateCommunityList) changed.get(0)).getAction());
    }

    @Test
    public void theCallIconDialsAColleagueOnlyWithThePhonePermission() {
        HomeActivity home = TestSupport.logInToHome("ann");
        MainActivity search = openSearch(home);
        searchFor(search, PEOPLE, "menon");
        // Row 1 is the only match for "menon"; row 0 is the header.
        View call = results(search).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.call_user);
        assertEquals(View.VISIBLE, call.getVisibility());
        call.performClick();
        assertEquals("This permission is for using calling functionality.", ShadowToast.getTextOfLatestToast());
        // Something must still have been started, or getAction on null would fail, but not a call.
        assertNotEquals(Intent.ACTION_CALL, shadowOf(search).getNextStartedActivity().getAction());

        // Once CALL_PHONE is granted, the same icon places the call directly.
        shadowOf(search.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        call.performClick();
        Intent dial = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        // The tel URI keeps the stored number as is, spaces included.
        assertEquals("tel:+91 98000 10003", dial.getData().toString());
    }

    @Test
    public void scrollingAgainWhilePeoplesNextPageLoadsAsksForItOnce() {
        // Thirty matches: the first page shows 12 people plus the header (13 items), and page 2
        // adds 12 more for 25; a third page is never asked for.
        for (int i = 1; i <= 30; i++) {
            TestSupport.addUser("tester" + i, "Tess", String.format("Tester%02d", i));
        }
        HomeActivity home = TestSupport.logInToHome("ann");
        MainActivity search = openSearch(home);
        searchFor(search, PEOPLE, "tester");
        RecyclerView list = results(search);
        // The stand-in answers once the block ends, so page 2 is still loading on the second scroll.
        synchronized (TestSupport.store()) {
            list.scrollToPosition(12);
            TestSupport.idle();
            list.scrollToPosition(0);
            TestSupport.idle();
            list.scrollToPosition(12);
            TestSupport.idle();
        }
        TestSupport.idleMainUntil(() -> list.getAdapter().getItemCount() >= 25);
        // Half a second more after 25 items land gives a duplicate page 2 request time to be
        // recorded before counting.
        long settled = System.currentTimeMillis() + 500;
        TestSupport.idleMainUntil(() -> System.currentTimeMillis() > settled);
        // Position 12 was reached twice, yet only the first page and one page 2 were asked for.
        assertEquals(2, BackendServer.requests().stream().filter(sent -> sent.endsWith("/users/search")).count());
        assertEquals(25, list.getAdapter().getItemCount());
    }

    @Test
    public void aPeoplePageThatFailedLoadsOnTheNextScroll() {
        for (int i = 1; i <= 13; i++) {
            TestSupport.addUser("tester" + i, "Tess", String.format("Tester%02d", i));
        }
        HomeActivity home = TestSupport.logInToHome("ann");
        MainActivity search = openSearch(home);
        searchFor(search, PEOPLE, "tester");
        RecyclerView list = results(search);
        // With sessions refused, the load-more request fails and the list stays at 13 items.
        TestSupport.withSessionsRefused(search, () -> {
            list.scrollToPosition(12);
            TestSupport.idle();
        });
        assertEquals(13, list.getAdapter().getItemCount());
        // Scrolling away and back again must retry the page that failed.
        list.scrollToPosition(0);
        TestSupport.idle();
        list.scrollToPosition(12);
        TestSupport.idleMainUntil(() -> list.getAdapter().getItemCount() == 14);
        // The retried page brings the 13th person to position 13.
        assertEquals("Tess Tester13", rowTitle(search, 13));
    }

    @Test
    public void recentSearchesAndAJoinFromOneAreStoredWithTheTimeInMilliseconds() {
        HomeActivity home = TestSupport.logInToHome("ann");
        MainActivity search = openSearch(home);
        searchFor(search, PEOPLE, "menon");
        tapRow(search, 1);
        // The stored time must be in milliseconds: within a minute of currentTimeMillis, which a
        // value in seconds would miss by far.
        assertEquals(System.currentTimeMillis(),
                new Select().from(Recent_Search_User_DB_VO.class).<Recent_Search_User_DB_VO>execute().get(0).time, 60000);

        searchFor(search, COMMUNITY, "photo");
        Intent started = tapRow(search, 1);
        TestSupport.toBackground(search);
        MainActivity detail = TestSupport.open(MainActivity.class, started);
        TestSupport.idleMainUntil(() -> detail.findViewById(R.id.tvJoinLeave) != null);
        // Zeroing the stored time first shows that the join itself rewrote it, not the earlier tap
        // on the row.
        SQLiteUtils.execSql("UPDATE recent_search_community SET time = 0");
        detail.findViewById(R.id.tvJoinLeave).performClick();
        TestSupport.idleMainUntil(() -> detail.getUpdatedCommunity() != null);
        assertEquals(System.currentTimeMillis(),
                new Select().from(Recent_Search_Community_DB_VO.class).<Recent_Search_Community_DB_VO>execute().get(0).time, 60000);
    }

    /** Taps the Home action bar's Search item and opens the SEARCH screen it starts. */
    private static MainActivity openSearch(HomeActivity home) {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        MainActivity search = TestSupport.openStarted(home);
        // Fails early if the started screen isn't the search fragment, before any test looks up
        // its views.
        assertEquals(FragmentOnScreen.SEARCH, search.getIntent().getSerializableExtra("launch_fragment_key"));
        return search;
    }

    /** The searches and suggestions the stand-in received after that many requests (the home screen may still be loading). */
    private static List<String> searchesSince(int before) {
        List<String> sent = BackendServer.requests();
        // Only requests after the mark are kept, and among them only paths ending in /search or
        // /suggest.
        return sent.subList(before, sent.size()).stream()
                .filter(r -> r.endsWith("/search") || r.endsWith("/suggest")).collect(Collectors.toList());
    }

    /** Picks a search type in the spinner. */
    private static void select(MainActivity search, int type) {
        Spinner spinner = search.findViewById(R.id.searchType);
        spinner.setSelection(type);
        // Idling lets the work started by the selection finish before the next step types.
        TestSupport.idle();
    }

    /** Picks the type, types the keyword (its suggestions land) and presses the keyboard's search action. */
    private static void searchFor(MainActivity search, int type, String keyword) {
        select(search, type);
        EditText field = search.findViewById(R.id.searchKeyword);
        // Typing waits for suggestions and the search action waits for results, each a new
        // adapter, so the keyword needs at least the three letters that bring suggestions.
        changesList(search, () -> field.setText(keyword));
        changesList(search, () -> field.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
    }

    /** Runs an action and waits until the result list has a new adapter and shows its rows. */
    private static void changesList(MainActivity search, Runnable action) {
        RecyclerView list = results(search);
        // The old adapter is held so the wait can tell the new list from it; a child count above
        // zero also waits for the rows to be laid out.
        RecyclerView.Adapter<?> before = list.getAdapter();
        action.run();
        TestSupport.idleMainUntil(() -> list.getAdapter() != before && list.getChildCount() > 0);
    }

    /** Taps the row at an adapter position (0 is the header) and returns the intent it starts. */
    private static Intent tapRow(MainActivity search, int position) {
        RecyclerView list = results(search);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestSupport.idle();
        // getNextStartedActivity consumes the intent, so each tap's intent is read just once.
        return shadowOf(search).getNextStartedActivity();
    }

    /** The non-blank texts the result list shows, in order. */
    private static List<String> shown(MainActivity search) {
        List<String> lines = new ArrayList<>();
        // The list's texts come back as one string split on newlines; blank lines, such as empty
        // locations, are dropped.
        for (String line : TestSupport.texts(results(search)).split("\n")) {
            if (!line.trim().isEmpty()) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** The title of the row at an adapter position. */
    private static String rowTitle(MainActivity search, int position) {
        RecyclerView list = results(search);
        // Scrolling first gives the position a view holder; an off-screen row would return null.
        list.scrollToPosition(position);
        TestSupport.idle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvTitleText))
                .getText().toString();
    }

    private static SearchFragment searchFragment(MainActivity search) {
        // Looks up the fragment in the container through the platform fragment manager.
        return (SearchFragment) search.getFragmentManager().findFragmentById(R.id.container);
    }

    private static RecyclerView results(MainActivity search) {
        return search.findViewById(R.id.search_result);
    }

    @Test
    public void aRowOnceBoundToAColleagueWithoutLocationShowsTheNextOnesLocation() {
        // Testers 01 to 03 have no location and 04 to 12 are in Pune; all know Haskell, so the
        // skill search lists the same twelve people.
        for (int i = 1; i <= 12; i++) {
            Store.User tester = TestSupport.addUser("tester" + i, "Tess", String.format("Tester%02d", i));
            tester.location = i > 3 ? "Pune" : null;
            tester.skills.add("Haskell");
        }
        HomeActivity home = TestSupport.logInToHome("ann");
        MainActivity search = openSearch(home);
        for (int type : new int[] {PEOPLE, SKILL}) {
            searchFor(search, type, type == PEOPLE ? "tester" : "haskell");
            RecyclerView list = results(search);
            for (int position = 1; position <= 12; position++) {
                String title = rowTitle(search, position);
                View row = list.findViewHolderForAdapterPosition(position).itemView;
                // The last two characters of the title are the tester's number: "Tess Tester03"
                // gives 3, so no location, and "Tess Tester04" gives 4, so Pune.
                boolean located = Integer.parseInt(title.substring(title.length() - 2)) > 3;
                // Each row is checked after its own scroll, so a recycled row that showed a
                // located tester earlier must not keep "Pune" for one without a location.
                assertEquals(title, located, TestSupport.withText(row, "Pune") != null);
            }
        }
    }
}
