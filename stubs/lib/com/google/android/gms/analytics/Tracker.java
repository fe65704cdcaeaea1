// Stand-in for Google Analytics (play-services-analytics), which is not served here. Analytics is
// not rebuilt: this tracker accepts the app's calls and sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Stand-in tracker: accepts screen names and hits and discards them.
 */
public class Tracker {

    Tracker() {
    }

    /**
     * Accepts the screen name of later hits and keeps nothing.
     */
    public void setScreenName(String screenName) {
    }

    /**
     * Accepts a hit and sends nothing.
     */
    public void send(Map<String, String> hit) {
    }
}
