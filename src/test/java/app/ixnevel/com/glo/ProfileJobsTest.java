/*
 * Exercises the profile screens. Ann's own profile is reached from the drawer, and colleagues'
 * profiles through her followers list. The tests cover following and unfollowing, switching into a
 * colleague's session, and the call, contact and mail actions. They also cover picking, cropping
 * and uploading a profile picture, and the paged appreciations and followers lists. The helpers at
 * the end build the shared paths, ownProfile and colleagueProfile, and seed extra store data
 * before login. Results are checked through the visible text and drawables, the intents the
 * activity starts, and the store and PrefHelper values the app writes. Some tests fix the screen
 * size with Config qualifiers, because how many rows fit decides when the next page is requested.
 */
package app.ixnevel.com.glo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;

import app.ixnevel.com.glo.common.utils.PrefHelper;
import app.ixnevel.com.glo.view.activities.HomeActivity;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.fragment.ProfileMainFragment;
import backend.BackendServer;
import backend.Store;

/** Profiles, the profile picture, follow, switch user, contact, appreciations, followers. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    @Before
    public void start() throws Exception {
        TestSupport.freshStart();
    }

    @After
    public void close() {
        TestSupport.closeAll();
    }

    @Test
    public void drawerMeShowsTheOwnProfile() {
        HomeActivity home = ownProfile("ann");
        // The drawer's Me entry replaces the home content with a ProfileMainFragment.
        assertTrue(TestSupport.shown(home) instanceof ProfileMainFragment);
        assertEquals("Ann Carter", TestSupport.text(home, R.id.tvUserName));
        assertEquals("Engineering Manager", TestSupport.text(home, R.id.tvUserTitle));
        assertEquals("10002", TestSupport.text(home, R.id.tvUserID));
        assertEquals("2", TestSupport.text(home, R.id.tvAppreciation));
        assertEquals("3", TestSupport.text(home, R.id.tvNoOfFollowings));
        assertEquals("5", TestSupport.text(home, R.id.tvNoOfFollowers));
        assertEquals("+91 98000 10002", TestSupport.text(home, R.id.txtCellNumber));
        assertEquals("1002", TestSupport.text(home, R.id.txtLandline));
        assertEquals("ann.carter", TestSupport.text(home, R.id.txtSkypeValue));
        // Experience is computed, so only its shape, years then months, is checked.
        assertTrue(TestSupport.text(home, R.id.txtTotalExperienceValue).matches("\\d+ Years \\d+ Month"));
        // On her own profile, the follow and switch-user controls are hidden; a colleague's
        // profile shows them.
        assertEquals(View.GONE, home.findViewById(R.id.follow_user).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tvUserSwitch).getVisibility());
    }

    @Test
    public void aFollowerRowOpensTheColleaguesProfile() {
        MainActivity bob = colleagueProfile("Bob Menon");
        assertEquals("Bob Menon", TestSupport.text(bob, R.id.tvUserName));
        assertEquals("Senior Engineer", TestSupport.text(bob, R.id.tvUserTitle));
        assertEquals("10003", TestSupport.text(bob, R.id.tvUserID));
        assertEquals("+91 98000 10003", TestSupport.text(bob, R.id.txtCellNumber));
        ImageView follow = bob.findViewById(R.id.follow_user);
        assertEquals(View.VISIBLE, follow.getVisibility());
        // getCreatedFromResId shows which drawable is set. ic_unfollow means ann already follows
        // Bob.
        assertEquals(R.drawable.ic_unfollow, shadowOf(follow.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, bob.findViewById(R.id.tvUserSwitch).getVisibility());
        // The camera icon for changing the picture is hidden on another user's profile.
        assertEquals(View.GONE, bob.findViewById(R.id.img_chooser).getVisibility());
    }

    @Test
    public void followingsRowIconAndProfileFollowButtonUnfollowAndFollow() {
        HomeActivity home = ownProfile("ann");
        home.findViewById(R.id.followings_RL).performClick();
        MainActivity followings = TestSupport.openStarted(home);
        TextView title = TestSupport.awaitText(followings, "Followings (3)");
        // Erin is one of the three users ann follows. Her row's icon unfollows her without opening
        // her profile.
        ImageView icon = TestSupport.awaitRow(followings.findViewById(R.id.direct_reportee_all_list), "Erin Shah").findViewById(R.id.follow_user);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        // The title drops from 3 to 2. The store, the toast and the followings pref all agree on
        // the change.
        TestSupport.idleMainUntil(() -> title.getText().toString().equals("Followings (2)"));
        assertEquals("You have unfollowed this user", ShadowToast.getTextOfLatestToast());
        assertFalse(TestSupport.store().user("ann").follows.contains("erin"));
        assertEquals("2", PrefHelper.getInstance().getValue("followings"));
        // Rows may be rebuilt after the change, so the icon is looked up again before its drawable
        // is checked.
        TestSupport.idle();
        icon = TestSupport.awaitRow(followings.findViewById(R.id.direct_reportee_all_list), "Erin Shah").findViewById(R.id.follow_user);
        assertEquals(R.drawable.ic_follow_new, shadowOf(icon.getDrawable()).getCreatedFromResId());

        TestSupport.awaitRow(followings.findViewById(R.id.direct_reportee_all_list), "Bob Menon").performClick();
        MainActivity bob = TestSupport.openStarted(followings);
        TestSupport.awaitText(bob, "bob.menon@example.com");
        ImageView follow = bob.findViewById(R.id.follow_user);
        // Cleared so the poll waits for a toast raised by this click.
        ShadowToast.reset();
        follow.performClick();
        TestSupport.idleMainUntil(() -> "You have unfollowed this user".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(TestSupport.store().user("ann").follows.contains("bob"));
        assertEquals(R.drawable.ic_follow_new, shadowOf(follow.getDrawable()).getCreatedFromResId());
        assertEquals("1", PrefHelper.getInstance().getValue("followings"));
        // A second click follows back: the icon returns to ic_unfollow and the followings pref
        // goes from 1 to 2.
        follow.performClick();
        TestSupport.idleMainUntil(() -> "You are now following this user".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.ic_unfollow, shadowOf(follow.getDrawable()).getCreatedFromResId());
        assertTrue(TestSupport.store().user("ann").follows.contains("bob"));
        assertEquals("2", PrefHelper.getInstance().getValue("followings"));
    }

    @Test
    public void switchUserTakesTheColleaguesSession() {
        MainActivity bob = colleagueProfile("Bob Menon");
        bob.findViewById(R.id.tvUserSwitch).performClick();
        // After switching, PrefHelper holds bob's login and employee id, and the stored app token
        // maps to bob in the store.
        TestSupport.idleMainUntil(() -> "Successfully switched".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("bob", PrefHelper.getInstance().getValue("userName"));
        assertEquals("10003", PrefHelper.getInstance().getValue("emp_id"));
        assertEquals("bob", TestSupport.store().mTokens.get(PrefHelper.getInstance().getValue("appToken")));
    }

    @Test
    public void mobileNumberCallsOrAddsAContactAndMailOpensTheMailer() {
        MainActivity bob = colleagueProfile("Bob Menon");
        // Item 0 is Call. Without CALL_PHONE, the app shows a toast and starts only the permission
        // request, so no call intent follows.
        chooseFromNumberDialog(bob, 0);
        assertEquals("This permission is for using calling functionality.", ShadowToast.getTextOfLatestToast());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(bob).getNextStartedActivity().getAction());
        assertNull(shadowOf(bob).getNextStartedActivity());

        // Once the permission is granted, the same choice starts ACTION_CALL with the number as a
        // tel URI.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        chooseFromNumberDialog(bob, 0);
        Intent call = shadowOf(bob).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+91 98000 10003", call.getDataString());

        // Item 1 opens the contacts editor, filled with the colleague's name, number and email.
        chooseFromNumberDialog(bob, 1);
        Intent contact = shadowOf(bob).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, contact.getAction());
        assertEquals("Bob Menon", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("+91 98000 10003", contact.getCharSequenceExtra(ContactsContract.Intents.Insert.PHONE).toString());
        assertEquals("bob.menon@example.com", contact.getCharSequenceExtra(ContactsContract.Intents.Insert.EMAIL).toString());

        // Tapping the mail address starts ACTION_SENDTO with a mailto URI.
        bob.findViewById(R.id.txtMail).performClick();
        Intent mail = shadowOf(bob).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:bob.menon@example.com", mail.getDataString());
    }

    @Test
    public void cameraIconPicksCropsAndUploadsTheProfilePicture() throws Exception {
        HomeActivity home = ownProfile("ann");
        View camera = home.findViewById(R.id.img_chooser);
        assertEquals(View.VISIBLE, camera.getVisibility());
        // Done before the click so the storage permission check passes and a crop handler can be
        // found.
        allowPicturesAndACropApp(home);

        camera.performClick();
        android.support.v7.app.AlertDialog choice = TestSupport.awaitDialog("Open Gallery");
        // Item 1 of the dialog is the gallery. The pick intent arrives wrapped in a chooser, so it
        // is read from EXTRA_INTENT.
        choice.getListView().performItemClick(choice.getListView().getChildAt(1), 1, 1);
        TestSupport.idle();
        ShadowActivity.IntentForResult gallery = shadowOf(home).getNextStartedActivityForResult();
        Intent pick = gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A 3 by 5 picture. Its height of 5 later identifies it in the drawer header.
        File picture = new File(home.getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(3, 5, BufferedImage.TYPE_INT_RGB), "png", picture);
        Fragment profile = TestSupport.shown(home);
        // The results go straight to the fragment with the request codes it used, since no real
        // gallery or crop app runs.
        profile.onActivityResult(gallery.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop intent is aimed at the crop activity that allowPicturesAndACropApp registered.
        assertEquals("com.example.crop.CropActivity", crop.intent.getComponent().getClassName());
        assertEquals(Uri.fromFile(picture), crop.intent.getData());

        // The crop app crops in place and answers with the file it was handed.
        profile.onActivityResult(crop.requestCode, Activity.RESULT_OK, new Intent().setData(crop.intent.getData()));
        Store.User ann = TestSupport.store().user("ann");
        // The upload has finished once the user's avatar and the profile-pic pref hold the same
        // value.
        TestSupport.idleMainUntil(() -> ann.avatar != null && ann.avatar.equals(PrefHelper.getInstance().getValue("user_profile_pic")));
        assertTrue(ann.avatar.endsWith("picked.png"));
        // The store keeps the uploaded bytes under the last path segment of the avatar, and they
        // must equal the picked file's bytes.
        assertArrayEquals(Files.readAllBytes(picture.toPath()),
                TestSupport.store().mFileData.get(ann.avatar.substring(ann.avatar.lastIndexOf('/') + 1)));
        ImageView drawer = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.nav_user_image);
        // Volley's ImageLoader hands images over 100 ms after they arrive.
        TestSupport.idleMainUntil(() -> {
            // Each poll advances the main looper by 100 ms. A bitmap height of 5 shows the
            // uploaded picture reached the drawer header.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ((BitmapDrawable) drawer.getDrawable()).getBitmap().getHeight() == 5;
        });
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void appreciationsRowOpensTheRecognitionTabAndScrollingLoadsTheRest() {
        addOlderAppreciationsForAnn();
        HomeActivity home = ownProfile("ann");
        home.findViewById(R.id.appreciation_RL).performClick();
        TestSupport.idle();
        // Tapping the appreciations row moves the tab pager to index 2.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.tabanim_viewpager)).getCurrentItem());
        TestSupport.awaitText(home, "Appreciations ( 8 )");
        // The comment box is hidden on the user's own profile; on a colleague's profile it is
        // shown.
        assertEquals(View.GONE, home.findViewById(R.id.commentWrapper).getVisibility());
        RecyclerView list = home.findViewById(R.id.recognitionList);
        TestSupport.awaitText(home, "Thanks for the mentoring this quarter.");
        TestSupport.idleMainUntil(() -> {
            // Each poll scrolls to the last item to request the next page. Position 0 is not an
            // appreciation, so 9 items means all 8 appreciations are at positions 1 to 8.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() == 9;
        });
        List<String> bodies = TestSupport.rowTexts(list, R.id.user_appreciation_text);
        // All eight bodies differ, so no page was appended twice.
        assertEquals(8, new HashSet<>(bodies.subList(1, 9)).size());
        assertEquals("Thanks for the mentoring this quarter.", bodies.get(1));
        // Older thanks 6 has the smallest created value, 994, and sits last.
        assertEquals("Older thanks 6", bodies.get(8));
        // At the end the screen still asks for the next page, which is empty: no loading row, no rows.
        int sent = BackendServer.requests().size();
        // Scrolling away and back to the end asks again. Waiting for a new request proves the ask
        // went out, and the rows must be unchanged afterwards.
        list.scrollToPosition(0);
        TestSupport.idle();
        list.scrollToPosition(8);
        TestSupport.idleMainUntil(() -> BackendServer.requests().size() > sent);
        TestSupport.idle();
        assertEquals(bodies, TestSupport.rowTexts(list, R.id.user_appreciation_text));
    }

    @Test
    public void appreciatingAColleagueNeedsTextAndPutsItOnTop() {
        MainActivity bob = colleagueProfile("Bob Menon");
        ((TabLayout) bob.findViewById(R.id.tabanim_tabs)).getTabAt(2).select();
        TestSupport.awaitText(bob, "Appreciations ( 1 )");
        assertEquals(View.VISIBLE, bob.findViewById(R.id.commentWrapper).getVisibility());
        EditText comment = bob.findViewById(R.id.comments_submit_ET);
        View post = bob.findViewById(R.id.comments_post_IV);
        // Post stays disabled while the box is empty or holds only spaces.
        assertFalse(post.isEnabled());
        comment.setText("   ");
        assertFalse(post.isEnabled());
        comment.setText("Thanks for the demo");
        assertTrue(post.isEnabled());
        // Posting raises the tab count and the profile count from 1 to 2 and clears the box. The
        // new text appears first, at position 1, marked "just now".
        post.performClick();
        TestSupport.awaitText(bob, "Appreciations ( 2 )");
        assertEquals("2", TestSupport.text(bob, R.id.tvAppreciation));
        assertEquals("", comment.getText().toString());
        RecyclerView list = bob.findViewById(R.id.recognitionList);
        assertEquals("Thanks for the demo", TestSupport.rowTexts(list, R.id.user_appreciation_text).get(1));
        assertEquals("just now", TestSupport.rowTexts(list, R.id.on_time_since).get(1));
        // The newest stored appreciation is the last entry of mAppreciations, recorded from ann to
        // bob.
        Store.Appreciation stored = TestSupport.store().mAppreciations.get(TestSupport.store().mAppreciations.size() - 1);
        assertEquals("ann", stored.from);
        assertEquals("bob", stored.to);
        assertEquals("Thanks for the demo", stored.body);
    }

    @Test
    public void followersListShowsTheCountAndScrollingLoadsTheNextPage() {
        // Twelve fans follow ann on top of her existing five followers, for 17.
        for (int i = 1; i <= 12; i++) {
            TestSupport.addUser("fan" + i, "Fan", "Number" + i).follows.add("ann");
        }
        HomeActivity home = ownProfile("ann");
        home.findViewById(R.id.followers_RL).performClick();
        MainActivity followers = TestSupport.openStarted(home);
        TestSupport.awaitText(followers, "Followers (17)");
        RecyclerView list = followers.findViewById(R.id.direct_reportee_all_list);
        // The first page holds 12 rows, and scrolling to the end loads the remaining 5.
        assertEquals(12, list.getAdapter().getItemCount());
        TestSupport.idleMainUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() == 17;
        });
        List<String> names = TestSupport.rowTexts(list, R.id.reportee_display_name);
        assertEquals(17, new HashSet<>(names).size());
        // The last fan added is the last row, at index 16.
        assertEquals("Fan Number12", names.get(16));
        // With all 17 loaded, scrolling to the end again must send no further followers request.
        int sent = BackendServer.requests().size();
        list.scrollToPosition(0);
        TestSupport.idle();
        list.scrollToPosition(16);
        TestSupport.idle();
        assertFalse(BackendServer.requests().subList(sent, BackendServer.requests().size()).stream()
                .anyMatch(r -> r.endsWith("/followers")));
    }

    @Test
    public void thePictureTheCropAppAnswersWithIsTheOneUploaded() throws Exception {
        HomeActivity home = ownProfile("ann");
        // Unlike the earlier picture test, this crop app answers with a different file, and that
        // file must be the one uploaded.
        allowPicturesAndACropApp(home);
        home.findViewById(R.id.img_chooser).performClick();
        android.support.v7.app.AlertDialog choice = TestSupport.awaitDialog("Open Gallery");
        choice.getListView().performItemClick(choice.getListView().getChildAt(1), 1, 1);
        TestSupport.idle();
        File picture = new File(home.getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(3, 5, BufferedImage.TYPE_INT_RGB), "png", picture);
        File cropped = new File(home.getCacheDir(), "cropped.png");
        // The cropped picture is 2 by 2, unlike the picked 3 by 5, so the stored bytes show which
        // file was sent.
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", cropped);
        Fragment profile = TestSupport.shown(home);
        // Each result uses the request code of the next intent started for a result: first the
        // gallery, then the crop.
        profile.onActivityResult(shadowOf(home).getNextStartedActivityForResult().requestCode, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));

        // This crop app writes the cropped picture to a file of its own and answers with that file.
        profile.onActivityResult(shadowOf(home).getNextStartedActivityForResult().requestCode, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(cropped)));
        Store.User ann = TestSupport.store().user("ann");
        TestSupport.idleMainUntil(() -> ann.avatar != null);
        assertTrue(ann.avatar.endsWith("cropped.png"));
        assertArrayEquals(Files.readAllBytes(cropped.toPath()),
                TestSupport.store().mFileData.get(ann.avatar.substring(ann.avatar.lastIndexOf('/') + 1)));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void anAppreciationsPageThatFailedLoadsOnTheNextScroll() {
        addOlderAppreciationsForAnn();
        HomeActivity home = ownProfile("ann");
        home.findViewById(R.id.appreciation_RL).performClick();
        RecyclerView list = home.findViewById(R.id.recognitionList);
        TestSupport.idleMainUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 7);
        // The page requested while sessions are refused fails to load.
        TestSupport.withSessionsRefused(home, () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            TestSupport.idle();
        });
        // Later scrolls away and back to the end request that page again until all 9 items are
        // present.
        TestSupport.idleMainUntil(() -> {
            list.scrollToPosition(0);
            TestSupport.idle();
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() == 9;
        });
        assertEquals("Older thanks 6", TestSupport.rowTexts(list, R.id.user_appreciation_text).get(8));
    }

    /** Six older appreciations from carl to ann, eight in all: more than the first page. */
    private static void addOlderAppreciationsForAnn() {
        // created runs from 999 down to 994, so each added appreciation is older than the one
        // before it.
        for (int i = 1; i <= 6; i++) {
            Store.Appreciation extra = new Store.Appreciation();
            extra.id = 9000 + i;
            extra.from = "carl";
            extra.to = "ann";
            extra.body = "Older thanks " + i;
            extra.created = 1000 - i;
            TestSupport.store().mAppreciations.add(extra);
        }
    }

    /** Grants reading pictures and installs a crop app that answers the crop intent. */
    private static void allowPicturesAndACropApp(HomeActivity home) {
        // Lets the picture flow pass the app's storage permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ResolveInfo cropApp = new ResolveInfo();
        cropApp.activityInfo = new ActivityInfo();
        cropApp.activityInfo.packageName = "com.example.crop";
        cropApp.activityInfo.name = "com.example.crop.CropActivity";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.camera.action.CROP").setType("image/*"), cropApp);
    }

    /** Logs in and opens the own profile from the drawer's Me, once its contact details show. */
    private static HomeActivity ownProfile(String login) {
        HomeActivity home = TestSupport.logInToHome(login);
        TestSupport.selectDrawerItem(home, R.id.nav_me);
        // Waiting for the user's email confirms the contact details have loaded.
        TestSupport.awaitText(home, TestSupport.store().user(login).email);
        return home;
    }

    /** Ann's profile → her followers → the row of the given colleague → that colleague's profile. */
    private static MainActivity colleagueProfile(String name) {
        HomeActivity home = ownProfile("ann");
        home.findViewById(R.id.followers_RL).performClick();
        MainActivity followers = TestSupport.openStarted(home);
        TestSupport.awaitText(followers, name);
        // The row is found by the colleague's display name and tapped to open their profile.
        TestSupport.awaitRow(followers.findViewById(R.id.direct_reportee_all_list), name).performClick();
        MainActivity profile = TestSupport.openStarted(followers);
        // Any address at example.com means the colleague's contact details have loaded.
        TestSupport.awaitText(profile, "@example.com");
        return profile;
    }

    /**
     * Taps the cell number, picks the Add Contacts dialog item at the given position, and idles so
     * any intent it starts is recorded.
     */
    private static void chooseFromNumberDialog(Activity activity, int item) {
        activity.findViewById(R.id.txtCellNumber).performClick();
        android.support.v7.app.AlertDialog dialog = TestSupport.awaitDialog("Add Contacts");
        ListView items = dialog.getListView();
        items.performItemClick(items.getChildAt(item), item, item);
        TestSupport.idle();
    }
}
