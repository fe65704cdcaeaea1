/*
 * Robolectric tests for the events tabs (birthdays, wedding and service anniversaries) and for
 * wishing from a list or from a feed birthday card. Each test seeds extra people, posts,
 * activities or comments straight into the backend's Store, logs in through HomeActivity, and then
 * checks both what the screens show and what the Store holds afterwards. celebrate makes people
 * celebrate today so each tab needs a second page. shownNames and failNextPage tap a tab and page
 * through its list, and openBobsBirthday climbs from the feed text to the birthday card it sits
 * in. Failures are made by removing a session token or an activity from the Store and putting it
 * back afterwards.
 */
package app.ixnevel.com.glo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ixnevel.com.glo.common.utils.PrefHelper;
import app.ixnevel.com.glo.common.utils.UserFeedData;
import app.ixnevel.com.glo.view.activities.HomeActivity;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.adapter.BirthdayAnniversaryListAdapter;
import app.ixnevel.com.glo.view.fragment.BirthdayAnniversaryFragment;
import app.ixnevel.com.glo.view.fragment.ServiceAnniversaryFragment;
import app.ixnevel.com.glo.view.fragment.WeddingAnniversaryFragment;
import app.ixnevel.com.glo.view.fragment.WishDetailsFragment;
import app.ixnevel.com.glo.view.model.vo.ColleaguesUsersVO;
import backend.BackendServer;
import backend.Store;

/** Today's birthdays and anniversaries, wishing from the list, wishes on a feed card. */
@RunWith(RobolectricTestRunner.class)
public class EventsJobsTest {

    /**
     * Id counter shared by celebrate and openBobsBirthdayWithSixEarlyWishes. Because it is static
     * it keeps growing across tests in one run, so the ids it hands out stay distinct from each
     * other; celebrate also uses it to spread creation times.
     */
    private static int sNextId = 90000;

    @Before
    public void start() throws Exception {
        // Every test starts here, then adds its own people or wishes on top of the seeded Ann, Bob
        // and Carl.
        TestSupport.freshStart();
    }

    @After
    public void close() {
        TestSupport.closeAll();
    }

    @Test
    public void eachTabListsEveryOneOfTodaysPeopleAcrossPages() {
        // 13 per tab, one more than a page of 12: the seed's people and twelve guests.
        List<String> birthdays = new ArrayList<>(Arrays.asList("Ann Carter", "Bob Menon"));
        // The expected lists begin with the seeded people who already celebrate today, in the
        // order each tab shows them.
        List<String> weddings = new ArrayList<>(Arrays.asList("Bob Menon"));
        List<String> services = new ArrayList<>(Arrays.asList("Bob Menon", "Carl Diaz"));
        // All twelve guests get a wedding anniversary, but only the first eleven get a birthday
        // and a service anniversary. That makes 2 + 11, 1 + 12 and 2 + 11, so every tab ends at 13
        // people.
        for (int i = 1; i <= 12; i++) {
            String login = "guest" + i;
            // celebrate returns the shown name: guest3 is created as first name "Guest" and last
            // name "3", so it returns "Guest 3".
            weddings.add(celebrate(login, "Anniversary"));
            if (i <= 11) {
                birthdays.add(celebrate(login, "Birthday"));
                services.add(celebrate(login, "ServiceAnniversary"));
            }
        }
        HomeActivity home = TestSupport.logInToHome("ann");
        TestSupport.selectDrawerItem(home, R.id.nav_events);

        // Tabs 0, 1 and 2 hold the birthday, wedding and service pages in that order, and the
        // seeded people come before the guests in creation order.
        assertEquals(birthdays, shownNames(home, 0, BirthdayAnniversaryFragment.class, birthdays.size()));
        assertEquals(weddings, shownNames(home, 1, WeddingAnniversaryFragment.class, weddings.size()));
        assertEquals(services, shownNames(home, 2, ServiceAnniversaryFragment.class, services.size()));
    }

    @Test
    public void wishingFromTheListStoresTheWish() {
        HomeActivity home = TestSupport.logInToHome("ann");
        TestSupport.selectDrawerItem(home, R.id.nav_events);
        RecyclerView list = list(home, BirthdayAnniversaryFragment.class);
        // The list loads asynchronously, so the test waits until Bob's row is bound before it
        // fetches the row.
        TestSupport.idleMainUntil(() -> TestSupport.withText(list, "Bob Menon") != null);
        View row = TestSupport.awaitRow(list, "Bob Menon");

        // Tapping the row's wrapper opens its comment box; the send button stays disabled for
        // empty or whitespace-only text.
        row.findViewById(R.id.item_wrapper).performClick();
        TestSupport.idle();
        assertEquals(View.VISIBLE, row.findViewById(R.id.commentBox).getVisibility());
        EditText wish = row.findViewById(R.id.etComment);
        View post = row.findViewById(R.id.btPost);
        assertFalse(post.isEnabled());
        wish.setText("   ");
        assertFalse(post.isEnabled());

        wish.setText("Many happy returns, Bob!");
        assertTrue(post.isEnabled());
        post.performClick();
        // A success toast is the signal that the request came back; only then is the Store checked
        // for ann's wish.
        TestSupport.idleMainUntil(() -> "Wished successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(eventPost("bob", "Birthday").comments.stream()
                .anyMatch(c -> c.user.equals("ann") && c.body.equals("Many happy returns, Bob!")));
    }

    @Test
    public void wishesOnAFeedBirthdayCardAreListedStoredAndOlderOnesLoad() {
        // The Store's post object is fetched up front so that its comment list can be polled after
        // sending.
        Store.Post birthday = eventPost("bob", "Birthday");
        MainActivity details = openBobsBirthdayWithSixEarlyWishes();
        RecyclerView wishes = details.findViewById(R.id.birthday_comments_LV);
        // The first page holds five wishes. "Early wish 6" is the oldest, made at now − 7200 − 360
        // s, so it is left for the next page.
        assertNull(TestSupport.withTextInList(wishes, "Early wish 6"));

        // The "View previous comments" link sits above the wishes, so the list is scrolled back to
        // the top first.
        wishes.scrollToPosition(0);
        TestSupport.awaitText(details, "View previous comments").performClick();
        TestSupport.awaitTextInList(wishes, "Early wish 6");

        EditText text = details.findViewById(R.id.birthday_wish_ET);
        View send = details.findViewById(R.id.birthday_wish_comments_post_IV);
        // Sending empty text only shows a toast; the request log proves that no comment POST went
        // out.
        send.performClick();
        assertEquals("Comment can't be blank", ShadowToast.getTextOfLatestToast());
        assertTrue(BackendServer.requests().stream()
                .noneMatch(sent -> sent.startsWith("POST ") && sent.endsWith("/comments")));

        text.setText("Have a great year, Bob");
        send.performClick();
        TestSupport.awaitTextInList(wishes, "Have a great year, Bob");
        // The Store can be updated after the row shows, so the test keeps idling until ann's wish
        // is there.
        TestSupport.idleMainUntil(() -> birthday.comments.stream()
                .anyMatch(c -> c.user.equals("ann") && c.body.equals("Have a great year, Bob")));
    }

    @Test
    public void aFailedRefreshOfNewerWishesStopsTheSpinnerAndOlderOnesStillGoAbove() {
        MainActivity details = openBobsBirthdayWithSixEarlyWishes();
        RecyclerView wishes = details.findViewById(R.id.birthday_comments_LV);
        SwipyRefreshLayout pull = details.findViewById(R.id.swipy_refresh_layout);
        TestSupport.withSessionsRefused(details, () -> {
            // Setting the spinner on by hand means the check at the end of this block can only
            // pass if the failure path turns it off.
            pull.setRefreshing(true);
            ((WishDetailsFragment) TestSupport.shown(details)).onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        });
        assertFalse(pull.isRefreshing());

        wishes.scrollToPosition(0);
        TestSupport.awaitText(details, "View previous comments").performClick();
        TestSupport.awaitTextInList(wishes, "Early wish 6");
        List<String> shown = TestSupport.rowTexts(wishes, R.id.birthday_user_comment_TV);
        // Even after the failed refresh, the older page must be placed above the seeded newest
        // wish.
        assertTrue(shown.toString(), shown.indexOf("Early wish 6") < shown.indexOf("Happy birthday Bob!"));
    }

    /**
     * Gives Bob's birthday six early wishes, seven in all: more than the five of the first page;
     * then opens its feed card as ann, once its newest wish shows.
     */
    private static MainActivity openBobsBirthdayWithSixEarlyWishes() {
        Store.Post birthday = eventPost("bob", "Birthday");
        // Unix seconds. Wish i is made 2 h plus i minutes ago, so wish 1 is the newest of the six
        // and wish 6 (now − 7560) the oldest.
        long now = System.currentTimeMillis() / 1000;
        for (int i = 1; i <= 6; i++) {
            Store.Comment wish = new Store.Comment();
            wish.id = ++sNextId;
            wish.user = "carl";
            wish.body = "Early wish " + i;
            wish.created = now - 7200 - i * 60L;
            birthday.comments.add(wish);
        }
        // One seeded wish plus six gives seven, so the card's first page of five leaves two for
        // "View previous comments".
        return openBobsBirthday();
    }

    /** Logs in as ann and opens Bob's birthday card from the feed, once its newest wish shows. */
    private static MainActivity openBobsBirthday() {
        HomeActivity home = TestSupport.logInToHome("ann");
        View card = TestSupport.awaitText(home, "Bob Menon is celebrating birthday today");
        // The click listener is on the card wrapper, not on the text, so the test climbs parents
        // until it reaches it.
        while (card.getId() != R.id.feed_birthday_wrapper) {
            card = (View) card.getParent();
        }
        card.performClick();
        // The card starts a MainActivity, and openStarted returns that new screen.
        MainActivity details = TestSupport.openStarted(home);
        TestSupport.awaitTextInList(details.findViewById(R.id.birthday_comments_LV), "Happy birthday Bob!");
        return details;
    }

    /**
     * Makes the person (created as "Guest N" when new) celebrate today an event of the given post
     * type ("Birthday", "Anniversary", "ServiceAnniversary"), with the event post and feed item the
     * stand-in keeps for it, and returns the name the lists show.
     */
    private static String celebrate(String login, String type) {
        Store store = TestSupport.store();
        Store.User user = store.mUsers.get(login);
        // Guests are created on first use: guest12 becomes "Guest" "12". Logins already in the
        // Store are reused.
        if (user == null) {
            user = TestSupport.addUser(login, "Guest", login.substring("guest".length()));
        }
        // LocalDate.minusYears keeps the month and day (a Feb 29 date becomes Feb 28), so the date
        // counts as celebrated today.
        String threeYearsAgo = LocalDate.now().minusYears(3).toString();
        Store.Post post = new Store.Post();
        post.id = ++sNextId;
        post.type = type;
        post.author = login;
        post.target = login;
        // Creation time is three days back, minus the id in seconds. For example, id 90001 gives
        // now − 259200 − 90001, so each later post is slightly older.
        post.created = System.currentTimeMillis() / 1000 - 3 * 86400 - sNextId;
        Store.Activity activity = new Store.Activity();
        activity.id = ++sNextId;
        activity.user = login;
        activity.post = post.id;
        activity.created = post.created;
        // Post types and activity types are spelled differently: an "Anniversary" post pairs with
        // a "Wedding Anniversary" activity, and any type other than the first two takes the
        // service branch.
        if (type.equals("Birthday")) {
            user.birthday = threeYearsAgo;
            activity.type = "Birthday";
        } else if (type.equals("Anniversary")) {
            user.wedding_anniversary = threeYearsAgo;
            activity.type = "Wedding Anniversary";
        } else {
            user.joining_date = threeYearsAgo;
            post.title = "has completed 3 years";
            activity.type = "Service Anniversary";
        }
        // The post and the activity point at each other, so this link is set only once the
        // activity has its id.
        post.activity = activity.id;
        store.mPosts.put(post.id, post);
        store.mActivities.put(activity.id, activity);
        return user.first_name + " " + user.last_name;
    }

    /** The stand-in's event post of that type for the person. */
    private static Store.Post eventPost(String login, String type) {
        // Returns the first match. get() throws NoSuchElementException when the person has no such
        // post.
        return TestSupport.store().mPosts.values().stream()
                .filter(p -> type.equals(p.type) && login.equals(p.target)).findFirst().get();
    }

    /**
     * Taps the tab, scrolls its list to the end until it holds that many people, checks that
     * further scrolling asks for nothing more, and returns the names its rows show.
     */
    private static List<String> shownNames(HomeActivity home, int tab, Class<? extends Fragment> page, int people) {
        // The tab views are the children of the first child of tabanim_tabs.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tabanim_tabs)).getChildAt(0);
        tabs.getChildAt(tab).performClick();
        TestSupport.idle();
        RecyclerView list = list(home, page);
        // The test waits for more than one item because position 0 is not a person; rowTexts below
        // starts at 1.
        TestSupport.idleMainUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        // The target is people + 1 because of row 0. An empty result means that scrolling past the
        // end asked for nothing more.
        assertEquals(new ArrayList<String>(), TestSupport.scrollToTheEnd(list, people + 1));
        return TestSupport.rowTexts(list, 1, R.id.txtName);
    }

    /** The list of the pager's page of that class. */
    private static RecyclerView list(Activity activity, Class<? extends Fragment> page) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            // Fragments without a view are skipped, since only a page that has been laid out has a
            // list to return.
            if (page.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.birthdayList);
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    @Test
    public void aFailedNextPageIsAskedForAgainByTheNextScroll() {
        // The seeding is the same as in the first test, so each tab again needs a second page.
        List<String> birthdays = new ArrayList<>(Arrays.asList("Ann Carter", "Bob Menon"));
        List<String> weddings = new ArrayList<>(Arrays.asList("Bob Menon"));
        List<String> services = new ArrayList<>(Arrays.asList("Bob Menon", "Carl Diaz"));
        for (int i = 1; i <= 12; i++) {
            weddings.add(celebrate("guest" + i, "Anniversary"));
            if (i <= 11) {
                birthdays.add(celebrate("guest" + i, "Birthday"));
                services.add(celebrate("guest" + i, "ServiceAnniversary"));
            }
        }
        HomeActivity home = TestSupport.logInToHome("ann");
        TestSupport.selectDrawerItem(home, R.id.nav_events);

        // Each tab's next page is made to fail once before the full list is checked.
        failNextPage(home, 0, BirthdayAnniversaryFragment.class);
        assertEquals(birthdays, shownNames(home, 0, BirthdayAnniversaryFragment.class, birthdays.size()));
        failNextPage(home, 1, WeddingAnniversaryFragment.class);
        assertEquals(weddings, shownNames(home, 1, WeddingAnniversaryFragment.class, weddings.size()));
        failNextPage(home, 2, ServiceAnniversaryFragment.class);
        assertEquals(services, shownNames(home, 2, ServiceAnniversaryFragment.class, services.size()));
    }

    /**
     * Taps the tab and, once its first page shows, scrolls to its end while the stand-in refuses
     * the session (401), until the failure's toast shows; then gives the session back and scrolls
     * to the top.
     */
    private static void failNextPage(HomeActivity home, int tab, Class<? extends Fragment> page) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tabanim_tabs)).getChildAt(0);
        tabs.getChildAt(tab).performClick();
        TestSupport.idle();
        RecyclerView list = list(home, page);
        TestSupport.idleMainUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        // Removing the app's token from the Store makes the backend refuse the session; the login
        // is kept so it can be put back.
        String token = PrefHelper.getInstance().getValue("appToken");
        String login = TestSupport.store().mTokens.remove(token);
        // Clearing old toasts makes the wait below match only the toast from this failure.
        ShadowToast.reset();
        // Scrolling to the last item is what asks for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestSupport.idleMainUntil(() -> home.getString(R.string.statusUpadteFailure).equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.store().mTokens.put(token, login);
        // shownNames starts from the top, so the list is returned there once the session is back.
        list.scrollToPosition(0);
        TestSupport.idle();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void typingAWishInAReusedRowLeavesTheOtherPeoplesDraftsAlone() throws Exception {
        // Eleven guests plus the two seeded people make 13 birthdays, and scrolling to 14 items
        // (row 0 included) loads the second page.
        for (int i = 1; i <= 11; i++) {
            celebrate("guest" + i, "Birthday");
        }
        HomeActivity home = TestSupport.logInToHome("ann");
        TestSupport.selectDrawerItem(home, R.id.nav_events);
        RecyclerView list = list(home, BirthdayAnniversaryFragment.class);
        TestSupport.scrollToTheEnd(list, 14);
        // Back at the top, the rows reuse views that showed people further down.
        list.scrollToPosition(0);
        TestSupport.idle();
        View row = TestSupport.awaitRow(list, "Ann Carter");
        row.findViewById(R.id.item_wrapper).performClick();
        ((EditText) row.findViewById(R.id.etComment)).setText("Many happy returns");

        // The drafts live in the adapter's private mUserList. Each Users' getMessage holds the
        // text typed for that person.
        Field drafts = BirthdayAnniversaryListAdapter.class.getDeclaredField("mUserList");
        drafts.setAccessible(true);
        for (ColleaguesUsersVO.Users user : (List<ColleaguesUsersVO.Users>) drafts.get(list.getAdapter())) {
            // Only Ann should hold text; a null message counts as empty.
            String expected = user.getFirst_name().equals("Ann") ? "Many happy returns" : "";
            assertEquals(user.getFirst_name() + " " + user.getLast_name(), expected,
                    user.getMessage() == null ? "" : user.getMessage());
        }
    }

    @Test
    public void discardingTheOlderOfTwoFailedWishesKeepsTheNewerOne() {
        MainActivity details = openBobsBirthday();
        RecyclerView wishes = details.findViewById(R.id.birthday_comments_LV);
        // The stand-in refuses wishes while the card's activity is taken out.
        int position = TestSupport.shown(details).getArguments().getInt("position");
        Store.Activity birthday = TestSupport.store().mActivities
                .remove(UserFeedData.getInstance().getUserFeed().get(position).getId());
        EditText text = details.findViewById(R.id.birthday_wish_ET);
        for (String wish : new String[] {"First try", "Second try"}) {
            text.setText(wish);
            details.findViewById(R.id.birthday_wish_comments_post_IV).performClick();
            // Each failed wish gets its own row with a visible discard button, and the test waits
            // for it before sending the next.
            TestSupport.idleMainUntil(() -> TestSupport.awaitRow(wishes, wish)
                    .findViewById(R.id.cancel_comments).getVisibility() == View.VISIBLE);
        }
        TestSupport.awaitRow(wishes, "First try").findViewById(R.id.cancel_comments).performClick();
        TestSupport.idle();

        // With the activity back in the Store, the third wish goes through, and the list must then
        // hold the second try but not the discarded first.
        TestSupport.store().mActivities.put(birthday.id, birthday);
        text.setText("Third try");
        details.findViewById(R.id.birthday_wish_comments_post_IV).performClick();
        TestSupport.awaitTextInList(wishes, "Third try");
        assertNull(TestSupport.withTextInList(wishes, "First try"));
        assertTrue(TestSupport.withTextInList(wishes, "Second try") != null);
    }
}
