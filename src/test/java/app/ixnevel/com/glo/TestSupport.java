package app.ixnevel.com.glo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.ixnevel.com.glo.common.app.GloApp;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.common.utils.CommunityPostData;
import app.ixnevel.com.glo.common.utils.LoadImageHelper;
import app.ixnevel.com.glo.common.utils.PrefHelper;
import app.ixnevel.com.glo.common.utils.UserFeedData;
import app.ixnevel.com.glo.view.activities.HomeActivity;
import app.ixnevel.com.glo.view.activities.LoginActivity;
import backend.BackendServer;
import backend.Store;

/**
 * What the job tests share: waiting for Volley's answers on the paused main looper, the backend
 * stand-in's data, and the steps of a user: logging in on LoginActivity, drawer items, opening the
 * activity a screen started, handing its result back, and reading what a screen shows.
 */
public final class TestSupport {

    private static final List<ActivityController<?>> sOpen = new ArrayList<>();
    private static final List<Activity> sStopped = new ArrayList<>();

    private TestSupport() {
    }

    /** Restarts the backend stand-in from its seed and forgets what the app cached statically. */
    public static void freshStart() throws IOException {
        BackendServer.stop();
        BackendServer.start();
        UserFeedData.getInstance().clearUserFeedData();
        CommunityPostData.getInstance().getCommunityPosts().clear();
        CommonUtils.dialog = null;
        GloApp.setApplicationCurrentState(GloApp.FOREGROUND_STATE);
        // LoadImageHelper's Volley ImageLoader hands images over through a runnable posted on the
        // main looper, which Robolectric empties between tests; a dropped one stops every later
        // hand-over, so each test starts with a new helper.
        try {
            Field helper = LoadImageHelper.class.getDeclaredField("mInstance");
            helper.setAccessible(true);
            helper.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The backend stand-in's data, to add rows to or to check what was stored. */
    public static Store store() {
        return BackendServer.store();
    }

    /** Puts a colleague (title Engineer, mail login@example.com) into the stand-in and returns it. */
    public static Store.User addUser(String login, String firstName, String lastName) {
        Store.User user = new Store.User();
        user.id = 100000 + store().mUsers.size();
        user.login = login;
        user.ecode = String.valueOf(user.id);
        user.first_name = firstName;
        user.last_name = lastName;
        user.title = "Engineer";
        user.email = login + "@example.com";
        store().mUsers.put(login, user);
        return user;
    }

    /**
     * Destroys every activity a test opened, so none keeps a shared listener, and stops the
     * backend stand-in, so that the next test can start it on the port even from another
     * Robolectric sandbox (test classes of another graphics mode load their own copy of it).
     */
    public static void closeAll() {
        for (ActivityController<?> controller : sOpen) {
            if (!controller.get().isDestroyed()) {
                toBackground(controller.get());
                controller.destroy();
            }
        }
        sOpen.clear();
        sStopped.clear();
        PrefHelper.getInstance().removePreferences();
        BackendServer.stop();
    }

    /** Starts an activity from an intent (null: its plain launch) up to resumed and visible. */
    public static <A extends Activity> A open(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        sOpen.add(controller);
        idle();
        return controller.get();
    }

    /**
     * Opens the activity that the given one started last, after moving the starter to the
     * background (paused and stopped) as Android does.
     */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A openStarted(Activity from) {
        idleMainUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        toBackground(from);
        try {
            return open((Class<A>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Pauses and stops an open activity, as another coming to the front or Home does. */
    public static void toBackground(Activity activity) {
        for (ActivityController<?> controller : sOpen) {
            if (controller.get() == activity && !sStopped.contains(activity)) {
                controller.pause().stop();
                // As Android's activity thread does, so that its views are no longer laid out.
                WindowManagerGlobal.getInstance().setStoppedState(activity.getActivityToken(), true);
                sStopped.add(activity);
            }
        }
        idle();
    }

    /** Brings a stopped activity back to the front, as Back onto it does. */
    public static void bringBack(Activity activity) {
        for (ActivityController<?> controller : sOpen) {
            if (controller.get() == activity && sStopped.remove(activity)) {
                WindowManagerGlobal.getInstance().setStoppedState(activity.getActivityToken(), false);
                // restart() starts it too
                controller.restart().resume();
            }
        }
        idle();
    }

    /**
     * Hands the result a finished activity set to the fragment that started it for a result, then
     * brings the fragment's activity back, as Android does (Robolectric does not route it).
     */
    public static void returnResult(Activity finished, Fragment fragment, int requestCode) {
        toBackground(finished);
        fragment.onActivityResult(requestCode, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        bringBack(fragment.getActivity());
    }

    /** Hands an open activity a new intent, as a CLEAR_TOP or singleTop start of it does. */
    public static void newIntent(Activity activity, Intent intent) {
        for (ActivityController<?> controller : sOpen) {
            if (controller.get() == activity) {
                controller.newIntent(intent);
            }
        }
        idle();
    }

    /**
     * Logs in on LoginActivity with its own fields and button (password: the login followed by
     * "123") and opens the HomeActivity it starts, once the feed shows rows.
     */
    public static HomeActivity logInToHome(String user) {
        LoginActivity login = open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(user + "123");
        login.findViewById(R.id.login_button).performClick();
        HomeActivity home = openStarted(login);
        View feed = home.findViewById(R.id.user_feed_list);
        idleMainUntil(() -> ((ViewGroup) feed).getChildCount() > 0);
        return home;
    }

    /** Taps a drawer item. */
    public static void selectDrawerItem(Activity activity, int itemId) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /** The screen an activity shows in its container. */
    public static Fragment shown(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    /** The text, trimmed, of the TextView with this id on an activity. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }

    /** The texts of the shown TextViews below a view, one a line. */
    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        collectTexts(view, texts);
        return texts.toString();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Waits until the activity's window shows the text, and returns the first view showing it. */
    public static TextView awaitText(Activity activity, String text) {
        TextView[] found = new TextView[1];
        idleMainUntil(() -> (found[0] = withText(activity.getWindow().getDecorView(), text)) != null);
        return found[0];
    }

    /** Waits until the latest dialog shows the text, and returns that dialog. */
    @SuppressWarnings("unchecked")
    public static <D extends Dialog> D awaitDialog(String text) {
        idleMainUntil(() -> ShadowDialog.getLatestDialog() != null
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        return (D) ShadowDialog.getLatestDialog();
    }

    /** The first shown TextView below a view whose text contains the given one, or null. */
    public static TextView withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a view as a touch does: the click goes to it or else its nearest clickable parent. */
    public static void tap(View view) {
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
        idle();
    }

    /**
     * Scrolls the list row by row from its top and returns the first shown TextView of a row whose
     * text contains the given one, or null.
     */
    public static TextView withTextInList(RecyclerView list, String text) {
        for (int position = 0; list.getAdapter() != null && position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            idle();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
            TextView found = row == null ? null : withText(row.itemView, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown row of a list that shows the given text, or null. */
    public static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Waits until a row of the list shows the text (scrolling to it), and returns its view. */
    public static TextView awaitTextInList(RecyclerView list, String text) {
        TextView[] found = new TextView[1];
        idleMainUntil(() -> (found[0] = withTextInList(list, text)) != null);
        return found[0];
    }

    /** Waits until a row of the list shows the text (scrolling to it), and returns the row. */
    public static View awaitRow(RecyclerView list, String text) {
        View view = awaitTextInList(list, text);
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Scrolls the list to its last row again and again until its adapter holds the given number
     * of rows (or ten seconds pass), then scrolls on a while and returns the backend requests
     * (files aside) that this further scrolling sent: none once loading has stopped at the end.
     */
    public static List<String> scrollToTheEnd(RecyclerView list, int rows) {
        idleMainUntil(() -> list.getAdapter() != null);
        long deadline = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getItemCount() < rows && System.currentTimeMillis() < deadline) {
            scrollToLastRow(list);
        }
        int sent = BackendServer.requests().size();
        for (int i = 0; i < 20; i++) {
            scrollToLastRow(list);
        }
        List<String> after = new ArrayList<>();
        for (String request : BackendServer.requests().subList(sent, BackendServer.requests().size())) {
            if (request.contains("/gloapis/")) {
                after.add(request);
            }
        }
        return after;
    }

    /** Scrolls to the top first, so that each call changes the shown rows and the list's scroll listeners run. */
    private static void scrollToLastRow(RecyclerView list) {
        list.scrollToPosition(0);
        idle();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /**
     * The text of the view with the given id in every row of the list from a position on, read as
     * each row is scrolled into view.
     */
    public static List<String> rowTexts(RecyclerView list, int from, int textId) {
        List<String> texts = new ArrayList<>();
        for (int position = from; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            idle();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
            texts.add(((TextView) row.itemView.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** The text of one view of every row of a list (null where a row has none), bound afresh, in adapter order. */
    @SuppressWarnings("unchecked")
    public static List<String> rowTexts(RecyclerView list, int viewId) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView view = holder.itemView.findViewById(viewId);
            texts.add(view == null ? null : view.getText().toString());
        }
        return texts;
    }

    /** Idles the main looper until done holds, failing after ten seconds. */
    public static void idleMainUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for the main looper");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs what the main looper holds now (posted work, fragment transactions). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs an action while the stand-in refuses every session (401, as for an expired token),
     * waits until the screen has shown the data-failure message, then accepts the sessions again.
     */
    public static void withSessionsRefused(Activity activity, Runnable action) {
        Map<String, String> sessions;
        synchronized (store()) {
            sessions = new HashMap<>(store().mTokens);
            store().mTokens.clear();
        }
        ShadowToast.reset();
        action.run();
        String failed = activity.getString(R.string.datafailure);
        idleMainUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        synchronized (store()) {
            store().mTokens.putAll(sessions);
        }
    }
}
