/*
 * Binds the "previous comments" row: it is visible only when fetchNext is true, and a tap asks the
 * feed-details listener to load more comments.
 */
package app.ixnevel.com.glo.view.adapter.ViewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.framework.iface.IFeedDetailsListener;
import app.ixnevel.com.glo.view.FontUtility.RalewayBoldTextView;

public class FeedDetailsPreviousComments extends RecyclerView.ViewHolder {


    private RalewayBoldTextView mPreviousComments;

    public FeedDetailsPreviousComments(View itemView) {
        super(itemView);
        mPreviousComments = (RalewayBoldTextView) itemView.findViewById(R.id.comments_previous_comments);
    }

    public void setUp(boolean fetchNext, final IFeedDetailsListener mIFeedDetailsListener) {
        if (fetchNext) {
            mPreviousComments.setVisibility(View.VISIBLE);
        } else {
            mPreviousComments.setVisibility(View.GONE);
        }

        // The listener is reattached on each bind so the current one is used, and a null listener
        // makes the tap do nothing.
        mPreviousComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIFeedDetailsListener != null)
                    mIFeedDetailsListener.loadMoreComments();
            }
        });
    }
}
