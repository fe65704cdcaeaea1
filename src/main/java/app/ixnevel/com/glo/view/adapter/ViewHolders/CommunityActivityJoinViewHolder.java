/*
 * Controls a community activity's join row. From the details it shows or hides the bottom
 * separator and the join button, and it forwards join taps to the supplied listener with the
 * holder's current adapter position.
 */
package app.ixnevel.com.glo.view.adapter.ViewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.framework.iface.CustomItemClickListener;
import app.ixnevel.com.glo.view.model.vo.UserFeedDetailsVO;

public class CommunityActivityJoinViewHolder extends RecyclerView.ViewHolder {
    private RelativeLayout mJoinCommunity;

    private View bottomSeparator;


    public CommunityActivityJoinViewHolder(View itemView) {
        super(itemView);
        mJoinCommunity = (RelativeLayout) itemView.findViewById(R.id.join_community);
        bottomSeparator = itemView.findViewById(R.id.bottom_separator);
    }

    public void setUp(UserFeedDetailsVO details, final CustomItemClickListener mCustomItemClickListener) {
        // The separator is visible only when the activity has at least one comment.
        if (details.getComments_count() == 0) {
            bottomSeparator.setVisibility(View.GONE);
        } else {
            bottomSeparator.setVisibility(View.VISIBLE);
        }

        // The join button is hidden for members. details.getCommunity() must be non-null here.
        if (details.getCommunity().is_member()) {
            mJoinCommunity.setVisibility(View.GONE);
        } else {
            mJoinCommunity.setVisibility(View.VISIBLE);
        }

        mJoinCommunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCustomItemClickListener != null) {
                    // The position is read at tap time, so it reflects any list changes since
                    // binding. A null listener makes the tap do nothing.
                    mCustomItemClickListener.onItemClick(v,getAdapterPosition());
                }
            }
        });
    }

}
