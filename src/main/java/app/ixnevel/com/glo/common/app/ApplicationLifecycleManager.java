package app.ixnevel.com.glo.common.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started activities, so that the app as a whole is known to be in the
 * background once the last of them has stopped. Moving from one activity to another keeps the
 * count above zero, because the next activity starts before the previous one stops.
 */
public class ApplicationLifecycleManager implements Application.ActivityLifecycleCallbacks {

    private static int mStartedActivities;

    /**
     * True when no activity of the app is started. Read in onStop after super.onStop(), the
     * stopping activity is already counted out.
     */
    public static boolean isApplicationInBackGround() {
        return mStartedActivities == 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedActivities++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStartedActivities--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
