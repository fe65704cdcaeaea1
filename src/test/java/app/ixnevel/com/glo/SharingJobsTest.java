/*
 * Drives the app's sharing screens end to end under Robolectric. Each test logs in as ann and taps
 * through to a share or create screen. It checks that blank input is refused with a toast and no
 * POST, then fills the screen in, submits it, and reads the new post back from BackendServer's
 * store. Because Robolectric does not route activity results, TestSupport.returnResult hands each
 * finished screen's result to the fragment that started it, and the test then checks the feed or
 * community list for the new row. Photos are JPEG files written to the cache dir and passed in
 * through the gallery result path.
 */
package app.ixnevel.com.glo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import app.ixnevel.com.glo.view.activities.HomeActivity;
import app.ixnevel.com.glo.view.activities.MainActivity;
import backend.BackendServer;
import backend.Store;

/**
 * Sharing a status, sharing a photo, and creating a community post. Native graphics
 * decode the picked photo that the screens preview.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharingJobsTest {

    @Before
    public void start() throws Exception {
        // Restarts the backend from its seed and clears the app's static feed, community and
        // image-loader state, so no test sees another's posts.
        TestSupport.freshStart();
    }

    @After
    public void close() {
        // Destroys every activity the test opened and stops the backend, so the next test can
        // start it on the same port.
        TestSupport.closeAll();
    }

    @Test
    public void aSharedStatusIsStoredAndTopsTheFeedWhileABlankOneIsRefused() {
        HomeActivity home = TestSupport.logInToHome("ann");
        home.findViewById(R.id.label_status).performClick();
        // Waits for the intent the tap started, moves home to the background, and opens the
        // started activity.
        MainActivity share = TestSupport.openStarted(home);
        EditText status = share.findViewById(R.id.share_status_ET);
        // Only spaces count as blank: the screen shows a toast, stays open, and no POST to /status
        // goes out.
        status.setText("  ");
        share.findViewById(R.id.share_status_btn).performClick();
        assertEquals("Status can't be blank", ShadowToast.getTextOfLatestToast());
        assertFalse(share.isFinishing());
        assertFalse(sent("POST", "/status"));

        status.setText("Release 2.0 is out");
        share.findViewById(R.id.share_status_btn).performClick();
        // Submitting is asynchronous, so the looper is idled until the screen finishes itself
        // after the server answers.
        TestSupport.idleMainUntil(share::isFinishing);
        Store.Post stored = newest("ann");
        assertEquals("Status Update", stored.type);
        assertEquals("Release 2.0 is out", stored.body);

        // Request code 10 goes to the fragment shown in home's container, which is how the feed
        // learns about the new post.
        TestSupport.returnResult(share, TestSupport.shown(home), 10);
        // The feed shows the post only after its "1 new update" banner is tapped, so its top row
        // is read after that.
        View top = showNewUpdate(home);
        assertEquals("Ann Carter", ((TextView) top.findViewById(R.id.feed_user_name)).getText().toString());
        assertEquals("Release 2.0 is out", ((TextView) top.findViewById(R.id.feed_status_text)).getText().toString());
    }

    @Test
    public void aSharedPhotoIsStoredWithItsAttachmentAndShownInTheFeed() throws IOException {
        HomeActivity home = TestSupport.logInToHome("ann");
        home.findViewById(R.id.label_photos).performClick();
        MainActivity share = TestSupport.openStarted(home);
        // Without a picked photo the share button only toasts and sends nothing.
        share.findViewById(R.id.share_status_btn).performClick();
        assertEquals("Please select a photo", ShadowToast.getTextOfLatestToast());
        assertFalse(sent("POST", "/status"));

        File photo = photo("lunch.jpg");
        pick(share, share.findViewById(R.id.share_photo_IV), photo);
        // A non-null drawable shows the picked file was decoded; this is why the class runs with
        // native graphics.
        assertNotNull(((ImageView) share.findViewById(R.id.share_photo_IV)).getDrawable());
        ((EditText) share.findViewById(R.id.share_status_ET)).setText("Team lunch");
        share.findViewById(R.id.share_status_btn).performClick();
        TestSupport.idleMainUntil(share::isFinishing);
        Store.Post stored = newest("ann");
        assertEquals("Team lunch", stored.body);
        assertEquals(1, stored.attachments.size());
        assertEquals("lunch.jpg", stored.attachments.get(0).file_name);
        assertEquals("image/jpeg", stored.attachments.get(0).content_type);
        // Byte equality proves the upload sent the file unchanged, not a re-encoded copy.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), uploaded(stored.attachments.get(0)));

        TestSupport.returnResult(share, TestSupport.shown(home), 10);
        View top = showNewUpdate(home);
        assertEquals("Team lunch", ((TextView) top.findViewById(R.id.feed_status_text)).getText().toString());
        // The image container becomes visible only for a post that has an attachment.
        assertEquals(View.VISIBLE, top.findViewById(R.id.image_container).getVisibility());
        // The stored url is cut down to its part from /files/ on, because sent matches only by
        // path ending; for example, a url ending in /files/x becomes /files/x. The wait ends once
        // the feed has requested the image.
        TestSupport.idleMainUntil(() -> sent("GET", stored.attachments.get(0).url.replaceFirst(".*/files/", "/files/")));
    }

    @Test
    public void aCommunityPostIsStoredAndListedWhileABlankTitleIsRefused() throws IOException {
        HomeActivity home = TestSupport.logInToHome("ann");
        TestSupport.selectDrawerItem(home, R.id.nav_community);
        RecyclerView tiles = home.findViewById(R.id.my_community_list);
        // Opens the community tile, which starts the community detail screen.
        TestSupport.awaitRow(tiles, "Android Developers").performClick();
        MainActivity community = TestSupport.openStarted(home);
        RecyclerView posts = community.findViewById(R.id.community_detail_recycler);
        // Waiting for an existing post ensures the detail list has loaded before Create Post is
        // tapped.
        TestSupport.awaitRow(posts, "Kotlin coroutines tips");
        community.findViewById(R.id.tvCreatePost).performClick();
        MainActivity create = TestSupport.openStarted(community);

        create.findViewById(R.id.create_post_BTN).performClick();
        assertEquals("Title can't be blank", ShadowToast.getTextOfLatestToast());
        // A blank title is refused before any request to community 1's posts.
        assertFalse(sent("POST", "/communities/1/posts"));

        ((EditText) create.findViewById(R.id.create_post_title_ET)).setText("Compose tips");
        // The body is typed on its own screen, which returns the text as its result.
        create.findViewById(R.id.create_post_body_TV).performClick();
        MainActivity body = TestSupport.openStarted(create);
        ((EditText) body.findViewById(R.id.post_body_ET)).setText("Hoist state; keep composables small.");
        // Back is the only way the body screen is left here, so it must set its result on back.
        body.onBackPressed();
        // Request code 8 hands the body to the create screen's fragment, which then shows it in
        // its body field.
        TestSupport.returnResult(body, TestSupport.shown(create), 8);
        assertEquals("Hoist state; keep composables small.",
                ((TextView) create.findViewById(R.id.create_post_body_TV)).getText().toString());
        File photo = photo("board.jpg");
        pick(create, create.findViewById(R.id.create_post_attach_BTN), photo);
        // One adapter row confirms that the picked photo was added to the attachments list.
        assertEquals(1, ((RecyclerView) create.findViewById(R.id.create_post_attachments_RV)).getAdapter().getItemCount());

        create.findViewById(R.id.create_post_BTN).performClick();
        TestSupport.idleMainUntil(create::isFinishing);
        Store.Post stored = newest("ann");
        // The post must be stored under the community whose tile was opened.
        assertEquals(1, stored.community);
        assertEquals("Compose tips", stored.title);
        assertEquals("Hoist state; keep composables small.", stored.body);
        assertEquals(1, stored.attachments.size());
        assertEquals("board.jpg", stored.attachments.get(0).file_name);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), uploaded(stored.attachments.get(0)));

        // Request code 7 tells the community screen a post was created; the new row must then list
        // the title and body.
        TestSupport.returnResult(create, TestSupport.shown(community), 7);
        assertTrue(TestSupport.texts(TestSupport.awaitRow(posts, "Compose tips")).contains("Hoist state; keep composables small."));
    }

    /** Whether a request of this method to a path ending so was sent to the stand-in. */
    private static boolean sent(String method, String pathEnd) {
        // Recorded requests start with the method and a space, so the method prefix and the path
        // ending together pick out one kind of call.
        return BackendServer.requests().stream()
                .anyMatch(request -> request.startsWith(method + " ") && request.endsWith(pathEnd));
    }

    /** The newest post of a user in the stand-in. */
    private static Store.Post newest(String author) {
        // The newest post is the one with the largest created value; get throws if the author has
        // no post.
        return TestSupport.store().mPosts.values().stream().filter(p -> author.equals(p.author))
                .max((a, b) -> Long.compare(a.created, b.created)).get();
    }

    /** The bytes the stand-in keeps for an uploaded attachment. */
    private static byte[] uploaded(Store.Attachment attachment) {
        // The last path segment of the attachment's url is the key under which the store keeps the
        // uploaded bytes.
        return TestSupport.store().mFileData.get(attachment.url.substring(attachment.url.lastIndexOf('/') + 1));
    }

    /**
     * Taps a screen's attach button, which asks the gallery for a picture (with the permission
     * granted), and answers with the photo.
     */
    private static void pick(MainActivity screen, View attach, File photo) {
        // The permission is granted before the tap, so the tap goes on to the chooser that the
        // next lines expect.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        attach.performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent gallery = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // Request code 1 with the file's Uri is handed straight to the shown fragment, acting as
        // the gallery's answer.
        TestSupport.shown(screen).onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Runs the decode and preview work the result posts on the main looper.
        TestSupport.idle();
    }

    /** Taps the feed's "1 new update" banner once it shows, and returns the feed's top row. */
    private static View showNewUpdate(HomeActivity home) {
        TextView banner = home.findViewById(R.id.new_stories_TV);
        // The banner appears only once the feed notices the post, which may take several looper
        // passes.
        TestSupport.idleMainUntil(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("1 new update", banner.getText().toString());
        banner.performClick();
        RecyclerView feed = home.findViewById(R.id.user_feed_list);
        // After the banner tap, row 0 is bound only after layout, so its holder may be null at
        // first.
        TestSupport.idleMainUntil(() -> feed.findViewHolderForAdapterPosition(0) != null);
        return feed.findViewHolderForAdapterPosition(0).itemView;
    }

    /** A small JPEG file, as a gallery would hand back. */
    private static File photo(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // An 8 by 8 RGB image without alpha, which ImageIO's JPEG writer accepts; its content does
        // not matter, only its bytes.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }
}
