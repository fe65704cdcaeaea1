/*
 * Binds the "previous comments" row, showing or hiding its label and reporting a tap on it to a
 * click listener.
 */
package app.ixnevel.com.glo.view.adapter.ViewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.framework.iface.CustomItemClickListener;
import app.ixnevel.com.glo.view.FontUtility.RalewayBoldTextView;

public class WishPreviousCommentsViewHolder extends RecyclerView.ViewHolder {
    private RalewayBoldTextView mPreviousComments;

    public WishPreviousCommentsViewHolder(View itemView) {
        super(itemView);
        mPreviousComments = (RalewayBoldTextView)itemView.findViewById(R.id.comments_previous_comments);
    }


    public void setUp(boolean isPreviousComments, final CustomItemClickListener customItemClickListener) {

        // GONE removes the label from the layout entirely, so the row takes no space when there
        // are no earlier comments.
        if(isPreviousComments) {
            mPreviousComments.setVisibility(View.VISIBLE);
        } else {
            mPreviousComments.setVisibility(View.GONE);
        }

        mPreviousComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(customItemClickListener != null) {
                    // The reported position is always the constant 1, not the holder's adapter
                    // position, and a null listener simply ignores the tap.
                    customItemClickListener.onItemClick(v, 1);
                }
            }
        });
    }
}
