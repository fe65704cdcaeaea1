package app.ixnevel.com.glo.common.utility;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import app.ixnevel.com.glo.R;

import java.lang.ref.WeakReference;

/**
 * Puts screens into the activity's fragment container.
 */
public class FragmentHelper {

    /**
     * Replaces whatever fragment R.id.container holds with the given one, through the activity's
     * framework FragmentManager, with no animation and no back stack entry. Nothing happens when
     * the activity is gone.
     *
     * @param data the fragment's arguments; null leaves them unset
     */
    public static void replaceFragmentWithNoAnimation(WeakReference<Activity> activityRef, Fragment fragment,
                                                      Bundle data) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        if (data != null) {
            fragment.setArguments(data);
        }
        activity.getFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commitAllowingStateLoss();
    }
}
