/*
 * A RecyclerView adapter that shows a header row with an appreciation count, then one row per
 * appreciation, and a loading row for each null entry in the list. Adapter position 0 is the
 * header, so list index is position minus one and the item count is list size plus one. Tapping a
 * row's avatar or name opens MainActivity on the profile fragment for that user. The list is held
 * by reference and the count is set by updateAppreciationCount, so callers must notify the adapter
 * after changing either.
 */
package app.ixnevel.com.glo.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.utility.FragmentOnScreen;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.common.utils.LoadImageHelper;
import app.ixnevel.com.glo.view.FontUtility.RalewayBoldTextView;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularTextView;
import app.ixnevel.com.glo.view.activities.CircularImageView;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.model.vo.AppreciationsVO;
import app.ixnevel.com.glo.view.model.vo.UserInfoVO;

import java.util.List;

public class AppreciationsTabAdapter extends RecyclerView.Adapter {
    private List<AppreciationsVO.Results.Appreciations> mAppreciations;
    private Context mContext;
    /**
     * View type codes returned by getItemViewType; only the progress type is public.
     */
    public static final int VIEW_PROGRESS = 2;
    private int VIEW_HEADER = 0;
    private int VIEW_ROW = 1;
    private String appreciationCount;

    public AppreciationsTabAdapter(Context context,List<AppreciationsVO.Results.Appreciations> appreciations,
                                   String appreciationCount) {
        mContext = context;
        mAppreciations = appreciations;
        this.appreciationCount = appreciationCount;
    }


    @Override
    public int getItemViewType(int position) {

        // With the list [a, b, null], position 0 is the header, 1 and 2 are rows, and 3 is the
        // progress row.
        return position == 0? VIEW_HEADER: mAppreciations.get(position-1) == null ? VIEW_PROGRESS : VIEW_ROW;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View v;

        // The progress row is inflated against its parent, so its root layout attributes apply;
        // header and row layouts are inflated with a null root, which drops the root's layout_
        // attributes.
        if(viewType == VIEW_PROGRESS) {
            v =   LayoutInflater.from(parent.getContext()).inflate(R.layout.progressload, parent, false);
            holder = new ProgressBarViewHolder(v, mContext);
        }
        else if(viewType == VIEW_HEADER){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.appreciation_header_row, null);
            holder = new AppreciationHeaderView(v);
        }else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.appreciation_row, null);
            holder = new AppreciationViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // A ProgressBarViewHolder has nothing to bind; its spinner is set up in its constructor.
        if(holder instanceof AppreciationViewHolder)
            ((AppreciationViewHolder)holder).updateView(position);
        else if(holder instanceof AppreciationHeaderView)
            ((AppreciationHeaderView)holder).updateView(position);
    }

    public class AppreciationViewHolder extends RecyclerView.ViewHolder {
        private CircularImageView mUserImage;
        private RalewayRegularTextView mUserDisplayName, mUserDesignation, mUserAppreciationText, mUserOnTimeSince;

        public AppreciationViewHolder(View v) {
            super(v);
            mUserImage = (CircularImageView) v.findViewById(R.id.user_image);
            mUserDisplayName = (RalewayRegularTextView) v.findViewById(R.id.user_display_name);
            mUserDesignation = (RalewayRegularTextView) v.findViewById(R.id.user_designation);
            mUserAppreciationText = (RalewayRegularTextView) v.findViewById(R.id.user_appreciation_text);
            mUserOnTimeSince = (RalewayRegularTextView) v.findViewById(R.id.on_time_since);
        }

        // Position 0 is the header, so list items are offset by one.
        public void updateView(final int position) {
            // Position 1 maps to list index 0; position 0 never reaches this holder because it is
            // the header type.
            LoadImageHelper.getInstance().loadImage(mAppreciations.get(position - 1).getUser().getSmall_avatar(), mUserImage, R.drawable.ic_user_default, 0);
            mUserDisplayName.setText(mAppreciations.get(position - 1).getUser().getFirst_name() + " " + mAppreciations.get(position - 1).getUser().getLast_name());
            mUserDesignation.setText(mAppreciations.get(position - 1).getUser().getTitle() + " , " + mAppreciations.get(position - 1).getUser().getLocation());
            mUserAppreciationText.setText(mAppreciations.get(position - 1).getBody());
            // Setting "" when createdAt is null stops a recycled view from showing the previous
            // item's time.
            if (mAppreciations.get(position - 1).getCreatedAt() != null)
                mUserOnTimeSince.setText(mAppreciations.get(position - 1).getCreatedAt().getTime_since());
            else
                mUserOnTimeSince.setText("");

            // Both listeners are reset on every bind and capture this bind's position, so a
            // recycled view opens the profile of its current item.
            mUserImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchProfileScreen(mAppreciations.get(position-1).getUser());
                }
            });

            mUserDisplayName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchProfileScreen(mAppreciations.get(position-1).getUser());
                }
            });
        }
    }

    public class AppreciationHeaderView extends RecyclerView.ViewHolder {
        private RalewayBoldTextView mAppreciationTitle;

        public AppreciationHeaderView(View v) {
            super(v);
            mAppreciationTitle = (RalewayBoldTextView) v.findViewById(R.id.appreciation_title);
        }

        public void updateView(int position){
            // The count string is used as it stands; "5" shows as "Appreciations ( 5 )".
            mAppreciationTitle.setText("Appreciations ( "+appreciationCount+" )");
        }

    }


    public class ProgressBarViewHolder extends RecyclerView.ViewHolder {

        public ProgressBarViewHolder(View v, Context context) {
            super(v);
            ImageView image = (ImageView)v.findViewById(R.id.loaderImage);

            // LayoutParams takes raw pixels, so the 80 by 80 size and the margins do not scale
            // with screen density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(80, 80);
            params.gravity = Gravity.CENTER;
            params.setMargins(0,10,0,10);
            image.setLayoutParams(params);
            // The context is cast to Activity, so the adapter must be built with an Activity
            // context or creating a progress row throws ClassCastException.
            CommonUtils.loadGifImage(image, (Activity) context);

        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the header, so an empty list still shows the header row.
        return mAppreciations.size()+1;
    }

    /**
     * Only stores the value; the header text changes when position 0 is next bound, so the caller
     * must notify the adapter.
     */
    public void updateAppreciationCount(String count){
        appreciationCount = count;
    }
    /**
     * Starts MainActivity from mContext with keys that pick the profile fragment and pass the
     * tapped user's info.
     */
    private void launchProfileScreen(UserInfoVO.UserInfo userInfo){
        Intent launchMainActivity = new Intent(mContext, MainActivity.class);
        launchMainActivity.putExtra("launch_fragment_key", FragmentOnScreen.MY_PROFILE);
        launchMainActivity.putExtra("user_info_key",userInfo);
        mContext.startActivity(launchMainActivity);
    }
}
