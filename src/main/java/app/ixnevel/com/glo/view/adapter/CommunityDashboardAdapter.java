/*
 * Lists the user's communities with one row per list entry, showing the logo, the name and a badge
 * with the unviewed-post count. Tapping a row reports its view and position to the listener passed
 * to the constructor. The adapter reads the caller's list directly, and the row count is that
 * list's size at each call.
 */
package app.ixnevel.com.glo.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.utils.LoadImageHelper;
import app.ixnevel.com.glo.framework.iface.CustomItemClickListener;
import app.ixnevel.com.glo.view.FontUtility.RalewayMediumTextView;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularTextView;
import app.ixnevel.com.glo.view.activities.CircularImageView;
import app.ixnevel.com.glo.view.model.vo.MyCommunityVO;

import java.util.List;

public class CommunityDashboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The same list object the caller passed in. Row count and row data are both read from it.
     */
    private List<MyCommunityVO.Results.Communities> mMyCommunityList;
    private CustomItemClickListener itemClickListener;

    public CommunityDashboardAdapter(List<MyCommunityVO.Results.Communities> mMyCommunityList, CustomItemClickListener listener) {
        this.mMyCommunityList = mMyCommunityList;
        itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.community_dashboard_item, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ((CustomViewHolder) holder).updateView(position);
    }


    @Override
    public int getItemCount() {
        return mMyCommunityList.size();
    }

    /**
     * Looks up its child views once in the constructor. updateView then rebinds them for each
     * position, so a recycled row shows its new entry.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {

        private CircularImageView mCommunityImage;
        private RalewayRegularTextView mDashboardCommunityName;
        private RalewayMediumTextView mNotificationCount;
        private LinearLayout mNotificationWrapper;
        private View mView;

        public CustomViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mCommunityImage = (CircularImageView) itemView.findViewById(R.id.circleViewCommunityImage);
            mDashboardCommunityName = (RalewayRegularTextView) itemView.findViewById(R.id.dashboard_community_name);
            mNotificationWrapper = (LinearLayout) itemView.findViewById(R.id.dashboard_community_notification_wrapper);
            mNotificationCount = (RalewayMediumTextView) itemView.findViewById(R.id.dashboard_community_notification_count);
        }

        public void updateView(final int position) {

            // The listener is set again at every bind, so the captured position is the row's
            // current one rather than the position it was first bound at.
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, position);

                }
            });

            // Loads the logo URL into the circular image through LoadImageHelper, passing
            // ic_community_default as a drawable argument.
            LoadImageHelper.getInstance().loadImage(mMyCommunityList.get(position).getCommunity_logo_url(), mCommunityImage, R.drawable.ic_community_default, 0);
            mDashboardCommunityName.setText(mMyCommunityList.get(position).getName());
            // The badge appears only for a positive count, so a count of 3 shows "3". For 0 the
            // badge is set to GONE, which also hides a badge left over from the entry a recycled
            // row showed before.
            if(mMyCommunityList.get(position).getUnviewed_posts_count() > 0) {
                mNotificationWrapper.setVisibility(View.VISIBLE);
                mNotificationCount.setText(String.valueOf(mMyCommunityList.get(position).getUnviewed_posts_count()));
            } else {
                mNotificationWrapper.setVisibility(View.GONE);
            }
        }
    }

}
