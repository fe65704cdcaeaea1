/*
 * Stand-in for com.synnapps.carouselview.ViewListener (the CarouselView library), which no
 * registry serves: the callback that makes the view of one carousel page.
 */
package com.synnapps.carouselview;

import android.view.View;

/**
 * Makes the page views of a {@link CarouselView}.
 */
public interface ViewListener {

    /**
     * Returns a new view for the page at the given position.
     */
    View setViewForPosition(int position);
}
