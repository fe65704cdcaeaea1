/*
 * Drives the home feed end to end under Robolectric: each test logs a user in through TestSupport,
 * takes the feed's RecyclerView and reads UserFeedData, the list behind that adapter, where a null
 * entry is the loading row. The helpers build on one another: row finds an item and pages on with
 * loadNextPage until it appears, loadNextPage scrolls in half-screen steps through scroll, and
 * scroll waits on an adapter observer until the loading row has left the list. position and
 * rebound sit on top of row and bind one fresh holder to two items of one row type. Tests seed or
 * change the backend Store before logging in or while the feed shows, and one posts over HTTP as
 * another user.
 */
package app.ixnevel.com.glo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import app.ixnevel.com.glo.common.app.AppConfig;
import app.ixnevel.com.glo.common.utility.FragmentOnScreen;
import app.ixnevel.com.glo.common.utils.GloClickableSpan;
import app.ixnevel.com.glo.common.utils.PrefHelper;
import app.ixnevel.com.glo.common.utils.UserFeedData;
import app.ixnevel.com.glo.view.activities.HomeActivity;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.model.vo.UserFeedVO;
import backend.Store;

/**
 * The home feed and its paging, the new-updates banner, liking and joining from a
 * card, opening a feed item and the community link on a card. A phone-sized screen: on
 * Robolectric's default 320x470 one no feed card fits whole, and the feed pages only when its
 * last whole card nears the end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class FeedJobsTest {

    @Before
    public void start() throws Exception {
        // JUnit runs this before every test, and tests here edit the Store and read the
        // UserFeedData singleton, so each one needs the same starting point.
        TestSupport.freshStart();
    }

    @After
    public void close() {
        // JUnit runs this after every test, including a failed one, so what a test opened is
        // closed before the next begins.
        TestSupport.closeAll();
    }

    @Test
    public void feedShowsTheFirstPageAndScrollingAppendsTheRestWithoutRepeats() {
        HomeActivity home = TestSupport.logInToHome("ann");
        RecyclerView feed = home.findViewById(R.id.user_feed_list);
        // Expected order is every stored activity, newest created first; the feed should match its
        // prefixes as pages arrive.
        List<Integer> stored = TestSupport.store().mActivities.values().stream()
                .sorted(Comparator.comparingLong((Store.Activity a) -> a.created).reversed())
                .map(a -> a.id).collect(Collectors.toList());
        // With a first page of 10, more than 20 stored items means the loop below must page at
        // least twice.
        assertTrue(stored.size() > 20);
        assertEquals(stored.subList(0, 10), shownIds());
        // An item count of exactly 10 shows no loading row is counted beside the first page.
        assertEquals(10, feed.getAdapter().getItemCount());

        while (loadNextPage(feed)) {
            // Each new page must keep the feed a prefix of the stored order: after a second page,
            // shownIds must equal stored[0..20), so a repeated or skipped item fails here.
            assertEquals(stored.subList(0, shownIds().size()), shownIds());
        }
        // The page after the last one came back empty: every row once, no loader row left.
        assertEquals(stored, shownIds());
        assertEquals(stored.size(), feed.getAdapter().getItemCount());
    }

    @Test
    public void anotherUsersPostShowsTheBannerWhoseTapPutsItOnTop() throws IOException {
        HomeActivity home = TestSupport.logInToHome("ann");
        RecyclerView feed = home.findViewById(R.id.user_feed_list);
        // Bob's post lands in the Store after Ann's feed has loaded, so the feed shown does not
        // hold it yet.
        postStatusAs("bob", "Lunch at one?");
        // The banner is awaited only after a trip to the background and back, the point where this
        // test expects the screen to look for newer items.
        TestSupport.toBackground(home);
        TestSupport.bringBack(home);
        TextView banner = TestSupport.awaitText(home, "new update");
        assertEquals("1 new update", banner.getText().toString());
        // The banner only counts the update; the item stays out of the feed until the banner is
        // tapped.
        assertFalse(TestSupport.texts(feed).contains("Lunch at one?"));

        banner.performClick();
        // The idle lets the tap's work finish before the first item is read.
        TestSupport.idle();
        assertEquals("Lunch at one?", UserFeedData.getInstance().getUserFeed().get(0).getDetails().getPost().getBody());
        assertTrue(TestSupport.texts(feed.findViewHolderForAdapterPosition(0).itemView).contains("Lunch at one?"));
    }

    @Test
    public void likingACardCountsItDisablesTheButtonAndStoresTheLike() {
        HomeActivity home = TestSupport.logInToHome("ann");
        RecyclerView feed = home.findViewById(R.id.user_feed_list);
        // Matching on the post body picks one card; the null check skips items that carry no post.
        Predicate<UserFeedVO.Results.Activities> teamRoom = a -> a.getDetails().getPost() != null
                && "Our new team room.".equals(a.getDetails().getPost().getBody());
        View card = row(feed, teamRoom);
        // The card starts with one like in the seeded data.
        assertEquals("1 likes", ((TextView) card.findViewById(R.id.feed_likes_count)).getText().toString());
        card.findViewById(R.id.feed_like_action).performClick();
        // The like completes off the main thread, so the wait is on the model's has_liked flag,
        // not the view.
        TestSupport.idleMainUntil(() -> UserFeedData.getInstance().getUserFeed().stream()
                .anyMatch(a -> a != null && teamRoom.test(a) && a.getDetails().isHas_liked()));
        // The row is looked up again because the holder found before the tap may have been rebound
        // since.
        card = row(feed, teamRoom);
        assertEquals("2 likes", ((TextView) card.findViewById(R.id.feed_likes_count)).getText().toString());
        assertFalse(card.findViewById(R.id.feed_like_action).isEnabled());
        // The Store records the like under the liking user's login.
        assertTrue(TestSupport.store().mPosts.get(202).likes.contains("ann"));
    }

    @Test
    public void joiningFromACommunityCardMarksItsCardsJoinedAndStoresTheMembership() {
        HomeActivity home = TestSupport.logInToHome("ann");
        RecyclerView feed = home.findViewById(R.id.user_feed_list);
        Predicate<UserFeedVO.Results.Activities> runnersJoin = a -> a.getActivity_type().equals("Joined Community")
                && a.getImage_data().getUser().getLogin().equals("dave");
        View card = row(feed, runnersJoin);
        TextView join = card.findViewById(R.id.feed_join_community_action);
        assertEquals("Join this Community", join.getText().toString());
        assertEquals(View.VISIBLE, join.getVisibility());
        join.performClick();
        // The success toast is the signal that the join request has come back.
        TestSupport.idleMainUntil(() -> "Community Joined Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Every item about that community must turn member, not only the card that was tapped.
        for (UserFeedVO.Results.Activities a : UserFeedData.getInstance().getUserFeed()) {
            if (a.getDetails().getCommunity() != null && a.getDetails().getCommunity().getId() == 3) {
                assertTrue(a.getDetails().getCommunity().is_member());
            }
        }
        // Looked up again, as the row may have been rebound; the join action must now be hidden.
        assertEquals(View.GONE, row(feed, runnersJoin).findViewById(R.id.feed_join_community_action).getVisibility());
        assertTrue(TestSupport.store().mCommunities.get(3).members.contains("ann"));
    }

    @Test
    public void tappingStatusBirthdayAndCommunityCardsOpensTheirDetailScreens() {
        HomeActivity home = TestSupport.logInToHome("ann");
        RecyclerView feed = home.findViewById(R.id.user_feed_list);
        // The no-attachments condition picks a plain status card, whose tap target is
        // status_update_wrapper.
        openFromCard(home, feed, a -> a.getActivity_type().equals("Status Update")
                        && a.getDetails().getPost().getAttachments().length == 0,
                R.id.status_update_wrapper, FragmentOnScreen.STATUS_UPDATE_DETAILS,
                "Shipped the new login screen today!");
        openFromCard(home, feed, a -> a.getActivity_type().equals("Birthday")
                        && a.getDetails().getPost().getTarget_user().getLogin().equals("bob"),
                R.id.feed_birthday_wrapper, FragmentOnScreen.WISH_DETAILS, "Happy birthday Bob!");
        // A community post and a community join both open through feed_community_wrapper but reach
        // different screens.
        openFromCard(home, feed, a -> a.getActivity_type().equals("New Post")
                        && a.getDetails().getPost().getBody().startsWith("Prefer structured concurrency"),
                R.id.feed_community_wrapper, FragmentOnScreen.COMMUNITY_POST_DETAILS, "Kotlin coroutines tips");
        openFromCard(home, feed, a -> a.getActivity_type().equals("Joined Community")
                        && a.getDetails().getCommunity().getId() == 3,
                R.id.feed_community_wrapper, FragmentOnScreen.COMMUNITY_DETAIL_ACTIVITY,
                "Weekend runs around the city.");
    }

    @Test
    public void theCommunityNameOnACardOpensThatCommunity() {
        HomeActivity home = TestSupport.logInToHome("ann");
        RecyclerView feed = home.findViewById(R.id.user_feed_list);
        View card = row(feed, a -> a.getActivity_type().equals("New Community")
                && a.getDetails().getCommunity().getId() == 2);
        // The title holds several clickable spans; the loop keeps the one covering the community
        // name.
        TextView title = card.findViewById(R.id.feed_status_text);
        Spanned text = (Spanned) title.getText();
        GloClickableSpan community = null;
        for (GloClickableSpan span : text.getSpans(0, text.length(), GloClickableSpan.class)) {
            String linked = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            // The spanned text starts with a space, so the match includes it; if several spans
            // match, the last one wins.
            if (linked.equals(" Photography Club")) {
                community = span;
            }
        }
        assertNotNull(community);
        // what LinkMovementMethod does on a tap of the span
        community.onClick(title);
        // openStarted picks up the activity the span's click started from home.
        MainActivity detail = TestSupport.openStarted(home);
        // The launch_fragment_key extra chooses which screen MainActivity shows.
        assertEquals(FragmentOnScreen.COMMUNITY_DETAIL, detail.getIntent().getSerializableExtra("launch_fragment_key"));
        // Both the community name and one of its posts must appear, so the detail loaded its data,
        // not just its title.
        TestSupport.awaitText(detail, "Photography Club");
        TestSupport.awaitText(detail, "Sunset over the bay");
    }

    @Test
    public void aRefusedJoinFromACommunityCardLeavesItsCardsUnjoined() {
        HomeActivity home = TestSupport.logInToHome("ann");
        RecyclerView feed = home.findViewById(R.id.user_feed_list);
        Predicate<UserFeedVO.Results.Activities> runnersJoin = a -> a.getActivity_type().equals("Joined Community")
                && a.getImage_data().getUser().getLogin().equals("dave");
        View card = row(feed, runnersJoin);
        // Its owner restricts the community while the feed is shown.
        TestSupport.store().mCommunities.get(3).access_type = "Restricted";
        card.findViewById(R.id.feed_join_community_action).performClick();
        // The refusal is seen through its toast, which names the community.
        TestSupport.idleMainUntil(() -> "Runners is restricted: ask its owner to add you".equals(ShadowToast.getTextOfLatestToast()));
        // No item about the community may turn member when the join is refused.
        for (UserFeedVO.Results.Activities a : UserFeedData.getInstance().getUserFeed()) {
            if (a.getDetails().getCommunity() != null && a.getDetails().getCommunity().getId() == 3) {
                assertFalse(a.getDetails().getCommunity().is_member());
            }
        }
        // The join action stays on the card so the user can try again.
        assertEquals(View.VISIBLE, row(feed, runnersJoin).findViewById(R.id.feed_join_community_action).getVisibility());
    }

    @Test
    public void aCachedFeedThatNoLongerReadsBackIsSkippedAndTheFeedStillShows() throws IOException {
        HomeActivity home = TestSupport.logInToHome("ann");
        ByteArrayOutputStream cached = new ByteArrayOutputStream();
        // Serialises an empty UserFeedVO; the bytes are then cut to make a cache that fails to
        // read.
        try (ObjectOutputStream out = new ObjectOutputStream(cached)) {
            out.writeObject(new UserFeedVO());
        }
        // cut short, so that reading it back fails
        PrefHelper.getInstance().saveRecentPosts(Base64.getEncoder().encodeToString(Arrays.copyOf(cached.toByteArray(), 12)));
        TestSupport.toBackground(home);
        // A fresh HomeActivity reads the broken cache while starting.
        HomeActivity again = TestSupport.open(HomeActivity.class, null);
        RecyclerView feed = again.findViewById(R.id.user_feed_list);
        // The test passes once rows appear: an unreadable cache must neither throw nor leave the
        // feed empty.
        TestSupport.idleMainUntil(() -> feed.getChildCount() > 0);
    }

    /** Scrolls to a card, taps the given view of it and checks the screen it opens. */
    private static void openFromCard(HomeActivity home, RecyclerView feed,
                                     Predicate<UserFeedVO.Results.Activities> item, int tapped,
                                     FragmentOnScreen screen, String shows) {
        // row has already scrolled the card into view, so its tapped view exists and is laid out.
        row(feed, item).findViewById(tapped).performClick();
        MainActivity detail = TestSupport.openStarted(home);
        assertEquals(screen, detail.getIntent().getSerializableExtra("launch_fragment_key"));
        TestSupport.awaitText(detail, shows);
        // Finishing the detail and bringing home back lets the next call tap on the live home
        // feed.
        detail.finish();
        TestSupport.toBackground(detail);
        TestSupport.bringBack(home);
    }

    /**
     * Scrolls the feed to the first item that passes the test, scrolling on to load further pages
     * until it comes, and returns its row.
     */
    private static View row(RecyclerView feed, Predicate<UserFeedVO.Results.Activities> test) {
        // Searches the items loaded so far; when none matches, loads a page and searches again,
        // stopping when a page adds no rows.
        do {
            List<UserFeedVO.Results.Activities> items = UserFeedData.getInstance().getUserFeed();
            for (int i = 0; i < items.size(); i++) {
                // Null entries are the loading row and are skipped.
                if (items.get(i) != null && test.test(items.get(i))) {
                    int found = i;
                    // Scrolling to the item can make the feed ask for a page, and the merge can
                    // move the item, so its index is found again and scrolled to before the holder
                    // is read.
                    scroll(feed, () -> feed.scrollToPosition(found));
                    int at = UserFeedData.getInstance().getUserFeed().indexOf(items.get(i));
                    scroll(feed, () -> feed.scrollToPosition(at));
                    // After scroll has idled, the item at this position is laid out, so the holder
                    // lookup finds it.
                    return feed.findViewHolderForAdapterPosition(at).itemView;
                }
            }
        } while (loadNextPage(feed));
        // fail throws, so the return below is never reached; Java still requires it.
        fail("no such item in the feed");
        return null;
    }

    /**
     * Scrolls down the feed half a screen at a time, as a finger does, until it asks for the next
     * page, and waits until the screen has taken that page in; true when it added rows.
     */
    private static boolean loadNextPage(RecyclerView feed) {
        List<UserFeedVO.Results.Activities> items = UserFeedData.getInstance().getUserFeed();
        int rows = items.size();
        // Stops as soon as the list's size moves away from rows, or when the feed can scroll no
        // further down.
        while (items.size() == rows && feed.canScrollVertically(1)) {
            scroll(feed, () -> feed.scrollBy(0, feed.getHeight() / 2));
        }
        // For example, with rows at 10: a page of 10 gives 20 and returns true, while an empty
        // last page leaves 10 and returns false once the bottom is reached.
        return items.size() > rows;
    }

    /**
     * Scrolls the feed and, where that asked for the next page, waits until the screen has taken
     * it in: from the notice that shows the loading row until the notice after the list has lost
     * it. The page is merged into the list off the main thread before that second notice, so the
     * list alone does not tell when it has landed.
     */
    private static void scroll(RecyclerView feed, Runnable scroll) {
        List<UserFeedVO.Results.Activities> items = UserFeedData.getInstance().getUserFeed();
        // A one-element array, so the anonymous observer can change the flag; it starts true if a
        // loading row is already in the list.
        boolean[] loading = {items.contains(null)};
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Only full-change notices are watched; range notices go to the other observer
                // methods, which stay empty by default.
                loading[0] = items.contains(null);
            }
        };
        // Registered before the scroll so the notice that adds the loading row is not missed.
        feed.getAdapter().registerAdapterDataObserver(observer);
        scroll.run();
        // Running pending work first lets the scroll ask for a page; if it asked for none, the
        // flag stays false and the wait ends at once.
        TestSupport.idle();
        TestSupport.idleMainUntil(() -> !loading[0]);
        // Unregistering keeps observers from piling up across calls.
        feed.getAdapter().unregisterAdapterDataObserver(observer);
    }

    /** The ids of the feed's items, top first. */
    private static List<Integer> shownIds() {
        List<Integer> ids = new ArrayList<>();
        for (UserFeedVO.Results.Activities a : UserFeedData.getInstance().getUserFeed()) {
            // A null id is kept for the loading row, so comparisons with the stored ids expose it.
            ids.add(a == null ? null : a.getId());
        }
        return ids;
    }

    /** Another user logs in and shares a status, through the stand-in's own requests. */
    private static void postStatusAs(String login, String body) throws IOException {
        // Base URL and app key come from the settings the app loaded, so the requests reach the
        // same server the feed reads.
        app.ixnevel.com.glo.view.model.vo.Config config = AppConfig.getInstance().getConfigData();
        HttpURLConnection http = (HttpURLConnection) new URL(config.getBaseUrl() + config.getAppKey()
                + "/gloapis/login").openConnection();
        http.setRequestMethod("POST");
        // Basic auth over "login:password", where the password is the login with a fixed suffix,
        // encoded as UTF-8 then Base64.
        http.setRequestProperty("Authorization", "Basic "
                + Base64.getEncoder().encodeToString((login + ":" + login + "123").getBytes(StandardCharsets.UTF_8)));
        String token;
        try (Reader in = new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)) {
            // The login reply is JSON whose app_token field goes into the next request's path.
            token = new Gson().fromJson(in, JsonObject.class).get("app_token").getAsString();
        }
        // The body is URL-encoded into the query: "Lunch at one?" becomes "Lunch+at+one%3F".
        http = (HttpURLConnection) new URL(config.getBaseUrl() + config.getAppKey() + "/" + token + "/gloapis/users/"
                + login + "/status?body=" + URLEncoder.encode(body, "UTF-8")).openConnection();
        http.setRequestMethod("POST");
        // getResponseCode sends the request; a refused post fails here rather than as a missing
        // banner later.
        assertEquals(200, http.getResponseCode());
    }

    @Test
    public void ownEventCardShowsItsEventIconOnARecycledRow() {
        HomeActivity home = TestSupport.logInToHome("ann");
        RecyclerView feed = home.findViewById(R.id.user_feed_list);
        // Carl's Service Anniversary and Ann's Birthday use the same row type, which rebound
        // checks.
        int carls = position(feed, a -> a.getActivity_type().equals("Service Anniversary"));
        int anns = position(feed, a -> a.getActivity_type().equals("Birthday")
                && a.getDetails().getPost().getTarget_user().getLogin().equals("ann"));
        ImageView icon = rebound(feed, carls, anns).findViewById(R.id.feed_birthday_IV);
        // The icon must come from the birthday drawable, so the second bind replaced what the
        // first set.
        assertEquals(R.drawable.ic_birthday_activity, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aJoinCardOnARowThatShowedALikedPostCanBeTapped() {
        // The like is seeded before login so the loaded feed already marks the post as liked.
        TestSupport.store().mPosts.get(301).likes.add("ann");
        HomeActivity home = TestSupport.logInToHome("ann");
        RecyclerView feed = home.findViewById(R.id.user_feed_list);
        int liked = position(feed, a -> a.getActivity_type().equals("New Post") && a.getDetails().isHas_liked());
        int runners = position(feed, a -> a.getActivity_type().equals("Joined Community")
                && a.getImage_data().getUser().getLogin().equals("dave"));
        // The row is bound to the liked post first, then to Dave's join card.
        TextView join = rebound(feed, liked, runners).findViewById(R.id.feed_join_community_action);
        assertEquals("Join this Community", join.getText().toString());
        // The join action must read as a fresh join and accept taps after the row showed the liked
        // post.
        assertTrue(join.isEnabled());
    }

    @Test
    public void aCommentOnAPhotoShowsThePostsTextOnARowThatShowedAPhotoWithoutText() {
        // Times are in seconds, matching how the Store's created values compare.
        long now = System.currentTimeMillis() / 1000;
        Store.Post photo = new Store.Post();
        photo.id = 990001;
        photo.type = "Status Update";
        photo.author = "erin";
        photo.body = "";
        // Sixty seconds old, and the comment thirty, so both items are among the newest and load
        // early.
        photo.created = now - 60;
        Store.Attachment image = new Store.Attachment();
        image.file_name = "desk.png";
        image.content_type = "image/png";
        photo.attachments.add(image);
        // The photo's own item has an empty body and one image attachment, so its card carries no
        // text.
        addActivity(990002, "Status Update", "erin", photo, 0);
        TestSupport.store().mPosts.put(photo.id, photo);
        Store.Comment comment = new Store.Comment();
        comment.id = 990003;
        comment.user = "bob";
        comment.body = "Nice room!";
        comment.created = now - 30;
        Store.Post teamRoom = TestSupport.store().mPosts.get(202);
        teamRoom.comments.add(comment);
        // The comment item takes its time and its link from this newest comment on the team-room
        // post.
        addActivity(990004, "Comment on a Post", "bob", teamRoom, comment.id);

        HomeActivity home = TestSupport.logInToHome("ann");
        RecyclerView feed = home.findViewById(R.id.user_feed_list);
        int withoutText = position(feed, a -> a.getId() == 990002);
        int commented = position(feed, a -> a.getId() == 990004);
        // Binding the textless photo first, then the comment card, on one holder.
        TextView status = rebound(feed, withoutText, commented).findViewById(R.id.feed_status_text);
        assertEquals(View.VISIBLE, status.getVisibility());
        // The status text must be shown again and carry the commented post's body.
        assertEquals("Our new team room.", status.getText().toString());
    }

    @Test
    public void aCommunityPostItemWhosePostIsGoneStillShowsInTheFeed() {
        // Removing the post before login makes its feed item come back with a null post.
        TestSupport.store().mPosts.remove(306);
        HomeActivity home = TestSupport.logInToHome("ann");
        RecyclerView feed = home.findViewById(R.id.user_feed_list);
        View card = row(feed, a -> a.getActivity_type().equals("New Post") && a.getDetails().getPost() == null);
        String shown = TestSupport.texts(card);
        // The card's text is the failure message, so a failing run shows what the card held.
        assertTrue(shown, shown.contains("Dave Kim") && shown.contains("Runners"));
    }

    /** Puts a feed item of the stand-in about a post (and a comment of it) at its creation time. */
    private static void addActivity(int id, String type, String user, Store.Post post, int comment) {
        Store.Activity activity = new Store.Activity();
        activity.id = id;
        activity.type = type;
        activity.user = user;
        activity.post = post.id;
        activity.comment = comment;
        // A post item takes the post's time; a comment item takes its last comment's, e.g. now-30
        // for comment 990003.
        activity.created = comment == 0 ? post.created : post.comments.get(post.comments.size() - 1).created;
        if (comment == 0) {
            // Only the post's own item is linked back from the post; a comment item leaves that
            // link alone.
            post.activity = id;
        }
        TestSupport.store().mActivities.put(id, activity);
    }

    /** The position in the feed of the first item that passes the test, loading pages until it comes. */
    private static int position(RecyclerView feed, Predicate<UserFeedVO.Results.Activities> test) {
        // row has scrolled the item into view, so its view maps to an adapter position.
        return feed.getChildAdapterPosition(row(feed, test));
    }

    /**
     * Binds one new holder of the feed's adapter to an item and then to another of the same row
     * type, as RecyclerView does when it reuses a row, and returns the row's view.
     */
    @SuppressWarnings("unchecked")
    private static View rebound(RecyclerView feed, int first, int then) {
        // getAdapter returns a wildcard type; the cast lets the holder go to bindViewHolder.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = feed.getAdapter();
        // A holder is reused only within one row type, so both items must share one.
        assertEquals(adapter.getItemViewType(first), adapter.getItemViewType(then));
        // A new holder, not one on screen, so the binds do not touch the visible rows.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(feed, adapter.getItemViewType(first));
        adapter.bindViewHolder(holder, first);
        // The second bind must replace every bit of state the first left in the views.
        adapter.bindViewHolder(holder, then);
        return holder.itemView;
    }
}
