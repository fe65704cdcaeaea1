package app.ixnevel.com.glo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.view.activities.HomeActivity;
import app.ixnevel.com.glo.view.activities.LoginActivity;
import backend.BackendServer;

/** Logging in from the launcher screen opens the home feed with the stand-in's activities. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void loginOpensHomeFeed() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("ann");
        ((EditText) login.findViewById(R.id.et_password)).setText("ann123");
        login.findViewById(R.id.login_button).performClick();
        TestSupport.idleMainUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(login.isFinishing());

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        RecyclerView feed = activity.findViewById(R.id.user_feed_list);
        TestSupport.idleMainUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0
                && feed.getChildCount() > 0);
        StringBuilder texts = new StringBuilder();
        collectTexts(feed, texts);
        assertTrue(texts.toString(), texts.toString().contains("Bob Menon is celebrating birthday today"));
    }

    @Test
    public void emptyUserNameShowsFieldErrorAndSendsNothing() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText user = login.findViewById(R.id.et_username);
        user.setText("");
        ((EditText) login.findViewById(R.id.et_password)).setText("ann123");
        login.findViewById(R.id.login_button).performClick();
        TestSupport.idleMainUntil(() -> true);
        assertEquals(login.getString(R.string.error_field_required), user.getError().toString());
        // The request is sent right after the progress dialog is shown; neither happened.
        assertNull(CommonUtils.dialog);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
