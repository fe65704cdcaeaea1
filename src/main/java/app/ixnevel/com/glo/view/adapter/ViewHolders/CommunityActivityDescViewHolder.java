/*
 * Binds a community's logo and description into a list row. The constructor looks up the views
 * once, and setUp fills them from the community value object.
 */
package app.ixnevel.com.glo.view.adapter.ViewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.utils.LoadImageHelper;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularTextView;
import app.ixnevel.com.glo.view.activities.CircularImageView;
import app.ixnevel.com.glo.view.model.vo.MyCommunityVO;

public class CommunityActivityDescViewHolder extends RecyclerView.ViewHolder {
    private CircularImageView mCommunityLogo;

    private RalewayRegularTextView mCommunityDescription;
    private RelativeLayout activityDescWrapper;

    public CommunityActivityDescViewHolder(View itemView) {
        super(itemView);

        activityDescWrapper = (RelativeLayout) itemView.findViewById(R.id.activity_desc_wrapper);
        mCommunityLogo = (CircularImageView) itemView.findViewById(R.id.community_logo);
        mCommunityDescription=(RalewayRegularTextView)itemView.findViewById(R.id.community_WV);

    }

    /**
     * Needs a non-null community. LoadImageHelper fetches the logo URL into the circular view,
     * with the default community drawable as the placeholder. The description goes in as plain
     * text.
     */
    public void setUp(final MyCommunityVO.Results.Communities community) {
        LoadImageHelper.getInstance().loadImage(community.getCommunity_logo_url(), mCommunityLogo, R.drawable.ic_community_default, 0);

        mCommunityDescription.setText(community.getDescription());
    }

}
