/*
 * Exercises how attachments open: post images and the own profile picture in a full-screen
 * carousel, a post's video in an outside player, and a community post's document. Every test
 * starts from TestSupport.freshStart, logs in as ann and drives real taps from screen to screen,
 * with TestSupport.openStarted turning each started intent into the next activity. The helpers
 * find a feed card by a test on its post, wait for detail rows to be bound, count carousel pages
 * through the ViewPager's adapter, and take expected URLs from the seeded store, so the asserts
 * follow the seed data rather than fixed strings.
 */
package app.ixnevel.com.glo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import app.ixnevel.com.glo.common.utility.FragmentOnScreen;
import app.ixnevel.com.glo.common.utils.PrefHelper;
import app.ixnevel.com.glo.common.utils.UserFeedData;
import app.ixnevel.com.glo.view.activities.HomeActivity;
import app.ixnevel.com.glo.view.activities.ImageCarouselViewActivity;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.model.vo.UserFeedDetailsVO;
import app.ixnevel.com.glo.view.model.vo.UserFeedVO;

/** Full-screen images, playing a video, opening a document. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentJobsTest {

    @Before
    public void start() throws Exception {
        // Runs before every test, so each one begins from the state freshStart sets up and not
        // from what an earlier test changed.
        TestSupport.freshStart();
    }

    @After
    public void close() {
        // Runs after every test, pass or fail, so screens left open are closed before the next
        // test starts.
        TestSupport.closeAll();
    }

    @Test
    public void aPostImageAndTheOwnPictureOpenTheCarouselWithOnePagePerImage() {
        HomeActivity home = TestSupport.logInToHome("ann");
        // The post must have exactly five attachments, which is the page count asserted on the
        // carousel below.
        MainActivity detail = openPostDetail(home, post -> post.getAttachments().length == 5);
        // Adapter position 1 of the detail list is the row holding the post's image; it is checked
        // for visibility because a gone view would not take the click.
        View image = detailRow(detail, 1).findViewById(R.id.comments_IV);
        assertEquals(View.VISIBLE, image.getVisibility());
        image.performClick();
        ImageCarouselViewActivity carousel = TestSupport.openStarted(detail);
        assertEquals(5, pages(carousel));

        // Back on the home screen, the "me" drawer item shows the profile, whose round picture
        // opens the same carousel with a list of just one image.
        TestSupport.bringBack(home);
        TestSupport.selectDrawerItem(home, R.id.nav_me);
        home.findViewById(R.id.circleViewUserImage).performClick();
        ImageCarouselViewActivity picture = TestSupport.openStarted(home);
        // The image list passed in the intent must be exactly the stored user_profile_pic
        // preference, one entry long.
        assertEquals(Collections.singletonList(PrefHelper.getInstance().getValue("user_profile_pic")),
                picture.getIntent().getStringArrayListExtra("imageList"));
        assertEquals(1, pages(picture));
    }

    /** A taller screen than the default, so that whole feed cards fit and the feed pages on. */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void thePlayIconOpensTheVideoInAPlayerOrSaysThereIsNone() throws Exception {
        HomeActivity home = TestSupport.logInToHome("ann");
        MainActivity detail = openPostDetail(home,
                post -> post.getAttachments()[0].getContent_type().startsWith("video/"));
        View play = detailRow(detail, 1).findViewById(R.id.image_play_icon);
        play.performClick();
        // With no activity that can handle the video, the tap shows a toast and starts nothing.
        assertEquals("No app found to play this video", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());

        // Registers an outside player whose filter takes VIEW intents in the default category for
        // http URLs of any video type, so the second tap now resolves.
        ComponentName player = new ComponentName("org.example.player", "org.example.player.Play");
        shadowOf(detail.getPackageManager()).addActivityIfNotPresent(player);
        IntentFilter videos = new IntentFilter(Intent.ACTION_VIEW);
        videos.addCategory(Intent.CATEGORY_DEFAULT);
        videos.addDataScheme("http");
        videos.addDataType("video/*");
        shadowOf(detail.getPackageManager()).addIntentFilterForActivity(player, videos);
        play.performClick();
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("video/mp4", started.getType());
        // The started intent must carry the seeded URL of test-rig.mp4, as fileUrl reads it from
        // the store.
        assertEquals(fileUrl("test-rig.mp4"), started.getData().toString());
    }

    @Test
    public void theAttachmentNameOfAPostOpensTheDocument() {
        HomeActivity home = TestSupport.logInToHome("ann");
        TestSupport.selectDrawerItem(home, R.id.nav_community);
        TestSupport.awaitRow(home.findViewById(R.id.my_community_list), "Android Developers").performClick();
        MainActivity community = TestSupport.openStarted(home);
        TestSupport.awaitRow(community.findViewById(R.id.community_detail_recycler), "Coding guidelines").performClick();
        MainActivity post = TestSupport.openStarted(community);
        // The launch key tells MainActivity which fragment to show; here it must be the community
        // post details.
        assertEquals(FragmentOnScreen.COMMUNITY_POST_DETAILS, post.getIntent().getSerializableExtra("launch_fragment_key"));

        // The row is found by the attachment's file name, and the tap goes to its attachment_name
        // view, not to the row itself.
        View name = TestSupport.awaitRow(post.findViewById(R.id.comments_status_LV), "guidelines.pdf").findViewById(R.id.attachment_name);
        name.performClick();
        Intent started = shadowOf(post).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(fileUrl("guidelines.pdf"), started.getData().toString());
    }

    /**
     * Scrolls the feed until a status card whose post passes the test is shown, taps its first
     * picture and opens the detail screen it starts.
     */
    private static MainActivity openPostDetail(HomeActivity home, Predicate<UserFeedDetailsVO.Post> test) {
        RecyclerView feed = home.findViewById(R.id.user_feed_list);
        // A one-element array, so the lambda below can write the found position; -1 means no card
        // found yet.
        int[] card = {-1};
        TestSupport.idleMainUntil(() -> {
            List<UserFeedVO.Results.Activities> items = UserFeedData.getInstance().getUserFeed();
            // Stops at the first matching item, so the earliest matching card in the feed is the
            // one used.
            for (int i = 0; i < items.size() && card[0] < 0; i++) {
                // Null entries, posts without attachments and activities other than "Status
                // Update" are skipped before the predicate runs, so the predicate may index
                // attachments[0] safely.
                UserFeedDetailsVO.Post post = items.get(i) == null ? null : items.get(i).getDetails().getPost();
                if (post != null && post.getAttachments() != null && post.getAttachments().length > 0
                        && items.get(i).getActivity_type().equalsIgnoreCase("Status Update") && test.test(post)) {
                    card[0] = i;
                }
            }
            // While nothing matches, scrolling to the last item lets the feed load its next page,
            // so later rounds see more items.
            feed.scrollToPosition(card[0] >= 0 ? card[0] : items.size() - 1);
            TestSupport.idle();
            // Done only once the card is found and its view holder is bound on screen, which the
            // tap below needs.
            return card[0] >= 0 && feed.findViewHolderForAdapterPosition(card[0]) != null;
        });
        feed.findViewHolderForAdapterPosition(card[0]).itemView.findViewById(R.id.image_one).performClick();
        MainActivity detail = TestSupport.openStarted(home);
        assertEquals(FragmentOnScreen.STATUS_UPDATE_DETAILS, detail.getIntent().getSerializableExtra("launch_fragment_key"));
        return detail;
    }

    /** The row view at an adapter position of the detail screen's list, once it is shown. */
    private static View detailRow(MainActivity detail, int position) {
        RecyclerView list = detail.findViewById(R.id.comments_status_LV);
        // Waits until the row at this position is bound, since the list fills in after the post
        // loads.
        TestSupport.idleMainUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** How many pages the carousel has. */
    private static int pages(Activity carousel) {
        ViewGroup view = carousel.findViewById(R.id.carouselView);
        // The carousel's first child is its ViewPager, and the adapter's count is the number of
        // pages.
        return ((ViewPager) view.getChildAt(0)).getAdapter().getCount();
    }

    /** The stand-in's URL of a file named in the seed. */
    private static String fileUrl(String name) {
        // Looks through every post's attachments for the first with this file name; get() throws
        // if none has it, which fails the test.
        return TestSupport.store().mPosts.values().stream()
                .flatMap(post -> post.attachments.stream())
                .filter(attachment -> name.equals(attachment.file_name))
                .findFirst().get().url;
    }
}
