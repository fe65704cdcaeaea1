/*
 * Shows the comment count for a community activity. The label is hidden when the count is zero;
 * otherwise it is rendered from HTML as a bold number followed by a small "Comments" word, so a
 * count of 3 reads as a bold 3 then a small Comments.
 */
package app.ixnevel.com.glo.view.adapter.ViewHolders;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;

import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.view.FontUtility.RalewayBoldTextView;

public class CommunityActivityCommentsCountViewHolder extends RecyclerView.ViewHolder {

    private RalewayBoldTextView mCommunityCommentsCount;

    public CommunityActivityCommentsCountViewHolder(View itemView) {
        super(itemView);
        mCommunityCommentsCount = (RalewayBoldTextView) itemView.findViewById(R.id.comments_count);
    }

    public void setUp(int comments_count) {
        if (comments_count == 0) {
            mCommunityCommentsCount.setVisibility(View.GONE);
        } else {
            mCommunityCommentsCount.setVisibility(View.VISIBLE);
            mCommunityCommentsCount.setText(Html.fromHtml("<b>" + comments_count + "</b><small> Comments</small>"));
        }
    }
}
