/*
 * Lists people in a RecyclerView in one of two modes, chosen by which constructor is used:
 * user-info records with a follow button, or user records from a likes result. onBindViewHolder
 * and getItemCount check whether the likes list is null to pick the mode, and the inner
 * CustomViewHolder has one binding method per mode. Row taps and follow-button taps both go to the
 * same CustomItemClickListener with the bound position. In user-info mode, the adapter callback is
 * also told whenever the last row is bound.
 */
package app.ixnevel.com.glo.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.utils.LoadImageHelper;
import app.ixnevel.com.glo.framework.iface.CustomItemClickListener;
import app.ixnevel.com.glo.framework.iface.DirectReporteeAdapterCallback;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularTextView;
import app.ixnevel.com.glo.view.activities.CircularImageView;
import app.ixnevel.com.glo.view.model.vo.LikesVO;
import app.ixnevel.com.glo.view.model.vo.UserInfoVO;

import java.util.ArrayList;
import java.util.List;

public class DirectReporteeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set only by the first constructor; while it is null the adapter works from
     * directReporteeResultList instead.
     */
    private ArrayList<LikesVO.Result.Users> usersDetail;
    private List<UserInfoVO.UserInfo> directReporteeResultList;
    private CustomItemClickListener itemClickListener;
    private DirectReporteeAdapterCallback mDirectReporteeCallback;

    public DirectReporteeAdapter(DirectReporteeAdapterCallback directReporteeCallback, ArrayList<LikesVO.Result.Users> usersDetail, CustomItemClickListener itemClickListener) {
        this.usersDetail = usersDetail;
        this.itemClickListener = itemClickListener;
        mDirectReporteeCallback = directReporteeCallback;
    }
	
	/**
	 * Read by update on every bind, so it should be set before the list is shown or be followed by
	 * a refresh; false hides the follow button.
	 */
	private boolean isFollowingScreen = false;
	
    public DirectReporteeAdapter(DirectReporteeAdapterCallback directReporteeCallback, List<UserInfoVO.UserInfo> directReportee, CustomItemClickListener itemClickListener) {
        this.directReporteeResultList = directReportee;
        this.itemClickListener = itemClickListener;
        mDirectReporteeCallback = directReporteeCallback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.direct_reportee_row, parent, false);
        return new CustomViewHolder(view);
    }

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (usersDetail == null) {
			((CustomViewHolder) holder).update(position);
			// Fires each time the last row is bound, including after scrolling back to it, not
			// only once.
			if (position == directReporteeResultList.size() - 1) {
				mDirectReporteeCallback.afterReporteeListPopulated();
			}
		} else {
			((CustomViewHolder) holder).updateUsersDetail(position);
		}
	}

	@Override
	public int getItemCount() {
		// Uses the same null check as onBindViewHolder, so the count and the bound rows come from
		// one list.
		return usersDetail == null ? directReporteeResultList.size()
				: usersDetail.size();
	}

    public void setFollowingScreen(boolean isFollowingScreen){
        this.isFollowingScreen =  isFollowingScreen;
    }
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        protected CircularImageView mReporteeImage;
        protected RalewayRegularTextView mDesignationTextView;
        protected RalewayRegularTextView mTextSeparator;
        protected RalewayRegularTextView mDisplayNameTextView;
        protected RalewayRegularTextView mtxtUserLocation;
        private ImageView followUser;

        public CustomViewHolder(View view) {
            super(view);
            this.mView = view;

            mReporteeImage = (CircularImageView) view.findViewById(R.id.reportee_image);
            followUser = (ImageView) view.findViewById(R.id.follow_user);
            mDesignationTextView = (RalewayRegularTextView) view.findViewById(R.id.reportee_designation);
            mTextSeparator = (RalewayRegularTextView) view.findViewById(R.id.tvSeprator);
            mDisplayNameTextView = (RalewayRegularTextView) view.findViewById(R.id.reportee_display_name);
            mtxtUserLocation = (RalewayRegularTextView) view.findViewById(R.id.tvUserLoctxt);
        }

        /**
         * Binds a user-info record; the separator and the follow button's enabled state are reset
         * here because holders are reused between rows.
         */
        public void update(final int position) {
            mTextSeparator.setVisibility(View.VISIBLE);
			followUser.setEnabled(true);
			
            // position is captured when the row is bound, so the listener reports the row as it
            // was at bind time.
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, position);
                }
            });
			boolean isFollowing = directReporteeResultList.get(position)
					.getFollowing();
			if(isFollowing){
				followUser.setImageResource(R.drawable.ic_unfollow);
			}
            else
				followUser.setImageResource(R.drawable.ic_follow_new);
			if(isFollowingScreen){
				followUser.setVisibility(View.VISIBLE);
			}
			else{
				followUser.setVisibility(View.GONE);
			}
            // Disables the button until the next bind, so repeated taps in between send no more
            // events; the row and the button call the same listener, and the passed view is all
            // that tells them apart.
            followUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followUser.setEnabled(false);
                    itemClickListener.onItemClick(v, position);
                }
            });
            LoadImageHelper.getInstance().loadImage(directReporteeResultList.get(position).getSmall_avatar(), mReporteeImage, 0, 0);
            mDesignationTextView.setText(directReporteeResultList.get(position).getTitle());
            // Missing names become empty strings, so a first name of Ana with no last name shows
            // as "Ana " with a trailing space.
            String firstName = directReporteeResultList.get(position).getFirst_name() != null ? directReporteeResultList.get(position).getFirst_name() : "";
            String lastName = directReporteeResultList.get(position).getLast_name() != null ? directReporteeResultList.get(position).getLast_name() : "";
            mDisplayNameTextView.setText(firstName + " " + lastName);
            mtxtUserLocation.setText(directReporteeResultList.get(position).getLocation());
        }

		/**
		 * Binds a likes-result user: no separator or follow handling, the default avatar when none
		 * is given, and the location appended to the name after a comma, e.g. "Ana Lee, Paris".
		 */
		public void updateUsersDetail(final int position) {
			mTextSeparator.setVisibility(View.GONE);

			mView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemClickListener.onItemClick(v, position);
				}
			});

			if (usersDetail.get(position).getProfile_avatar() != null) {
				LoadImageHelper.getInstance().loadImage(
						usersDetail.get(position).getProfile_avatar(),
						mReporteeImage, 0, 0);
			} else {
				mReporteeImage.setImageResource(R.drawable.ic_user_default);
			}
			mDesignationTextView.setText(usersDetail.get(position).getTitle());
			String firstName = usersDetail.get(position).getFirst_name() != null ? usersDetail
					.get(position).getFirst_name() : "";
			String lastName = usersDetail.get(position).getLast_name() != null ? usersDetail
					.get(position).getLast_name() : "";
			mDisplayNameTextView.setText(firstName + " " + lastName + ", "
					+ usersDetail.get(position).getLocation());
			mtxtUserLocation.setVisibility(View.VISIBLE);
		}
    }
}
