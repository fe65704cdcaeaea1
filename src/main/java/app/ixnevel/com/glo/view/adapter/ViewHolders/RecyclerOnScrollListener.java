/*
 * Tells a listener, on every scroll of a list, whether the list has scrolled past a given row, so
 * it can attach or detach a fixed view.
 */
package app.ixnevel.com.glo.view.adapter.ViewHolders;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.ixnevel.com.glo.framework.iface.IFeedDetailsListener;

public class RecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private int mItemPositionToFix;
    private IFeedDetailsListener mIFeedDetailsListener;

    public RecyclerOnScrollListener(int itemPositionToFix, IFeedDetailsListener iFeedDetailsListener) {
        mItemPositionToFix = itemPositionToFix;
        mIFeedDetailsListener = iFeedDetailsListener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // The cast requires the list to use a LinearLayoutManager; any other layout manager makes
        // this line throw ClassCastException.
        LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();

        if (layoutManager != null && mIFeedDetailsListener != null) {
            // findFirstCompletelyVisibleItemPosition returns -1 when no row is fully visible,
            // which lands in the false branch. For example, with mItemPositionToFix 2, a first
            // fully visible row of 3 attaches the view and row 2 detaches it.
            if (layoutManager.findFirstCompletelyVisibleItemPosition() > mItemPositionToFix) {
              mIFeedDetailsListener.attachFixedView(true);
            }
            else {
              mIFeedDetailsListener.attachFixedView(false);
            }
        }

    }

}
