/*
 * Shows team members as rows with avatar, title and full name. Taps are reported through a
 * CustomItemClickListener, and a TeamAdapterCallbacks is told whenever the last row is bound. The
 * adapter works on the list passed to its constructor, so addUserInfo appends more members to that
 * same list and then redraws every row.
 */
package app.ixnevel.com.glo.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.utils.LoadImageHelper;
import app.ixnevel.com.glo.framework.iface.CustomItemClickListener;
import app.ixnevel.com.glo.framework.iface.TeamAdapterCallbacks;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularTextView;
import app.ixnevel.com.glo.view.activities.CircularImageView;
import app.ixnevel.com.glo.view.model.vo.TeamMembersVO;
import app.ixnevel.com.glo.view.model.vo.UserInfoVO;

import java.util.Arrays;
import java.util.List;

public class TeamMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<UserInfoVO.UserInfo> mUserDetailList;
    private CustomItemClickListener itemClickListener;
    private TeamAdapterCallbacks mActivityCallbacks;


    /**
     * Keeps the given list itself rather than a copy, so later changes made by the caller or by
     * addUserInfo are seen on both sides.
     */
    public TeamMemberAdapter(TeamAdapterCallbacks callback, List<UserInfoVO.UserInfo> userDetailsList, CustomItemClickListener itemClickListener) {
        mUserDetailList = userDetailsList;
        this.itemClickListener = itemClickListener;
        mActivityCallbacks = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_member_row, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CustomViewHolder) holder).update(position);
        // Fires every time the final row is bound, not only on the first fill, so scrolling that
        // row out and back in calls afterListPopulated again; an empty list never triggers it.
        if (position == (mUserDetailList.size() - 1)) {
            mActivityCallbacks.afterListPopulated();
        }
    }

    @Override
    public int getItemCount() {
        return mUserDetailList.size();
    }


    public void addUserInfo(TeamMembersVO mTeamMember) {
        // Appends the users array from the response, and even a page with no users causes a full
        // redraw through notifyDataSetChanged.
        mUserDetailList.addAll(Arrays.asList(mTeamMember.getResults().getUsers()));
        notifyDataSetChanged();
    }


    public class CustomViewHolder extends RecyclerView.ViewHolder {

        private View mView;
        private CircularImageView mReporteeImage;
        private RalewayRegularTextView mDesignationTextView;
        private RalewayRegularTextView mDisplayNameTextView;

        public CustomViewHolder(View view) {
            super(view);
            mView = view;
            mReporteeImage = (CircularImageView) view.findViewById(R.id.reportee_image);

            mDesignationTextView = (RalewayRegularTextView) view.findViewById(R.id.reportee_designation);
            mDisplayNameTextView = (RalewayRegularTextView) view.findViewById(R.id.reportee_display_name);
        }

        /**
         * The click listener is replaced on every bind so that the captured position matches the
         * row this recycled view now shows.
         */
        public void update(final int position) {
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, position);
                }
            });
            LoadImageHelper.getInstance().loadImage(mUserDetailList.get(position).getSmall_avatar(), mReporteeImage, 0, 0);
            mDesignationTextView.setText(mUserDetailList.get(position).getTitle());

            String mUserName;
            if (mUserDetailList.get(position).getFirst_name() != null) {
                mUserName = mUserDetailList.get(position).getFirst_name();
            } else {
                mUserName = "";
            }
            String mUserLastName;
            if (mUserDetailList.get(position).getLast_name() != null) {
                mUserLastName = mUserDetailList.get(position).getLast_name();
            } else {
                mUserLastName = "";
            }
            // Missing first or last names become empty strings, so a member with only a last name
            // shows it after a leading space.
            mDisplayNameTextView.setText(mUserName + " " + mUserLastName);
        }
    }
}
