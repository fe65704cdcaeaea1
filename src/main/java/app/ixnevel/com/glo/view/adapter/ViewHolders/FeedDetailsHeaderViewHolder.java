/*
 * Binds the header row of a post's detail list: the avatar, an author name line, the status text
 * and the time for one feed activity. setUp picks a layout by activity type. For "Comment on a
 * Post" the name line comes from the post's title data. Any other type takes its avatar from the
 * activity's image-data user and its status from the post body, rendered as HTML with links. Only
 * one of the two name views is left visible. Tapping that name view or the avatar goes through
 * launchProfileScreen, which opens MainActivity on the profile fragment for the user that matches
 * the activity type.
 */
package app.ixnevel.com.glo.view.adapter.ViewHolders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.app.ConstantValues;
import app.ixnevel.com.glo.common.utility.FragmentOnScreen;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.common.utils.GloClickableSpan;
import app.ixnevel.com.glo.common.utils.LoadImageHelper;
import app.ixnevel.com.glo.view.FontUtility.RalewayBoldTextView;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularTextView;
import app.ixnevel.com.glo.view.activities.CircularImageView;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.model.vo.UserFeedDetailsVO;
import app.ixnevel.com.glo.view.model.vo.UserFeedTitleDataVO;
import app.ixnevel.com.glo.view.model.vo.UserFeedVO;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Looks its views up once in the constructor so that setUp can rebind them each time the
 * RecyclerView reuses this holder for another activity.
 */
public class FeedDetailsHeaderViewHolder extends RecyclerView.ViewHolder {


    /**
     * Passed to every clickable name span, so a tap on a name can open that user's profile.
     */
    private Context mContext;
    private CircularImageView mCommentsImgUserprofile;
    private RalewayBoldTextView mShareStatusName;
    /**
     * mShareStatus holds either the trailing string of the title data or the post body, depending
     * on the branch setUp takes.
     */
    private RalewayRegularTextView mShareStatusTime, mShareStatus;
    /**
     * Second name line that can hold clickable, coloured names mixed with plain text. setUp shows
     * either this view or mShareStatusName, never both.
     */
    private RalewayRegularTextView mFeedDetailUserNameWallPost;


    public FeedDetailsHeaderViewHolder(View itemView, Context mContext) {
        super(itemView);
        this.mContext = mContext;
        mCommentsImgUserprofile = (CircularImageView) itemView.findViewById(R.id.comments_img_userprofile);
        mShareStatusName = (RalewayBoldTextView) itemView.findViewById(R.id.comments_name_TV);
        View mShareStatusHeading = itemView.findViewById(R.id.comments_heading_TV);
        // The heading view is hidden here once, and setUp never makes it visible again.
        mShareStatusHeading.setVisibility(View.GONE);
        mShareStatusTime = (RalewayRegularTextView) itemView.findViewById(R.id.comments_time_TV);
        mShareStatus = (RalewayRegularTextView) itemView.findViewById(R.id.comments_status_TV);
        mFeedDetailUserNameWallPost = (RalewayRegularTextView) itemView.findViewById(R.id.comments_name_wall_post_TV);

    }


    /**
     * Every path reads getDetails().getPost(), so details and post must be non-null. The
     * three-entry loops index the title data at 0, 1 and 2, so the array needs at least three
     * entries there.
     */
    public void setUp(final UserFeedVO.Results.Activities activity) {
        if (activity.getActivity_type().equalsIgnoreCase("Comment on a Post")) {
            // Both views are filled later with append, so old text from a reused row must be
            // cleared first.
            mShareStatus.setText("");
            mShareStatusName.setText("");
            if (activity.getDetails().getPost().getType().equalsIgnoreCase("WallPost") || activity.getDetails().getPost().getType().equalsIgnoreCase("AppreciationPost")) {
                mShareStatusName.setVisibility(View.GONE);
                mFeedDetailUserNameWallPost.setVisibility(View.VISIBLE);
                mFeedDetailUserNameWallPost.setText("");

                // The regular name view is GONE in this branch, so the time is re-anchored below
                // the wall-post name view and to the right of the avatar.
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                p.addRule(RelativeLayout.BELOW, R.id.comments_name_wall_post_TV);
                p.addRule(RelativeLayout.RIGHT_OF, R.id.comments_img_userprofile);
                mShareStatusTime.setLayoutParams(p);

                // Example: the entries [user, string, user] come out as the first user's name, a
                // space, the string, a space, and the second user's name. An entry of any other
                // type adds only its separating space.
                for (int i = 0; i < 3; i++) {
                    if (i != 0) {
                        mFeedDetailUserNameWallPost.append(" ");
                    }
                    if (activity.getDetails().getPost().getTitleDataFeed()[i] instanceof UserFeedTitleDataVO) {
                        UserFeedTitleDataVO mUserFeedTitleData = (UserFeedTitleDataVO) activity.getDetails().getPost().getTitleDataFeed()[i];
                        String userName = mUserFeedTitleData.getUserTitleData().getFirst_name() + " " + mUserFeedTitleData.getUserTitleData().getLast_name();
                        // The name is coloured, then covered from 0 to its full length by a
                        // clickable span that opens this user's profile.
                        Spannable spannable = CommonUtils.getColorSpanable(userName, R.color.content_title);
                        spannable.setSpan(new GloClickableSpan(mContext, mUserFeedTitleData.getUserTitleData().getLogin(), mUserFeedTitleData.getUserTitleData().getId(), ConstantValues.SPAN_VIEW_USER_PROFILE), 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Only the first entry's avatar is loaded, so the picture matches the user
                        // that launchProfileScreen opens.
                        if (i == 0) {
                            LoadImageHelper.getInstance().loadImage(mUserFeedTitleData.getUserTitleData().getProfile_avatar(), mCommentsImgUserprofile, 0, 0);
                        }
                        mFeedDetailUserNameWallPost.append(spannable);
                    } else if (activity.getDetails().getPost().getTitleDataFeed()[i] instanceof String) {
                        mFeedDetailUserNameWallPost.append(activity.getDetails().getPost().getTitleDataFeed()[i].toString());
                    }
                }
                // Without LinkMovementMethod the TextView passes no taps to the clickable spans.
                mFeedDetailUserNameWallPost.setMovementMethod(LinkMovementMethod.getInstance());

            } else {
                mShareStatusName.setVisibility(View.VISIBLE);
                mFeedDetailUserNameWallPost.setVisibility(View.GONE);


                // Names go to the name view, a space between each two. Every user entry reloads
                // the avatar, so the last user's image is the one left showing.
                for (int i = 0; i < activity.getDetails().getPost().getTitleDataFeed().length; i++) {
                    // Plain-string entries are skipped in this loop. A trailing string is handled
                    // after the branch.
                    if (activity.getDetails().getPost().getTitleDataFeed()[i] instanceof UserFeedTitleDataVO) {
                        UserFeedTitleDataVO mUserFeedTitleData = (UserFeedTitleDataVO) activity.getDetails().getPost().getTitleDataFeed()[i];
                        String userName = mUserFeedTitleData.getUserTitleData().getFirst_name() + " " + mUserFeedTitleData.getUserTitleData().getLast_name();
                        LoadImageHelper.getInstance().loadImage(mUserFeedTitleData.getUserTitleData().getProfile_avatar(), mCommentsImgUserprofile, 0, 0);
                        // The length test keeps a space off the front, because the view was
                        // cleared at the start of the branch.
                        if (mShareStatusName.length() > 0) {
                            mShareStatusName.append(" ");
                        }
                        mShareStatusName.append(userName);
                    }
                }
            }
            // In both sub-branches, a String as the last title entry becomes the status text. An
            // empty array would fail on index length - 1.
            if (activity.getDetails().getPost().getTitleDataFeed()[activity.getDetails().getPost().getTitleDataFeed().length - 1] instanceof String) {
                mShareStatus.append(activity.getDetails().getPost().getTitleDataFeed()[activity.getDetails().getPost().getTitleDataFeed().length - 1].toString());
            }


        } else {
            // Outside "Comment on a Post", the avatar always comes from the image-data user, so
            // image data and its user must be non-null.
            LoadImageHelper.getInstance().loadImage(activity.getImage_data().getUser().getProfile_avatar(), mCommentsImgUserprofile, 0, 0);


            // Any type except "Comment" (ignoring case) shows the plain first and last name.
            if (!activity.getActivity_type().equalsIgnoreCase("Comment")) {
                mShareStatusName.setVisibility(View.VISIBLE);
                mFeedDetailUserNameWallPost.setVisibility(View.GONE);
                // A null part becomes empty. A missing last name therefore leaves "First " with a
                // trailing space.
                String mFirstName = "";
                String mLastName = "";

                if (activity.getImage_data().getUser().getFirst_name() != null) {
                    mFirstName = activity.getImage_data().getUser().getFirst_name();
                }
                if (activity.getImage_data().getUser().getLast_name() != null) {
                    mLastName = activity.getImage_data().getUser().getLast_name();
                }

                mShareStatusName.setText(mFirstName + " " + mLastName);
            } else {
                mShareStatusName.setVisibility(View.GONE);
                mFeedDetailUserNameWallPost.setVisibility(View.VISIBLE);
                mFeedDetailUserNameWallPost.setText("");

                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                p.addRule(RelativeLayout.BELOW, R.id.comments_name_wall_post_TV);
                p.addRule(RelativeLayout.RIGHT_OF, R.id.comments_img_userprofile);
                mShareStatusTime.setLayoutParams(p);

                // Works like the wall-post loop but reads the activity's own title data. It loads
                // no avatar, because the avatar was already set from image data.
                for (int i = 0; i < 3; i++) {
                    if (i != 0) {
                        mFeedDetailUserNameWallPost.append(" ");
                    }

                    if (activity.getTitleDataFeed()[i] instanceof UserFeedTitleDataVO) {
                        UserFeedTitleDataVO mUserFeedTitleData = (UserFeedTitleDataVO) activity.getTitleDataFeed()[i];
                        String userName = mUserFeedTitleData.getUserTitleData().getFirst_name() + " " + mUserFeedTitleData.getUserTitleData().getLast_name();
                        Spannable spannable = CommonUtils.getColorSpanable(userName, R.color.content_title);
                        spannable.setSpan(new GloClickableSpan(mContext, mUserFeedTitleData.getUserTitleData().getLogin(), mUserFeedTitleData.getUserTitleData().getId(), ConstantValues.SPAN_VIEW_USER_PROFILE), 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mFeedDetailUserNameWallPost.append(spannable);

                    } else if (activity.getTitleDataFeed()[i] instanceof String) {
                        mFeedDetailUserNameWallPost.append(activity.getTitleDataFeed()[i].toString());
                    }
                }
                mFeedDetailUserNameWallPost.setMovementMethod(LinkMovementMethod.getInstance());

            }
            // Linkify runs after the HTML text is set because it scans the text the view currently
            // holds. It drops the links the HTML already has, so those are put back after it. With
            // a null body the status text is emptied.
            if (activity.getDetails().getPost().getBody() != null) {
                Spanned html = Html.fromHtml(activity.getDetails().getPost().getBody());
                mShareStatus.setText(html, TextView.BufferType.SPANNABLE);
                Linkify.addLinks(mShareStatus, Linkify.ALL);
                // The original spans are taken with their offsets from the parsed HTML. Linkify
                // adds spans but changes no characters, so those offsets still fit the view's
                // text.
                for (URLSpan link : html.getSpans(0, html.length(), URLSpan.class)) {
                    ((Spannable) mShareStatus.getText()).setSpan(link, html.getSpanStart(link), html.getSpanEnd(link), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                mShareStatus.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                mShareStatus.setText("");
            }
        }

        // Set again on every bind so the click uses this activity and not one from an earlier bind
        // of the reused holder.
        mShareStatusName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchProfileScreen(mShareStatus.getContext(), activity.getDetails(), activity.getImage_data(), activity.getActivity_type());

            }
        });


        // The avatar leads to the same profile as the name view.
        mCommentsImgUserprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchProfileScreen(mShareStatus.getContext(), activity.getDetails(), activity.getImage_data(), activity.getActivity_type());
            }
        });

        // Shows the server-supplied relative time string only when a creation time is present.
        if (activity.getDetails().getCreated_at() != null) {
            mShareStatusTime.setText(activity.getDetails().getCreated_at().getTime_since());
        }

    }


    private void setTime(UserFeedDetailsVO userFeedDetailsVO) {
        //setting time
        if (userFeedDetailsVO.getCreated_at() != null) {
            Calendar c = Calendar.getInstance();
            System.out.println("Current time =&gt; " + c.getTime());
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formattedDate = df.format(c.getTime());
            String timeSince = "";
            if (userFeedDetailsVO.getCreated_at().getTime_since() != null) {
                timeSince = userFeedDetailsVO.getCreated_at().getTime_since();
            }
            mShareStatusTime.setVisibility(View.VISIBLE);
            if (userFeedDetailsVO.getCreated_at().getUnix_time() != null) {
                Date date = new Date(Long.valueOf(userFeedDetailsVO.getCreated_at().getUnix_time()) * 1000L);
                // format of the date
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String formattedDate_final = sdf.format(date);
                try {
                    Date dateSystem = sdf.parse(formattedDate);
                    Date dateServer = sdf.parse(formattedDate_final);
                    //in milliseconds
                    long diff = dateSystem.getTime() - dateServer.getTime();
                    long secondsElapsed = diff / 1000 % 60;
                    long diffMinutes = diff / (60 * 1000) % 60;
                    long hour = diff / (60 * 60 * 1000) % 24;
                    long day = diff / (24 * 60 * 60 * 1000);
                    long month = diff / (30L * 24 * 60 * 60 * 1000) % 30;
                    long year = diff / (365L * 24 * 60 * 60 * 1000) % 365;
                    if (year == 0 && month == 0 && day == 0) {
                        if (hour < 2) {
                            secondsElapsed = diffMinutes * 60 + (hour * 60 * 60) + secondsElapsed;
                        }
                    }
                    String timeSinceString = CommonUtils.getTimeStampString(year, month, day, hour, diffMinutes, secondsElapsed);
                    if (timeSinceString != null)
                        mShareStatusTime.setText(timeSinceString);
                    else {
                        mShareStatusTime.setText(timeSince);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                mShareStatusTime.setText(timeSince);
            }
        } else {
            mShareStatusTime.setVisibility(View.GONE);
        }

    }

    /**
     * For "Comment on a Post" the profile user is the post's first title entry. If that entry is
     * not a UserFeedTitleDataVO, the cast throws. For every other type, including "Comment", the
     * image-data user is used.
     */
    private void launchProfileScreen(Context context, UserFeedDetailsVO userFeedDetailsVO, UserFeedVO.Results.Activities.ImageData imageData, String activityType) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isComingFromUserFeed", true);
        if (activityType.equalsIgnoreCase("Comment on a Post")) {
            UserFeedTitleDataVO mUserFeedTitleData = (UserFeedTitleDataVO) userFeedDetailsVO.getPost().getTitleDataFeed()[0];
            bundle.putString("user_login", mUserFeedTitleData.getUserTitleData().getLogin());
            bundle.putString("user_id", mUserFeedTitleData.getUserTitleData().getId());
        } else {
            bundle.putString("user_login", imageData.getUser().getLogin());
            bundle.putString("user_id", imageData.getUser().getId());
        }
        // The user details go nested as one Bundle under "user_feed_key", next to the key that
        // selects the profile fragment.
        Intent myProfileActivity = new Intent(context, MainActivity.class);
        myProfileActivity.putExtra("launch_fragment_key", FragmentOnScreen.MY_PROFILE);
        myProfileActivity.putExtra("user_feed_key", bundle);
        context.startActivity(myProfileActivity);
    }
}
