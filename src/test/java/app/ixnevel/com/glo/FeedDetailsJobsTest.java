/*
 * Robolectric tests of the detail screen opened from a feed card. Each test logs in through
 * TestSupport, finds an item in UserFeedData with scrollFeedTo, taps the card and takes the
 * MainActivity it starts, then reads rows of comments_status_LV through row(). For a status, rows
 * 0 to 2 are the text, the likes and comments counts, and the row holding "View previous
 * comments", so comment counts are written as 3 + n. Failed comments are made by removing the
 * post's activity from the Store's mActivities and putting it back before a retry or a new try.
 * The qualifiers fix a phone-sized screen so that the feed can page.
 */
package app.ixnevel.com.glo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import app.ixnevel.com.glo.common.utility.FragmentOnScreen;
import app.ixnevel.com.glo.common.utils.UserFeedData;
import app.ixnevel.com.glo.view.activities.HomeActivity;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.fragment.StatusUpdateDetailFragment;
import app.ixnevel.com.glo.view.model.vo.UserFeedVO;
import backend.BackendServer;
import backend.Store;

/**
 * A status's detail screen (counts, older and newer comments), commenting, liking,
 * all likers, a failed comment retried or discarded, and a community activity's details. The
 * screen is phone-sized: on Robolectric's default one no feed card fits whole, so the feed never
 * pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FeedDetailsJobsTest {

    /**
     * Body of Bob's seeded status. post() finds the Store post by this text, and openStatusDetails
     * finds its feed item by it.
     */
    private static final String BOB_STATUS = "Shipped the new login screen today!";

    @Before
    public void start() throws Exception {
        TestSupport.freshStart();
    }

    @After
    public void close() {
        TestSupport.closeAll();
    }

    @Test
    public void statusDetailsShowCountsAndLoadOlderAndNewerComments() {
        MainActivity details = openStatusWithSixOlderComments();
        RecyclerView list = details.findViewById(R.id.comments_status_LV);
        // Row 0 shows the status text itself.
        assertEquals(BOB_STATUS, ((TextView) row(list, 0).findViewById(R.id.comments_status_TV)).getText().toString());
        // The likes count shows once the likers' answer has landed, which may come after the comments.
        TestSupport.idleMainUntil(() -> TestSupport.withText(row(list, 1), "Likes") != null);
        // Row 1 shows the counts: the seed's 2 likes, and its 2 comments plus the six added ones,
        // 8 in all.
        assertEquals("2 Likes\n8 Comments", TestSupport.texts(row(list, 1)).trim());
        // The first page holds the five newest comments, oldest first. Older comment i is made at
        // oldest − 10·i s, so 3 comes before 2 and 1, and 4 to 6 wait for the next page.
        assertEquals(Arrays.asList("Older comment 3", "Older comment 2", "Older comment 1", "Great work, Bob!",
                "Looks smooth."), comments(list));

        TestSupport.withText(row(list, 2), "View previous comments").performClick();
        // Three leading rows plus all eight comments.
        TestSupport.idleMainUntil(() -> list.getAdapter().getItemCount() == 3 + 8);
        assertEquals(Arrays.asList("Older comment 6", "Older comment 5", "Older comment 4", "Older comment 3",
                "Older comment 2", "Older comment 1", "Great work, Bob!", "Looks smooth."), comments(list));
        // The link disappears once no older comments remain.
        assertNull(TestSupport.withText(row(list, 2), "View previous comments"));

        // A comment made now is added straight to the Store. Refreshing from the bottom fetches
        // it, and it lands last at index 8 of nine.
        addComment(post(BOB_STATUS), "erin", "Newest comment", System.currentTimeMillis() / 1000);
        ((StatusUpdateDetailFragment) TestSupport.shown(details)).onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        TestSupport.idleMainUntil(() -> list.getAdapter().getItemCount() == 3 + 9);
        assertEquals("Newest comment", comments(list).get(8));
        assertEquals("2 Likes\n9 Comments", TestSupport.texts(row(list, 1)).trim());
    }

    @Test
    public void aCommentIsListedAndStoredWhileABlankOneCannotBeSent() {
        HomeActivity home = TestSupport.logInToHome("ann");
        MainActivity details = openStatusDetails(home, BOB_STATUS);
        RecyclerView list = details.findViewById(R.id.comments_status_LV);
        // The test waits until the two seeded comments show before typing.
        TestSupport.idleMainUntil(() -> list.getAdapter().getItemCount() == 3 + 2);
        EditText box = details.findViewById(R.id.comments_submit_ET);
        View send = details.findViewById(R.id.comments_post_IV);
        // Whitespace-only text hides the send button, and the request log shows that no comment
        // POST was made.
        box.setText("   ");
        assertEquals(View.GONE, send.getVisibility());
        assertFalse(BackendServer.requests().stream().anyMatch(sent -> sent.startsWith("POST") && sent.endsWith("/comments")));

        // The text is trimmed and its inner runs of spaces and line breaks collapse to one space:
        // " Nice   work,\n Bob " becomes "Nice work, Bob" both in the list and in the Store.
        box.setText(" Nice   work,\n Bob ");
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        TestSupport.idleMainUntil(() -> TestSupport.withText(row(list, 1), "3 Comments") != null);
        assertEquals(Arrays.asList("Great work, Bob!", "Looks smooth.", "Nice work, Bob"), comments(list));
        Store.Comment stored = post(BOB_STATUS).comments.get(2);
        assertEquals("ann", stored.user);
        assertEquals("Nice work, Bob", stored.body);
        // After a successful send the input box is empty.
        assertEquals("", box.getText().toString());
    }

    @Test
    public void aLikeFromTheDetailsShowsTheLikedIconAndIsStored() {
        // Dave is not among the seeded likers, so his like raises the count from 2 to 3.
        HomeActivity home = TestSupport.logInToHome("dave");
        MainActivity details = openStatusDetails(home, BOB_STATUS);
        RecyclerView list = details.findViewById(R.id.comments_status_LV);
        TestSupport.idleMainUntil(() -> TestSupport.withText(row(list, 1), "2 Likes") != null);
        ImageView like = details.findViewById(R.id.comments_like_IV);
        like.performClick();
        // The like button is disabled right after the tap, before the answer lands.
        assertFalse(like.isEnabled());
        TestSupport.idleMainUntil(() -> TestSupport.withText(row(list, 1), "3 Likes") != null);
        // Once the like succeeds, the icon is fully opaque and drawn from ic_liked.
        assertEquals(1f, like.getAlpha(), 0f);
        assertEquals(255, like.getImageAlpha());
        assertEquals(R.drawable.ic_liked, shadowOf(like.getDrawable()).getCreatedFromResId());
        assertTrue(post(BOB_STATUS).likes.contains("dave"));
    }

    @Test
    public void allLikersOfAPostAreListedAndATapOpensTheirProfile() {
        // Five likers are added to post 301; with the seeded liker, Carl, that makes the six
        // shown.
        TestSupport.store().mPosts.get(301).likes.addAll(Arrays.asList("dave", "erin", "frank", "grace", "hana"));
        HomeActivity home = TestSupport.logInToHome("ann");
        int position = scrollFeedTo(home, a -> a.getActivity_type().equals("New Post")
                && "Kotlin coroutines tips".equals(a.getDetails().getPost().getCommunityPost().getTitle_data()));
        row(home.findViewById(R.id.user_feed_list), position).findViewById(R.id.feed_community_wrapper).performClick();
        MainActivity post = TestSupport.openStarted(home);
        RecyclerView list = post.findViewById(R.id.comments_status_LV);
        TestSupport.idleMainUntil(() -> TestSupport.withText(row(list, 1), "6 Likes") != null);
        RecyclerView likers = row(list, 1).findViewById(R.id.comments_users_who_liked_List);
        assertEquals(6, likers.getAdapter().getItemCount());
        // Tapping the sixth liker's image opens the full likers list; the launch extra is checked
        // on the pending intent before that screen is opened.
        row(likers, 5).findViewById(R.id.comments_users_who_liked_image).performClick();
        assertEquals(FragmentOnScreen.COMMUNITY_LIKE_MEMBERS,
                shadowOf(post).peekNextStartedActivity().getSerializableExtra("launch_fragment_key"));

        MainActivity all = TestSupport.openStarted(post);
        RecyclerView people = all.findViewById(R.id.direct_reportee_all_list);
        assertEquals("Likes (6)", ((TextView) all.findViewById(R.id.toolbar_title)).getText().toString());
        // Likers are listed as "name, city" in the order shown.
        assertEquals(Arrays.asList("Carl Diaz, Mumbai", "Dave Kim, Pune", "Erin Shah, Bengaluru", "Frank Osei, Pune",
                "Grace Lee, Pune", "Hana Ito, Bengaluru"), names(people));
        // Row 1 is Dave, so his profile opens with his name and email.
        row(people, 1).performClick();
        MainActivity profile = TestSupport.openStarted(all);
        TestSupport.awaitText(profile, "Dave Kim");
        TestSupport.awaitText(profile, "dave.kim@example.com");
    }

    @Test
    public void aFailedCommentIsPostedByRetryOrRemovedByDiscard() {
        HomeActivity home = TestSupport.logInToHome("ann");
        MainActivity details = openStatusDetails(home, BOB_STATUS);
        RecyclerView list = details.findViewById(R.id.comments_status_LV);
        TestSupport.idleMainUntil(() -> list.getAdapter().getItemCount() == 3 + 2);
        EditText box = details.findViewById(R.id.comments_submit_ET);
        // The stand-in refuses comments on the status while its activity is taken out (404).
        Store.Activity status = TestSupport.store().mActivities.remove(post(BOB_STATUS).activity);

        box.setText("First try");
        details.findViewById(R.id.comments_post_IV).performClick();
        TextView retry = TestSupport.awaitText(details, "Retry");
        TestSupport.awaitText(details, details.getString(R.string.datafailure));
        assertEquals(View.VISIBLE, row(list, 3 + 2).findViewById(R.id.cancel_comments).getVisibility());
        // The activity is put back before Retry, so the retry succeeds: the discard button goes
        // away and the count becomes 3.
        TestSupport.store().mActivities.put(status.id, status);
        retry.performClick();
        TestSupport.idleMainUntil(() -> row(list, 3 + 2).findViewById(R.id.cancel_comments).getVisibility() == View.GONE
                && TestSupport.withText(row(list, 1), "3 Comments") != null);
        assertEquals(Arrays.asList("Great work, Bob!", "Looks smooth.", "First try"), comments(list));
        assertEquals(3, post(BOB_STATUS).comments.size());
        assertEquals("First try", post(BOB_STATUS).comments.get(2).body);

        // The activity is removed again, so the second try fails at row 3 + 3; discarding it
        // leaves the list and the Store at three comments.
        TestSupport.store().mActivities.remove(status.id);
        box.setText("Second try");
        details.findViewById(R.id.comments_post_IV).performClick();
        TestSupport.idleMainUntil(() -> list.getAdapter().getItemCount() == 3 + 4
                && row(list, 3 + 3).findViewById(R.id.cancel_comments).getVisibility() == View.VISIBLE);
        row(list, 3 + 3).findViewById(R.id.cancel_comments).performClick();
        TestSupport.idle();
        assertEquals(Arrays.asList("Great work, Bob!", "Looks smooth.", "First try"), comments(list));
        assertEquals(3, post(BOB_STATUS).comments.size());
    }

    @Test
    public void communityActivityDetailsShowActorCommunityAndDescriptionAndJoinIt() {
        HomeActivity home = TestSupport.logInToHome("ann");
        int position = scrollFeedTo(home, a -> a.getActivity_type().equals("Joined Community")
                && a.getDetails().getCommunity().getName().equals("Runners"));
        View card = row(home.findViewById(R.id.user_feed_list), position);
        // A joined-community card shows neither a photo nor a video thumbnail.
        assertEquals(View.GONE, card.findViewById(R.id.feed_status_photo).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.video_thumbnail_view).getVisibility());
        card.findViewById(R.id.feed_community_wrapper).performClick();
        MainActivity details = TestSupport.openStarted(home);
        RecyclerView list = details.findViewById(R.id.comments_status_LV);
        // For a community activity, row 0 names the actor and the community, row 1 holds the
        // description, and row 2 holds the join button.
        String header = TestSupport.texts(row(list, 0));
        assertTrue(header, header.contains("Dave Kim") && header.contains("Runners"));
        assertEquals("Weekend runs around the city.", TestSupport.texts(row(list, 1)).trim());
        View join = row(list, 2).findViewById(R.id.join_community);
        assertEquals(View.VISIBLE, join.getVisibility());

        join.performClick();
        TestSupport.idleMainUntil(() -> "Community Joined Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.join_community).getVisibility());
        // Joining updates the Store's community 3 and also the cached feed item's member flag.
        assertTrue(TestSupport.store().mCommunities.get(3).members.contains("ann"));
        assertTrue(UserFeedData.getInstance().getUserFeed().get(position).getDetails().getCommunity().is_member());
    }

    @Test
    public void aFailedRefreshOfNewerCommentsStopsTheSpinnerAndOlderOnesStillGoAbove() {
        MainActivity details = openStatusWithSixOlderComments();
        RecyclerView list = details.findViewById(R.id.comments_status_LV);
        SwipyRefreshLayout pull = details.findViewById(R.id.swipyrefreshlayout);
        // The spinner is set on by hand inside the refused session, so its being off afterwards
        // proves the failure path stopped it.
        TestSupport.withSessionsRefused(details, () -> {
            pull.setRefreshing(true);
            ((StatusUpdateDetailFragment) TestSupport.shown(details)).onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        });
        assertFalse(pull.isRefreshing());

        // The older comments still load above the existing ones after the failed refresh.
        TestSupport.withText(row(list, 2), "View previous comments").performClick();
        TestSupport.idleMainUntil(() -> list.getAdapter().getItemCount() == 3 + 8);
        assertEquals(Arrays.asList("Older comment 6", "Older comment 5", "Older comment 4", "Older comment 3",
                "Older comment 2", "Older comment 1", "Great work, Bob!", "Looks smooth."), comments(list));
    }

    /** Gives Bob's status six older comments, eight in all, and opens its details as ann once five show. */
    private static MainActivity openStatusWithSixOlderComments() {
        Store.Post post = post(BOB_STATUS);
        // The six comments go before the oldest seeded one, at 10 s steps: comment 6 sits at
        // oldest − 60.
        long oldest = post.comments.get(0).created;
        for (int i = 1; i <= 6; i++) {
            addComment(post, "dave", "Older comment " + i, oldest - 10L * i);
        }
        MainActivity details = openStatusDetails(TestSupport.logInToHome("ann"), BOB_STATUS);
        RecyclerView list = details.findViewById(R.id.comments_status_LV);
        // The screen is ready when three leading rows plus the first page of five comments are
        // bound.
        TestSupport.idleMainUntil(() -> list.getAdapter().getItemCount() == 3 + 5);
        return details;
    }

    /** The stand-in's post with this text. */
    private static Store.Post post(String body) {
        return TestSupport.store().mPosts.values().stream()
                .filter(p -> body.equals(p.body)).findFirst().get();
    }

    /** Puts a comment of a user into the stand-in, made at the given unix time. */
    private static void addComment(Store.Post post, String user, String body, long created) {
        Store.Comment comment = new Store.Comment();
        // The id is 900000 plus the post's current comment count. For example, a post with two
        // comments gives 900002.
        comment.id = 900000 + post.comments.size();
        comment.user = user;
        comment.body = body;
        comment.created = created;
        post.comments.add(comment);
    }

    /** Taps the text of the feed's status card with this text and opens the screen it starts. */
    private static MainActivity openStatusDetails(HomeActivity home, String body) {
        int position = scrollFeedTo(home, a -> a.getActivity_type().equals("Status Update")
                && body.equals(a.getDetails().getPost().getBody()));
        // The tap goes on the status text view of the card.
        row(home.findViewById(R.id.user_feed_list), position).findViewById(R.id.feed_status_text).performClick();
        return TestSupport.openStarted(home);
    }

    /** Scrolls the feed down, loading pages, until an item passes the test; returns its position. */
    private static int scrollFeedTo(HomeActivity home, Predicate<UserFeedVO.Results.Activities> test) {
        RecyclerView feed = home.findViewById(R.id.user_feed_list);
        // A one-element array lets the lambda hand the found position back out.
        int[] found = {-1};
        TestSupport.idleMainUntil(() -> {
            List<UserFeedVO.Results.Activities> items = UserFeedData.getInstance().getUserFeed();
            for (int i = 0; i < items.size(); i++) {
                // Null feed entries are skipped before the test is applied.
                if (items.get(i) != null && test.test(items.get(i))) {
                    found[0] = i;
                    return true;
                }
            }
            // On a miss the feed scrolls half its height; this can load the next page before the
            // next check.
            feed.scrollBy(0, feed.getHeight() / 2);
            return false;
        });
        return found[0];
    }

    /** The comment texts of a detail list, oldest first as shown. */
    private static List<String> comments(RecyclerView list) {
        List<String> comments = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows without a comment text view, such as the status, counts and link rows, are
            // skipped.
            TextView comment = row(list, i).findViewById(R.id.birthday_user_comment_TV);
            if (comment != null) {
                comments.add(comment.getText().toString());
            }
        }
        return comments;
    }

    /** The names shown by the rows of a people list. */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.reportee_display_name)).getText().toString());
        }
        return names;
    }

    /** The view of a list's row, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // RecyclerView only binds rows near the screen, so the row is scrolled in and the test
        // waits for its holder before using it.
        list.scrollToPosition(position);
        TestSupport.idleMainUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theLinksOfAStatusStayLinksBesideTheAddressesFoundInIt() {
        // The body mixes an HTML link with a bare email address.
        String body = "Slides: <a href=\"https://wiki.example.com/workshop\">workshop notes</a>, questions to erin.shah@example.com";
        Store.Post post = new Store.Post();
        // Fixed ids for this new status and its activity; each points at the other.
        post.id = 990011;
        post.type = "Status Update";
        post.author = "erin";
        post.body = body;
        post.created = System.currentTimeMillis() / 1000 - 60;
        post.activity = 990012;
        Store.Activity activity = new Store.Activity();
        activity.id = post.activity;
        activity.type = "Status Update";
        activity.user = "erin";
        activity.post = post.id;
        activity.created = post.created;
        TestSupport.store().mPosts.put(post.id, post);
        TestSupport.store().mActivities.put(activity.id, activity);
        HomeActivity home = TestSupport.logInToHome("ann");
        MainActivity details = openStatusDetails(home, body);
        RecyclerView list = details.findViewById(R.id.comments_status_LV);
        TestSupport.idleMainUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        Spanned status = (Spanned) ((TextView) row(list, 0).findViewById(R.id.comments_status_TV)).getText();
        List<String> links = new ArrayList<>();
        // Each URL span is recorded as its shown text followed by its target.
        for (URLSpan link : status.getSpans(0, status.length(), URLSpan.class)) {
            links.add(status.subSequence(status.getSpanStart(link), status.getSpanEnd(link)) + " " + link.getURL());
        }
        // Sorting makes the check independent of span order. The HTML link keeps its target, and
        // the email gets a mailto link.
        links.sort(null);
        assertEquals(Arrays.asList("erin.shah@example.com mailto:erin.shah@example.com",
                "workshop notes https://wiki.example.com/workshop"), links);
    }

    @Test
    public void theDetailsOfACommentOnAStatusShowTheAuthorAndTheStatusAsTheyAre() {
        HomeActivity home = TestSupport.logInToHome("ann");
        // The feed item is a comment, but its details show the status author and the status text,
        // not the commenter.
        int position = scrollFeedTo(home, a -> a.getActivity_type().equals("Comment on a Post")
                && "Great work, Bob!".equals(a.getDetails().getComment().getBody()));
        row(home.findViewById(R.id.user_feed_list), position).findViewById(R.id.feed_status_text).performClick();
        MainActivity details = TestSupport.openStarted(home);
        RecyclerView list = details.findViewById(R.id.comments_status_LV);
        TestSupport.idleMainUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals("Bob Menon", ((TextView) row(list, 0).findViewById(R.id.comments_name_TV)).getText().toString());
        assertEquals(BOB_STATUS, ((TextView) row(list, 0).findViewById(R.id.comments_status_TV)).getText().toString());
    }

    @Test
    public void discardingTheOlderOfTwoFailedCommentsKeepsTheNewerOne() {
        HomeActivity home = TestSupport.logInToHome("ann");
        MainActivity details = openStatusDetails(home, BOB_STATUS);
        RecyclerView list = details.findViewById(R.id.comments_status_LV);
        TestSupport.idleMainUntil(() -> list.getAdapter().getItemCount() == 3 + 2);
        // With the activity removed, both tries fail, and the first is discarded at row 3 + 2.
        Store.Activity status = TestSupport.store().mActivities.remove(post(BOB_STATUS).activity);
        failTwoCommentsAndDiscardTheFirst(details, list, 3 + 2);

        TestSupport.store().mActivities.put(status.id, status);
        ((EditText) details.findViewById(R.id.comments_submit_ET)).setText("Third try");
        details.findViewById(R.id.comments_post_IV).performClick();
        // The test waits until the Store holds the seeded two plus "Third try". The list keeps the
        // failed "Second try" but not the discarded one.
        TestSupport.idleMainUntil(() -> post(BOB_STATUS).comments.size() == 3);
        TestSupport.idle();
        assertEquals(Arrays.asList("Great work, Bob!", "Looks smooth.", "Second try", "Third try"), comments(list));
    }

    @Test
    public void discardingTheOlderOfTwoFailedCommentsOnACommunityActivityKeepsTheNewerOne() {
        HomeActivity home = TestSupport.logInToHome("ann");
        int position = scrollFeedTo(home, a -> a.getActivity_type().equals("Joined Community")
                && a.getDetails().getCommunity().getName().equals("Runners"));
        // The feed item's id is the activity id. Removing it from the Store before opening makes
        // comments on this community card fail.
        int id = UserFeedData.getInstance().getUserFeed().get(position).getId();
        Store.Activity activity = TestSupport.store().mActivities.remove(id);
        row(home.findViewById(R.id.user_feed_list), position).findViewById(R.id.feed_community_wrapper).performClick();
        MainActivity details = TestSupport.openStarted(home);
        RecyclerView list = details.findViewById(R.id.comments_status_LV);
        // On community details the comments start at row 5.
        failTwoCommentsAndDiscardTheFirst(details, list, 5);

        TestSupport.store().mActivities.put(activity.id, activity);
        ((EditText) details.findViewById(R.id.comments_submit_ET)).setText("Third try");
        details.findViewById(R.id.comments_post_IV).performClick();
        // The test waits until "Third try" shows and its row at 6 has no discard button, meaning
        // it was sent.
        TestSupport.idleMainUntil(() -> comments(list).contains("Third try")
                && row(list, 6).findViewById(R.id.cancel_comments).getVisibility() == View.GONE);
        assertEquals(Arrays.asList("Second try", "Third try"), comments(list));
    }

    /** Posts two comments that the stand-in refuses, from the given row on, then discards the first. */
    private static void failTwoCommentsAndDiscardTheFirst(MainActivity details, RecyclerView list, int first) {
        for (int i = 0; i < 2; i++) {
            // failed is the row each try lands in. Waiting for item count failed + 1 makes sure it
            // is the last row and shows its discard button.
            int failed = first + i;
            ((EditText) details.findViewById(R.id.comments_submit_ET)).setText(i == 0 ? "First try" : "Second try");
            details.findViewById(R.id.comments_post_IV).performClick();
            TestSupport.idleMainUntil(() -> list.getAdapter().getItemCount() == failed + 1
                    && row(list, failed).findViewById(R.id.cancel_comments).getVisibility() == View.VISIBLE);
        }
        // The earlier of the two failed rows is discarded.
        row(list, first).findViewById(R.id.cancel_comments).performClick();
        TestSupport.idle();
    }
}
