// Stand-in for Google Analytics (play-services-analytics), which is not served here. Analytics is
// not rebuilt: these builders produce hits that the stand-in Tracker discards.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in hit builders.
 */
public class HitBuilders {

    /**
     * Builds a screen-view hit.
     */
    public static class ScreenViewBuilder {

        /**
         * Returns an empty hit, since the stand-in sends nothing.
         */
        public Map<String, String> build() {
            return new HashMap<>();
        }
    }
}
