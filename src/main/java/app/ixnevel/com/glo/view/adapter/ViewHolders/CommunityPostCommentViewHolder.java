/*
 * Binds one comment row of a post detail list: the author's name and avatar, the comment body, a
 * time_since text, and a close button shown only for comments whose posting failed. Tapping the
 * avatar or the name opens the author's profile in MainActivity. Tapping close asks the owning
 * CommunityPostDetailAdapter to drop the row at the bound position. Rows lacking created_at or
 * time_since are dimmed and disabled. setTime holds a separate route that derives a relative time
 * from the Unix timestamp.
 */
package app.ixnevel.com.glo.view.adapter.ViewHolders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.utility.FragmentOnScreen;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.common.utils.LoadImageHelper;
import app.ixnevel.com.glo.common.utils.PrefHelper;
import app.ixnevel.com.glo.view.FontUtility.RalewayBoldTextView;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularTextView;
import app.ixnevel.com.glo.view.activities.CircularImageView;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.adapter.CommunityPostDetailAdapter;
import app.ixnevel.com.glo.view.model.vo.CommunityPostDetailCommentsVo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CommunityPostCommentViewHolder extends RecyclerView.ViewHolder {

    private final RalewayBoldTextView mCommentedUser;
    private final CircularImageView mContentImage;
    private final RalewayRegularTextView mCommentedTime;
    private final RalewayRegularTextView mUserCommentText;
    private final LinearLayout mWishRowWrapper;
    private final ImageView mCloseComments;
    private Context mContext;
    /**
     * Receives removeCommentList calls from the close button.
     */
    private CommunityPostDetailAdapter adapter;

    public CommunityPostCommentViewHolder(View view, CommunityPostDetailAdapter adapter, Context context) {
        super(view);
        this.adapter = adapter;
        mContext = context;
        mCommentedUser = (RalewayBoldTextView) view.findViewById(R.id.birthday_commented_user_name_TV);
        mContentImage = (CircularImageView) view.findViewById(R.id.birthday_commented_user_IV);
        mCommentedTime = (RalewayRegularTextView) view.findViewById(R.id.birthday_commented_time_TV);
        mUserCommentText = (RalewayRegularTextView) view.findViewById(R.id.birthday_user_comment_TV);
        mWishRowWrapper = (LinearLayout) view.findViewById(R.id.wish_row_wrapper);
        mCloseComments = (ImageView) view.findViewById(R.id.cancel_comments);
    }

    public void updateView(final int position, final CommunityPostDetailCommentsVo.Result.CommentsList commentsList) {
        // Either missing timestamp part dims the wrapper to 30% opacity and disables it. The else
        // branch restores both, since a recycled holder keeps the state of its previous row.
        if ((commentsList.getCreated_at() == null || commentsList.getCreated_at().getTime_since() == null)) {
            mWishRowWrapper.setAlpha(0.3f);
            mWishRowWrapper.setEnabled(false);
        } else {
            mWishRowWrapper.setEnabled(true);
            mWishRowWrapper.setAlpha(1.0f);
        }

        String firstName;
        String lastName;

        // A null user or a null name part becomes an empty string, so "null" is never shown. With
        // both parts missing, the name line is a single space.
        if (commentsList.getUser() != null && commentsList.getUser().getFirst_name() != null) {
            firstName = commentsList.getUser().getFirst_name();
        } else {
            firstName = "";
        }

        if (commentsList.getUser() != null && commentsList.getUser().getLast_name() != null) {
            lastName = commentsList.getUser().getLast_name();
        } else {
            lastName = "";
        }

        // When created_at is absent the time text is left as it was, so a recycled row can show
        // the previous comment's time.
        if (commentsList.getCreated_at() != null) {
            mCommentedTime.setText(commentsList.getCreated_at().getTime_since());
        }
        // Listeners are set again on every bind so that each one captures this row's comment
        // rather than an earlier one.
        mContentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchProfileScreen(commentsList);
            }
        });

        mCommentedUser.setText(firstName + " " + lastName);
        mCommentedUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchProfileScreen(commentsList);
            }
        });

        // With no user or no avatar, the image URI stored in preferences under "user_profile_uri"
        // is loaded instead.
        if (commentsList.getUser() == null || commentsList.getUser().getProfile_avatar() == null) {
            LoadImageHelper.getInstance().loadImage(PrefHelper.getInstance().getValue("user_profile_uri"), mContentImage, 0, 0);
        } else {
            LoadImageHelper.getInstance().loadImage(commentsList.getUser().getProfile_avatar(), mContentImage, 0, 0);
        }

        if (commentsList.isPostUnsuccessful()) {
            mCloseComments.setVisibility(View.VISIBLE);
        } else {
            mCloseComments.setVisibility(View.GONE);
        }

        mUserCommentText.setText(commentsList.getBody());
        // The position is captured at bind time. The snackbar is dismissed before the adapter
        // removes that row.
        mCloseComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.dismissSnackBar();
                adapter.removeCommentList(position);
            }
        });

    }

    /**
     * Shows a relative time computed from the Unix timestamp. It falls back to the server's
     * time_since text (or "" when that is null) if there is no Unix time or CommonUtils returns
     * null. The time view is hidden when created_at is null.
     */
    private void setTime(final CommunityPostDetailCommentsVo.Result.CommentsList commentsList) {
        if (commentsList.getCreated_at() != null) {
            Calendar c = Calendar.getInstance();
            System.out.println("Current time =&gt; " + c.getTime());

            // The current time and the server time both pass through this second-resolution
            // pattern in the default time zone and are parsed back, so their difference is a whole
            // number of seconds.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formattedDate = df.format(c.getTime());

            String timeSince;

            if (commentsList.getCreated_at().getTime_since() != null) {
                timeSince = commentsList.getCreated_at().getTime_since();
            } else {
                timeSince = "";
            }

            mCommentedTime.setVisibility(View.VISIBLE);

            if (commentsList.getCreated_at().getUnix_time() != null) {

                // The Unix time is treated as seconds and multiplied by 1000 to get the
                // milliseconds Date expects.
                Date date = new Date(Long.valueOf(commentsList.getCreated_at().getUnix_time()) * 1000L);

                // Conversion pattern
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String formattedDate_final = sdf.format(date);
                // Convert string to Date
                Date dateSystem, dateServer = null;
                try {
                    dateSystem = sdf.parse(formattedDate);
                    dateServer = sdf.parse(formattedDate_final);
                    long diff = dateSystem.getTime() - dateServer.getTime();
                    long seconds = diff / 1000 % 60;
                    long minutes = (diff / (60 * 1000)) % 60;
                    long hour = (diff / (60 * 60 * 1000)) % 24;
                    long day = (diff / (24 * 60 * 60 * 1000));
                    long month = (diff / (30 * 24 * 60 * 60 * 1000)) % 30;
                    long year = (diff / (365 * 24 * 60 * 60 * 1000)) % 365;

                    // Within two hours, the hours and minutes fold into seconds. For a 90-minute
                    // gap, minutes is 30, hour is 1, and year, month and day are 0, so seconds
                    // becomes 0 + 3600 + 1800 = 5400.
                    if ((year == 0) && (month == 0) && (day == 0) && (hour < 2)) {
                        seconds += (hour * 60 * 60) + (minutes * 60);
                    }

                    String timeSinceString = CommonUtils.getTimeStampString(year, month, day, hour, minutes, seconds);
                    if (timeSinceString != null) {
                        mCommentedTime.setText(timeSinceString);
                    } else {
                        mCommentedTime.setText(timeSince);
                    }


                } catch (Exception e) {
                    // A parse failure is only logged, and the time text keeps its earlier value.
                    e.printStackTrace();
                }
            } else {
                mCommentedTime.setText(timeSince);
            }
        } else {
            mCommentedTime.setVisibility(View.GONE);
        }
    }

    /**
     * A comment with no user opens nothing. Otherwise MainActivity starts with the profile
     * fragment key and a bundle carrying the author's login and id.
     */
    private void launchProfileScreen(CommunityPostDetailCommentsVo.Result.CommentsList commentsList) {
        if (commentsList.getUser() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("isComingFromUserFeed", true);
        bundle.putString("user_login", commentsList.getUser().getLogin());
        bundle.putString("user_id", commentsList.getUser().getId());
        Intent myProfileActivity = new Intent(mContext, MainActivity.class);
        myProfileActivity.putExtra("launch_fragment_key", FragmentOnScreen.MY_PROFILE);
        myProfileActivity.putExtra("user_feed_key", bundle);
        mContext.startActivity(myProfileActivity);
    }
}
