/*
 * Stand-in for com.synnapps.carouselview.CarouselView (the CarouselView library), which no
 * registry serves. A FrameLayout holding a support ViewPager whose pages are the views its
 * ViewListener makes. The page count and current item may be set before the listener; the pager
 * gets its pages, at the stored current item, once the listener is set. No indicator, no
 * auto-play and no XML attributes.
 */
package com.synnapps.carouselview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A swipeable row of pages built by a {@link ViewListener}.
 */
public class CarouselView extends FrameLayout {
    private final ViewPager mViewPager;
    private ViewListener mViewListener;
    private int mPageCount;
    private int mCurrentItem;

    public CarouselView(Context context) {
        this(context, null);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarouselView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Sets how many pages the carousel has.
     */
    public void setPageCount(int pageCount) {
        mPageCount = pageCount;
        if (mViewPager.getAdapter() != null) {
            mViewPager.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Moves to the given page, or remembers it until the pages exist.
     */
    public void setCurrentItem(int item) {
        mCurrentItem = item;
        if (mViewPager.getAdapter() != null) {
            mViewPager.setCurrentItem(item);
        }
    }

    /**
     * Adds a listener for page scrolls and selections.
     */
    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPager.addOnPageChangeListener(listener);
    }

    /**
     * Sets the maker of the page views and shows the pages at the current item.
     */
    public void setViewListener(ViewListener viewListener) {
        mViewListener = viewListener;
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPageCount;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = mViewListener.setViewForPosition(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        mViewPager.setCurrentItem(mCurrentItem, false);
    }
}
