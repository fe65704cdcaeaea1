// Stand-in for Google Analytics (play-services-analytics), which is not served here. Analytics is
// not rebuilt: this class accepts the app's calls and sends nothing.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in entry point: hands out trackers and accepts activity reports, sending nothing.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics mInstance;

    private GoogleAnalytics() {
    }

    /**
     * Returns the single instance; the context is not used.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GoogleAnalytics();
        }
        return mInstance;
    }

    /**
     * Returns a new tracker; the configuration resource is not read.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    /**
     * Accepts the start of a visible activity and records nothing.
     */
    public void reportActivityStart(Activity activity) {
    }

    /**
     * Accepts the stop of a visible activity and records nothing.
     */
    public void reportActivityStop(Activity activity) {
    }
}
