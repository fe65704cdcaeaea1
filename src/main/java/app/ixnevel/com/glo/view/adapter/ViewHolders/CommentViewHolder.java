/*
 * Fills one comment row of a feed-detail list from a CommentsVO comment: the commenter's full
 * name, the server's time-since text, the avatar and the body. A row whose user has neither id nor
 * login is dimmed to 30% and disabled. A cancel icon appears only for comments whose post failed;
 * tapping it dismisses the snackbar and asks the owning FeedDetailsAdapter to remove the comment
 * at the bound position. Tapping the name opens MainActivity on the profile fragment for that
 * user.
 */
package app.ixnevel.com.glo.view.adapter.ViewHolders;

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
import app.ixnevel.com.glo.view.FontUtility.RalewayBoldTextView;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularTextView;
import app.ixnevel.com.glo.view.activities.CircularImageView;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.adapter.FeedDetailsAdapter;
import app.ixnevel.com.glo.view.model.vo.CommentsVO;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CommentViewHolder extends RecyclerView.ViewHolder {

    private final RalewayBoldTextView mCommentedUser;
    private final RalewayRegularTextView mCommentedTime;
    private final RalewayRegularTextView mUserCommentText;
    private final CircularImageView mContentImage;
    private final LinearLayout mWishRowWrapper;
    private final ImageView mCloseComments;
    /**
     * Owning adapter; the cancel listener calls its removeCommentList with the bound position.
     */
    private FeedDetailsAdapter adapter;

    public CommentViewHolder(View view, FeedDetailsAdapter adapter) {
        super(view);
        this.adapter = adapter;
        mCommentedUser = (RalewayBoldTextView) view
                .findViewById(R.id.birthday_commented_user_name_TV);
        mContentImage = (CircularImageView) view
                .findViewById(R.id.birthday_commented_user_IV);
        mCommentedTime = (RalewayRegularTextView) view
                .findViewById(R.id.birthday_commented_time_TV);
        mUserCommentText = (RalewayRegularTextView) view
                .findViewById(R.id.birthday_user_comment_TV);
        mWishRowWrapper = (LinearLayout) view.findViewById(R.id.wish_row_wrapper);
        mCloseComments = (ImageView) view.findViewById(R.id.cancel_comments);
    }

    /**
     * position is captured by the cancel listener and handed to the adapter unchanged, so it must
     * be the index that the adapter's removeCommentList expects.
     */
    public void updateView(final int position, final CommentsVO.Result.CommentsList commentsList,
                           List<CommentsVO.Result.CommentsList> fullcommentsList) {

        // The else branch restores alpha and enabled state because a recycled holder may still be
        // dimmed from a previous comment.
        if (commentsList.getUser().getId() == null && commentsList.getUser().getLogin() == null) {
            mWishRowWrapper.setAlpha(0.3f);
            mWishRowWrapper.setEnabled(false);
        } else {
            mWishRowWrapper.setEnabled(true);
            mWishRowWrapper.setAlpha(1f);
        }
        String firstName;
        String lastName;
        // Missing names become empty strings so the label never shows "null"; a user with only the
        // first name "Ann" is shown as "Ann ".
        firstName = commentsList.getUser().getFirst_name() != null ? commentsList.getUser().getFirst_name() : "";
        lastName = commentsList.getUser().getLast_name() != null ? commentsList.getUser().getLast_name() : "";

        // Cleared in the else branch so a recycled row does not keep the previous comment's time.
        if (commentsList.getCreated_at() != null) {
            mCommentedTime.setText(commentsList.getCreated_at().getTime_since());
        } else {
            mCommentedTime.setText("");
        }
        mCommentedUser.setText(firstName + " " + lastName);
        mCommentedUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchProfileScreen(commentsList);
            }
        });

        LoadImageHelper.getInstance().loadImage(commentsList.getUser().getProfile_avatar(), mContentImage, 0, 0);
        mUserCommentText.setText(commentsList.getBody());

        // Visibility is set in both branches for the same recycling reason. The click listener
        // below is attached either way but can only be tapped while the icon is visible.
        if(commentsList.isPostUnsuccessful()){
            mCloseComments.setVisibility(View.VISIBLE);
        }else{
            mCloseComments.setVisibility(View.GONE);
        }

        mCloseComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.dismissSnackBar();
                adapter.removeCommentList(position);
            }
        });

    }

    /**
     * Builds a relative time from the comment's Unix timestamp. It falls back to the server's
     * time-since text when there is no timestamp or the formatter returns null, and it hides the
     * time view when created_at is missing.
     */
    private void setTime(CommentsVO.Result.CommentsList commentsList) {
        if (commentsList.getCreated_at() != null) {
            Calendar c = Calendar.getInstance();
            System.out.println("Current time =&gt; " + c.getTime());
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formattedDate = df.format(c.getTime());
            String timeSince = commentsList.getCreated_at().getTime_since() != null ? commentsList.getCreated_at().getTime_since() : "";
            mCommentedTime.setVisibility(View.VISIBLE);
            if (commentsList.getCreated_at().getUnix_time() != null) {
                // The Unix time is in seconds, so it is scaled by 1000 to milliseconds.
                Date date = new Date(Long.valueOf(commentsList.getCreated_at().getUnix_time()) * 1000L);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String formattedDate_final = sdf.format(date);
                try {
                    // Both instants are formatted to whole seconds and parsed back with the same
                    // pattern, so the difference carries no milliseconds.
                    Date dateSystem = sdf.parse(formattedDate);
                    Date dateServer = sdf.parse(formattedDate_final);
                    // Example: a 90-minute gap gives diff 5,400,000 ms, so secondsElapsed 0,
                    // diffMinutes 30, hour 1 and day 0; day is not reduced modulo anything, so it
                    // counts whole days.
                    long diff = dateSystem.getTime() - dateServer.getTime();
                    long secondsElapsed = (diff / 1000) % 60;
                    long diffMinutes = (diff / (60 * 1000)) % 60;
                    long hour = (diff / (60 * 60 * 1000)) % 24;
                    long day = (diff / (24 * 60 * 60 * 1000));
                    long month = (diff / (30 * 24 * 60 * 60 * 1000)) % 30;
                    long year = (diff / (365 * 24 * 60 * 60 * 1000)) % 365;

                    // Under two hours on the same day, all elapsed time is folded into seconds:
                    // the 90-minute example becomes 3600 + 1800 + 0 = 5400.
                    if (year == 0 && month == 0 && day == 0 && hour < 2 ) {
                        secondsElapsed = (hour * 60 * 60) + (diffMinutes * 60) + secondsElapsed;
                    }

                    String timeSinceString = CommonUtils.getTimeStampString(year, month, day, hour, diffMinutes, secondsElapsed);
                    if (timeSinceString != null) {
                        mCommentedTime.setText(timeSinceString);
                    } else {
                        mCommentedTime.setText(timeSince);
                    }

                } catch (Exception e) {
                    // A parse failure is only printed, leaving the time text as it was.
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
     * Puts the commenter's login and id, either of which may be null, in a bundle under
     * user_feed_key and asks MainActivity to show the profile fragment, starting it from the row's
     * context.
     */
    public void launchProfileScreen(final CommentsVO.Result.CommentsList comment) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isComingFromUserFeed", true);
        bundle.putString("user_login", comment.getUser().getLogin());
        bundle.putString("user_id", comment.getUser().getId());

        Intent myProfileActivity = new Intent(mWishRowWrapper.getContext(), MainActivity.class);
        myProfileActivity.putExtra("launch_fragment_key", FragmentOnScreen.MY_PROFILE);
        myProfileActivity.putExtra("user_feed_key", bundle);
        mWishRowWrapper.getContext().startActivity(myProfileActivity);
    }

}
