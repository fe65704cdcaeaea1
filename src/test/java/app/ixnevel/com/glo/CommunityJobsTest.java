/*
 * Drives the community screens: the dashboard's community tiles, a community's paged and refreshed
 * post list, leaving and joining, the member list, likes, a post's detail with its comments, and
 * post search. Tests first add communities, posts, comments and users straight into
 * TestSupport.store(), then log in as ann and compare what each RecyclerView shows with lists
 * built from that same store. Requests the app sent are checked through BackendServer.requests().
 * The add helpers draw all their ids from one shared counter, and openCommunity is the common way
 * into a community's detail screen.
 */
package app.ixnevel.com.glo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import app.ixnevel.com.glo.common.utility.FragmentOnScreen;
import app.ixnevel.com.glo.view.activities.HomeActivity;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.fragment.CommunityDetailFragment;
import app.ixnevel.com.glo.view.fragment.CommunityPostDetailFragment;
import app.ixnevel.com.glo.view.model.vo.CommunityPostsVO;
import backend.BackendServer;
import backend.Store;

/**
 * My communities, a community's posts, join and leave, members, likes, a post's
 * details and comments, and searching posts.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {

    /**
     * Shared id counter for addCommunity, addPost and addComment; each takes the next value by
     * pre-increment, so the first id handed out is 80001, and posts and their activities never
     * share one.
     */
    private static int sNextId = 80000;

    @Before
    public void start() throws Exception {
        TestSupport.freshStart();
    }

    @After
    public void close() {
        TestSupport.closeAll();
    }

    @Test
    public void myCommunitiesShowEveryTileAcrossPages() {
        // 49 in all with the seed's two: one more than a page of 48.
        List<String> expected = new ArrayList<>();
        // The expected list keeps the store's own order: first the seeded communities ann already
        // belongs to, then the 47 clubs in the order they are added.
        for (Store.Community community : TestSupport.store().mCommunities.values()) {
            if (community.members.contains("ann")) {
                expected.add(community.name);
            }
        }
        for (int i = 1; i <= 47; i++) {
            expected.add(addCommunity("Club " + i, "ann").name);
        }
        HomeActivity home = TestSupport.logInToHome("ann");
        TestSupport.selectDrawerItem(home, R.id.nav_community);
        // Waiting for the count in the header makes sure the first page has loaded before
        // scrolling.
        TestSupport.awaitText(home, "My Communities (49)");
        RecyclerView tiles = home.findViewById(R.id.my_community_list);
        // scrollToTheEnd is expected to come back empty once scrolling has brought the list to 49
        // tiles, which needs a second page.
        assertEquals(new ArrayList<String>(), TestSupport.scrollToTheEnd(tiles, 49));
        // Row texts are read from position 0 because this list has no header row.
        assertEquals(expected, TestSupport.rowTexts(tiles, 0, R.id.dashboard_community_name));
    }

    @Test
    public void aCommunityShowsItsPostsRefreshesLoadsMoreAndSaysWhenItHasNone() {
        // Twelve posts, more than a page of ten.
        for (int i = 1; i <= 8; i++) {
            // Eight posts made between 3001 and 3008 minutes ago, e.g. i = 1 gives 180060 seconds;
            // with the seed's four this makes the twelve posts the header counts.
            addPost(1, "bob", "Older post " + i, (3000 + i) * 60);
        }
        HomeActivity home = TestSupport.logInToHome("ann");
        TestSupport.selectDrawerItem(home, R.id.nav_community);
        MainActivity detail = openCommunity(home, "Android Developers");
        TestSupport.awaitText(detail, "12 Posts");
        TestSupport.awaitText(detail, "4 Members");
        RecyclerView posts = detail.findViewById(R.id.community_detail_recycler);
        // Thirteen rows: the community header at position 0 and the twelve posts, which is why
        // titles are read from position 1.
        assertEquals(new ArrayList<String>(), TestSupport.scrollToTheEnd(posts, 13));
        // Titles must match the store's posts sorted newest first, across both pages.
        assertEquals(postTitles(1), TestSupport.rowTexts(posts, 1, R.id.feed_post_name));

        // Made 0 seconds ago, so after the refresh it must come first among the titles.
        addPost(1, "carl", "Fresh news", 0);
        ((CommunityDetailFragment) TestSupport.shown(detail)).onRefresh();
        TestSupport.awaitTextInList(posts, "Fresh news");
        // Checking the whole list again shows the refresh replaced the rows instead of appending a
        // second copy.
        assertEquals(postTitles(1), TestSupport.rowTexts(posts, 1, R.id.feed_post_name));
        TestSupport.awaitTextInList(posts, "13 Posts");

        detail.onBackPressed();
        TestSupport.bringBack(home);
        MainActivity bookClub = openCommunity(home, "Book Club");
        // A community without posts shows the empty message instead of rows.
        TestSupport.awaitText(bookClub, "No posts available");
    }

    @Test
    public void leavingAndJoiningFlipTheHeaderAndBackTellsMyCommunities() {
        HomeActivity home = TestSupport.logInToHome("ann");
        TestSupport.selectDrawerItem(home, R.id.nav_community);
        TestSupport.awaitText(home, "My Communities (2)");
        MainActivity detail = openCommunity(home, "Android Developers");
        // Community id 1 in the store is Android Developers, whose members list is checked after
        // each tap.
        Store.Community community = TestSupport.store().mCommunities.get(1);

        // Tapping Leave must turn the button into Join, drop the member count from 4 to 3 and
        // remove ann in the store.
        TestSupport.awaitText(detail, "Leave").performClick();
        TestSupport.awaitText(detail, "Join");
        TestSupport.awaitText(detail, "3 Members");
        assertFalse(community.members.contains("ann"));

        TestSupport.awaitText(detail, "Join").performClick();
        TestSupport.awaitText(detail, "Leave");
        TestSupport.awaitText(detail, "4 Members");
        assertTrue(community.members.contains("ann"));

        TestSupport.awaitText(detail, "Leave").performClick();
        TestSupport.awaitText(detail, "Join");
        detail.onBackPressed();
        TestSupport.bringBack(home);
        // Passes the detail screen's result to the home fragment by hand with request code 4, so
        // the dashboard reloads and loses the left community.
        TestSupport.shown(home).onActivityResult(4, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        TestSupport.idle();
        // After leaving, ann is in only one of the seed's two communities.
        TestSupport.awaitText(home, "My Communities (1)");
        assertNull(TestSupport.withTextInList(home.findViewById(R.id.my_community_list), "Android Developers"));
    }

    @Test
    public void membersLoadAcrossPagesAndOpenAProfile() {
        // Fourteen members, more than a page of twelve.
        Store.Community community = TestSupport.store().mCommunities.get(1);
        for (int i = 1; i <= 10; i++) {
            // Ten new members join the seed's four, for the fourteen the title counts.
            community.members.add(TestSupport.addUser("member" + i, "Member", String.valueOf(i)).login);
        }
        List<String> expected = new ArrayList<>();
        // Expected names follow the order of the community's members list, seed members first.
        for (String login : community.members) {
            Store.User user = TestSupport.store().mUsers.get(login);
            expected.add(user.first_name + " " + user.last_name);
        }
        HomeActivity home = TestSupport.logInToHome("ann");
        TestSupport.selectDrawerItem(home, R.id.nav_community);
        MainActivity detail = openCommunity(home, "Android Developers");
        detail.findViewById(R.id.tvMembersEvent).performClick();
        MainActivity members = TestSupport.openStarted(detail);
        TestSupport.awaitText(members, "Members (14)");
        RecyclerView list = members.findViewById(R.id.direct_reportee_all_list);
        // Fourteen rows need a second page of the member list.
        assertEquals(new ArrayList<String>(), TestSupport.scrollToTheEnd(list, 14));
        assertEquals(expected, TestSupport.rowTexts(list, 0, R.id.reportee_display_name));

        TestSupport.awaitRow(list, "Carl Diaz").performClick();
        // peekNextStartedActivity leaves the intent in place, so openStarted below can still
        // launch it.
        Intent intent = shadowOf(members).peekNextStartedActivity();
        assertEquals(FragmentOnScreen.MY_PROFILE, intent.getSerializableExtra("launch_fragment_key"));
        assertEquals("carl", intent.getBundleExtra("user_feed_key").getString("user_login"));
        MainActivity profile = TestSupport.openStarted(members);
        TestSupport.awaitText(profile, "Carl Diaz");
        // The profile screen shows carl's name and employee code as stored.
        TestSupport.awaitText(profile, TestSupport.store().mUsers.get("carl").ecode);
    }

    @Test
    public void likingAPostFromItsRowAndFromThePostIsShownAndStored() {
        HomeActivity home = TestSupport.logInToHome("ann");
        TestSupport.selectDrawerItem(home, R.id.nav_community);
        MainActivity detail = openCommunity(home, "Android Developers");
        RecyclerView posts = detail.findViewById(R.id.community_detail_recycler);

        View row = TestSupport.awaitRow(posts, "Release party");
        View like = row.findViewById(R.id.post_like_action);
        like.performClick();
        // The like button turns disabled at once on the tap, before any reply arrives.
        assertFalse(like.isEnabled());
        // Waits until the row is bound again with one like, then checks the rebound button is
        // still disabled.
        TestSupport.idleMainUntil(() -> TestSupport.withText(TestSupport.awaitRow(posts, "Release party"), "1 Likes") != null);
        assertFalse(TestSupport.awaitRow(posts, "Release party").findViewById(R.id.post_like_action).isEnabled());
        assertTrue(post("Release party").likes.contains("ann"));

        TestSupport.awaitRow(posts, "Which DI library do we use?").performClick();
        MainActivity postScreen = TestSupport.openStarted(detail);
        View likePost = postScreen.findViewById(R.id.comments_like_IV);
        // Waits for the post to load, which its view count shows, before liking it.
        TestSupport.awaitText(postScreen, "1 Views");
        likePost.performClick();
        assertFalse(likePost.isEnabled());
        // The button stays disabled after the reply too, so a second like cannot be sent.
        TestSupport.awaitText(postScreen, "1 Likes");
        assertFalse(likePost.isEnabled());
        assertTrue(post("Which DI library do we use?").likes.contains("ann"));
    }

    @Test
    public void openingAPostShowsItsCountsCountsTheViewAndLoadsOlderAndNewerComments() {
        // Seven comments, more than the five of the first page.
        Store.Post kotlin = post("Kotlin coroutines tips");
        // Views before opening, since opening the post must add exactly one.
        int views = kotlin.views;
        for (int i = 1; i <= 6; i++) {
            // Six older comments, 7260 to 7560 seconds ago, plus the seed's one make the seven
            // counted; the oldest, "Old remark 6", falls outside the first page of five.
            addComment(kotlin, "dave", "Old remark " + i, 7200 + i * 60);
        }
        HomeActivity home = TestSupport.logInToHome("ann");
        TestSupport.selectDrawerItem(home, R.id.nav_community);
        MainActivity detail = openCommunity(home, "Android Developers");
        TestSupport.awaitRow(detail.findViewById(R.id.community_detail_recycler), "Kotlin coroutines tips").performClick();
        MainActivity postScreen = TestSupport.openStarted(detail);
        RecyclerView comments = postScreen.findViewById(R.id.comments_status_LV);

        TestSupport.awaitTextInList(comments, "1 Likes");
        TestSupport.awaitTextInList(comments, "7 Comments");
        TestSupport.awaitTextInList(comments, (views + 1) + " Views");
        assertEquals(views + 1, kotlin.views);
        assertTrue(kotlin.viewed_by.contains("ann"));
        // The oldest comment must not be shown until older comments are asked for.
        assertNull(TestSupport.withTextInList(comments, "Old remark 6"));

        // This row loads the page of older comments, which brings in "Old remark 6".
        TestSupport.awaitTextInList(comments, "View previous comments").performClick();
        TestSupport.awaitTextInList(comments, "Old remark 6");

        addComment(kotlin, "bob", "A newer remark", 0);
        ((CommunityPostDetailFragment) TestSupport.shown(postScreen)).onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        TestSupport.awaitTextInList(comments, "A newer remark");
    }

    @Test
    public void commentingOnAPostListsAndStoresTheComment() {
        HomeActivity home = TestSupport.logInToHome("ann");
        TestSupport.selectDrawerItem(home, R.id.nav_community);
        MainActivity detail = openCommunity(home, "Android Developers");
        TestSupport.awaitRow(detail.findViewById(R.id.community_detail_recycler), "Coding guidelines").performClick();
        MainActivity postScreen = TestSupport.openStarted(detail);
        TestSupport.awaitText(postScreen, "No Comments");
        EditText text = postScreen.findViewById(R.id.comments_submit_ET);
        View send = postScreen.findViewById(R.id.comments_post_IV);

        // A comment of only spaces counts as empty: the send icon stays gone, the like icon shows
        // and nothing is sent.
        text.setText("   ");
        assertEquals(View.GONE, send.getVisibility());
        assertEquals(View.VISIBLE, postScreen.findViewById(R.id.comments_like_IV).getVisibility());
        assertEquals(0, commentsPosted());

        text.setText("Agreed, tabs of four spaces");
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        RecyclerView comments = postScreen.findViewById(R.id.comments_status_LV);
        TestSupport.awaitTextInList(comments, "Agreed, tabs of four spaces");
        // Waits for the store itself to hold ann's comment, since the list may show it before the
        // request has been handled.
        TestSupport.idleMainUntil(() -> post("Coding guidelines").comments.stream()
                .anyMatch(c -> c.user.equals("ann") && c.body.equals("Agreed, tabs of four spaces")));
        TestSupport.awaitTextInList(comments, "1 Comments");
        // Exactly one comment request, so the send was not repeated.
        assertEquals(1, commentsPosted());
    }

    @Test
    public void searchingPostsInTheCommunityAndInAllCommunities() {
        HomeActivity home = TestSupport.logInToHome("ann");
        TestSupport.selectDrawerItem(home, R.id.nav_community);
        MainActivity detail = openCommunity(home, "Android Developers");
        shadowOf(detail).clickMenuItem(R.id.action_search);
        MainActivity search = TestSupport.openStarted(detail);
        EditText keyword = search.findViewById(R.id.searchKeyword);
        View searchIcon = search.findViewById(R.id.search_icon_IV);

        searchIcon.performClick();
        // Searching with an empty keyword only shows a toast.
        assertEquals("Search field can't be blank", ShadowToast.getTextOfLatestToast());

        keyword.setText("release");
        searchIcon.performClick();
        TestSupport.awaitText(search, "Release party");

        keyword.setText("sunset");
        searchIcon.performClick();
        // The first tab searches only this community, where no post mentions sunset.
        TestSupport.awaitText(search, "No result(s) found for 'sunset'");

        // The tab layout's first child is the strip holding the tab views; child 1 is the second
        // tab, which searches all communities.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) search.findViewById(R.id.tabanim_tabs)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        TestSupport.awaitText(search, "Sunset over the bay");
        // The match from another community shows its community's name with it.
        TestSupport.awaitText(search, "Photography Club");
    }

    @Test
    public void aPlainTapOnAPostAfterACommentTapDoesNotOpenItForCommenting() {
        HomeActivity home = TestSupport.logInToHome("ann");
        TestSupport.selectDrawerItem(home, R.id.nav_community);
        MainActivity detail = openCommunity(home, "Android Developers");
        RecyclerView posts = detail.findViewById(R.id.community_detail_recycler);
        TestSupport.awaitRow(posts, "Release party").findViewById(R.id.feed_comment_action).performClick();
        // Tapping the comment action opens the post with isComment true; getNextStartedActivity
        // takes that intent off the queue.
        assertTrue(shadowOf(detail).getNextStartedActivity().getBooleanExtra("isComment", false));

        TestSupport.awaitRow(posts, "Coding guidelines").performClick();
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals("Coding guidelines", ((CommunityPostsVO.Results.Posts) opened.getSerializableExtra("post")).getTitle_data());
        // The next started intent belongs to the plain tap and must not carry isComment over from
        // the earlier tap.
        assertFalse(opened.getBooleanExtra("isComment", false));
    }

    @Test
    public void pullingToRefreshAnEmptyCommunityWithoutANetworkStopsTheSpinner() {
        HomeActivity home = TestSupport.logInToHome("ann");
        TestSupport.selectDrawerItem(home, R.id.nav_community);
        MainActivity bookClub = openCommunity(home, "Book Club");
        TestSupport.awaitText(bookClub, "No posts available");
        // With no active network, the refresh cannot send a request and must still end the
        // spinner.
        shadowOf((ConnectivityManager) bookClub.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SwipeRefreshLayout pull = bookClub.findViewById(R.id.pull_refresh_layout);
        // what the layout does on a pull before it calls its listener
        pull.setRefreshing(true);
        ((CommunityDetailFragment) TestSupport.shown(bookClub)).onRefresh();
        TestSupport.idle();
        // The spinner set above must be off again after the refresh.
        assertFalse(pull.isRefreshing());
    }

    /** How many comments the app has sent to the stand-in. */
    private static long commentsPosted() {
        // Counts requests logged as a POST whose path ends in /comments.
        return BackendServer.requests().stream()
                .filter(sent -> sent.startsWith("POST ") && sent.endsWith("/comments")).count();
    }

    /** Taps the tile of the community on the dashboard and opens the detail screen it starts. */
    private static MainActivity openCommunity(HomeActivity home, String name) {
        RecyclerView tiles = home.findViewById(R.id.my_community_list);
        // The match is the text view inside the tile, not the tile itself.
        View tile = TestSupport.awaitTextInList(tiles, name);
        // Walks up to the direct child of the RecyclerView, the tile view, which is the one that
        // takes the click.
        while (tile.getParent() != tiles) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        MainActivity detail = TestSupport.openStarted(home);
        // Waiting for the name makes sure the detail screen has loaded this community.
        TestSupport.awaitText(detail, name);
        return detail;
    }

    /** The stand-in's post with this title. */
    private static Store.Post post(String title) {
        // First post with this exact title; get() throws if none has it, failing the test.
        return TestSupport.store().mPosts.values().stream().filter(p -> title.equals(p.title)).findFirst().get();
    }

    /** The titles of the community's posts, newest first. */
    private static List<String> postTitles(int community) {
        List<Store.Post> posts = new ArrayList<>();
        for (Store.Post p : TestSupport.store().mPosts.values()) {
            if (p.community == community) {
                posts.add(p);
            }
        }
        // Sorted by creation time, largest first, which is newest first; posts made in the same
        // second keep the store's order, since List.sort is stable.
        posts.sort((a, b) -> Long.compare(b.created, a.created));
        List<String> titles = new ArrayList<>();
        posts.forEach(p -> titles.add(p.title));
        return titles;
    }

    /** Adds an open community with these members to the stand-in. */
    private static Store.Community addCommunity(String name, String... members) {
        // The new community is open to join, in the Hobbies category, and keyed by its id in the
        // store.
        Store.Community community = new Store.Community();
        community.id = ++sNextId;
        community.name = name;
        community.description = "About " + name;
        community.category = "Hobbies";
        community.access_type = "Open";
        community.members.addAll(List.of(members));
        TestSupport.store().mCommunities.put(community.id, community);
        return community;
    }

    /** Adds a post to a community of the stand-in, made that many seconds ago, with its feed item. */
    private static void addPost(int community, String author, String title, int secondsAgo) {
        Store.Post post = new Store.Post();
        post.id = ++sNextId;
        post.community = community;
        post.type = "GeneralPost";
        post.author = author;
        post.title = title;
        post.body = title + ", in a few words.";
        // Creation time in whole seconds since the epoch, pushed back by secondsAgo.
        post.created = System.currentTimeMillis() / 1000 - secondsAgo;
        // Each post also gets a "New Post" activity with its own id, and the two point at each
        // other through activity.post and post.activity.
        Store.Activity activity = new Store.Activity();
        activity.id = ++sNextId;
        activity.type = "New Post";
        activity.user = author;
        activity.post = post.id;
        activity.community = community;
        activity.created = post.created;
        post.activity = activity.id;
        TestSupport.store().mPosts.put(post.id, post);
        TestSupport.store().mActivities.put(activity.id, activity);
    }

    /** Adds a comment to a post of the stand-in, made that many seconds ago. */
    private static void addComment(Store.Post post, String user, String body, int secondsAgo) {
        Store.Comment comment = new Store.Comment();
        comment.id = ++sNextId;
        comment.user = user;
        comment.body = body;
        // Same seconds clock as posts; the comment goes at the end of the post's comments list.
        comment.created = System.currentTimeMillis() / 1000 - secondsAgo;
        post.comments.add(comment);
    }

    @Test
    public void searchingPostsSendsThePathsWithoutADoubleSlash() {
        HomeActivity home = TestSupport.logInToHome("ann");
        TestSupport.selectDrawerItem(home, R.id.nav_community);
        MainActivity detail = openCommunity(home, "Android Developers");
        // Looks the id up by name so the expected path does not depend on how the seed numbers
        // communities.
        int id = TestSupport.store().mCommunities.values().stream()
                .filter(c -> c.name.equals("Android Developers")).findFirst().get().id;
        shadowOf(detail).clickMenuItem(R.id.action_search);
        MainActivity search = TestSupport.openStarted(detail);
        ((EditText) search.findViewById(R.id.searchKeyword)).setText("release");
        search.findViewById(R.id.search_icon_IV).performClick();
        TestSupport.awaitText(search, "Release party");
        ViewGroup tabs = (ViewGroup) ((ViewGroup) search.findViewById(R.id.tabanim_tabs)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        // Waits for both searches, the community's and the all-communities tab's, before comparing
        // paths.
        TestSupport.idleMainUntil(() -> postSearches().size() == 2);
        // Both paths must be built exactly as given, each with single slashes, and in the order
        // sent.
        assertEquals(Arrays.asList("/gloapis/communities/" + id + "/posts/search", "/gloapis/posts/search"), postSearches());
    }

    /** The paths of the post searches sent so far, from "/gloapis" on. */
    private static List<String> postSearches() {
        // Keeps only post searches and cuts each logged request down to its path from "/gloapis"
        // on.
        return BackendServer.requests().stream().filter(sent -> sent.endsWith("/posts/search"))
                .map(sent -> sent.substring(sent.indexOf("/gloapis"))).collect(Collectors.toList());
    }

    @Test
    public void aPostWithPercentAndHashSignsReachesItsPageWhole() {
        // Gives the post a body with '%' and '#' before the app loads it.
        post("Kotlin coroutines tips").body = "Build time down 30% with #ci caching";
        HomeActivity home = TestSupport.logInToHome("ann");
        TestSupport.selectDrawerItem(home, R.id.nav_community);
        MainActivity detail = openCommunity(home, "Android Developers");
        TestSupport.awaitRow(detail.findViewById(R.id.community_detail_recycler), "Kotlin coroutines tips").performClick();
        MainActivity postScreen = TestSupport.openStarted(detail);
        TestSupport.awaitText(postScreen, "Kotlin coroutines tips");
        // loadData reads its data as a URL, where '#' ends the page and '%' starts an escape.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) postScreen.findViewById(R.id.comments_status_WV))
                .getLastLoadDataWithBaseURL();
        // The last HTML handed to loadDataWithBaseURL must hold the whole sentence; a null page
        // means that method was not used.
        assertTrue(page != null && page.data.contains("<p>Build time down 30% with #ci caching</p>"));
    }
}
