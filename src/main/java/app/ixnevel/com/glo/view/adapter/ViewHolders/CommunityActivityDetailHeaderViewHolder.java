/*
 * Renders the header row of a community activity detail: the acting user's avatar and name, a
 * heading sentence, and the time since the activity. setUp stores the activity, position and
 * fragment in fields before calling setViews. setViews reads those fields to build the heading and
 * to hand the position and fragment to the community link span. It walks the activity's title data
 * array and sends each entry to the name view or the heading view as text or clickable spans.
 * Tapping the name or the avatar opens the profile screen in MainActivity for the user in the
 * activity's image data.
 */
package app.ixnevel.com.glo.view.adapter.ViewHolders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;

import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.app.ConstantValues;
import app.ixnevel.com.glo.common.utility.FragmentOnScreen;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.common.utils.GloClickableSpan;
import app.ixnevel.com.glo.common.utils.LoadImageHelper;
import app.ixnevel.com.glo.framework.iface.CustomItemClickListener;
import app.ixnevel.com.glo.view.FontUtility.RalewayBoldTextView;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularTextView;
import app.ixnevel.com.glo.view.activities.CircularImageView;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.fragment.CommunityActivityDetailFragment;
import app.ixnevel.com.glo.view.model.vo.UserFeedTitleDataVO;
import app.ixnevel.com.glo.view.model.vo.UserFeedVO;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CommunityActivityDetailHeaderViewHolder extends RecyclerView.ViewHolder {

    private CircularImageView mCommentsImgUserprofile;
    private RalewayBoldTextView mCommunityStatusName;

    private RalewayRegularTextView mCommunityStatusTime, communityheadingText;

    /**
     * Activity from the latest setUp call. setViews and both click listeners read it, so it must
     * be assigned before setViews runs.
     */
    private UserFeedVO.Results.Activities activity;

    /**
     * Adapter position and owning fragment from setUp. Both are passed only into the community
     * span built in setViews.
     */
    private int mPosition;
    private Context mContext;
    private CommunityActivityDetailFragment mFragment;


    public CommunityActivityDetailHeaderViewHolder(Context context, View itemView) {
        super(itemView);
        this.mContext = context;
        mCommentsImgUserprofile = (CircularImageView) itemView.findViewById(R.id.community_img_userprofile);
        mCommunityStatusName = (RalewayBoldTextView) itemView.findViewById(R.id.community_name_TV);

        mCommunityStatusTime = (RalewayRegularTextView) itemView.findViewById(R.id.community_time_TV);
        communityheadingText = (RalewayRegularTextView) itemView.findViewById(R.id.community_heading_TV);
    }

    public void setUp(int position, CommunityActivityDetailFragment fragment, CustomItemClickListener mCustomItemClickListener, final UserFeedVO.Results.Activities activity) {
        this.activity = activity;
        this.mPosition = position;
        this.mFragment = fragment;

        // Logs whether the activity's community reports membership. The chained null checks keep
        // the log from throwing when details or community are missing.
        Log.i("activity", "adapter tag "+(activity.getDetails() != null && activity.getDetails().getCommunity() != null && activity.getDetails().getCommunity().is_member()));
        setViews();
        // The time text is set only when details and created_at both exist. Otherwise the time
        // view is left as it was.
        if (activity.getDetails() != null && activity.getDetails().getCreated_at() != null) {
            mCommunityStatusTime.setText(activity.getDetails().getCreated_at().getTime_since());
        }

        mCommunityStatusName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listeners use the heading view's context and the activity's image data, not
                // the title data entries. The name and the avatar therefore open the same profile.
                launchProfileScreen(communityheadingText.getContext(), activity.getImage_data());
            }
        });

        mCommentsImgUserprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchProfileScreen(communityheadingText.getContext(), activity.getImage_data());
            }
        });
    }


    private void setViews() {
        // The heading is built with append below, so it is cleared first. Without this, a recycled
        // holder would keep the previous activity's heading in front of the new one. The name view
        // is replaced by setText only when entry 0 is a user entry.
        communityheadingText.setText("");
        // Each entry is either a UserFeedTitleDataVO or a String, and any other type is skipped.
        // Example: [user Ann Lee, "joined", community Hikers] gives the name "Ann Lee" and the
        // heading " joined  Hikers".
        for (int i = 0; i < activity.getTitleDataFeed().length; i++) {
            if (activity.getTitleDataFeed()[i] instanceof UserFeedTitleDataVO) {
                UserFeedTitleDataVO dataObject = (UserFeedTitleDataVO) activity.getTitleDataFeed()[i];
                if (dataObject.getUserTitleData() != null) {
                    // Missing names become empty strings so the text never reads "null". First
                    // "Ann" with a null last name gives "Ann ".
                    String firstName = "";
                    String lastName = "";
                    if (dataObject.getUserTitleData().getFirst_name() != null) {
                        firstName = dataObject.getUserTitleData().getFirst_name();
                    }
                    if (dataObject.getUserTitleData().getLast_name() != null) {
                        lastName = dataObject.getUserTitleData().getLast_name();
                    }
                    // Only entry 0 sets the avatar and the bold name. If entry 0 is a String or a
                    // community, neither is set by this loop.
                    if (i == 0) {
                        LoadImageHelper.getInstance().loadImage(dataObject.getUserTitleData().getProfile_avatar()
                                , mCommentsImgUserprofile, 0, 0);
                        mCommunityStatusName.setText(firstName + " " + lastName);
                    } else {
                        // Later users are appended to the name view with a leading space, in the
                        // content_title color. The clickable span is measured from the same
                        // string, so it covers every character of the appended name.
                        Spannable span = CommonUtils.getColorSpanable(" " + firstName + " " + lastName, R.color.content_title);
                        span.setSpan(new GloClickableSpan(mContext, ConstantValues.SPAN_VIEW_USER_PROFILE),
                                0, (" " + firstName + " " + lastName).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mCommunityStatusName.append(span);
                    }
                } else if (dataObject.getCommunityTitleData() != null) {
                    // The community span carries the activity's details community, the fragment
                    // and the position, so a tap can act on this row. getDetails() is not
                    // null-checked on this path.
                    Spannable span = CommonUtils.getColorSpanable(" " + dataObject.getCommunityTitleData().getName().toString(), R.color.content_title);
                    span.setSpan(new GloClickableSpan(mContext, ConstantValues.SPAN_VIEW_COMMUNITY,
                                    activity.getDetails().getCommunity(), mFragment, mPosition),
                            0, (" " + dataObject.getCommunityTitleData().getName().toString()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    communityheadingText.append(span);
                } else if (dataObject.getmCommentOnPost() != null) {
                    // Comment text is padded with a space on each side so it does not run into
                    // neighbouring entries.
                    communityheadingText.append(" " + dataObject.getmCommentOnPost().getText_2().toString() + " ");
                }
            } else if (activity.getTitleDataFeed()[i] instanceof String) {
                communityheadingText.append(" " + activity.getTitleDataFeed()[i].toString() + " ");
            }
        }
        // LinkMovementMethod is what routes taps in the heading to its ClickableSpans. Without it
        // the community links still render but do not respond.
        communityheadingText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setTime() {
        if (activity.getDetails().getCreated_at() != null) {
            Calendar c = Calendar.getInstance();
            System.out.println("Current time =&gt; " + c.getTime());
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formattedDate = df.format(c.getTime());
            String timeSince = activity.getDetails().getCreated_at().getTime_since() != null ?
                    activity.getDetails().getCreated_at().getTime_since() : "";
            mCommunityStatusTime.setVisibility(View.VISIBLE);
            if (activity.getDetails().getCreated_at().getUnix_time() != null) {
                Date date = new Date(Long.valueOf(activity.getDetails().getCreated_at().getUnix_time()) * 1000);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String formattedDate_final = sdf.format(date);

                try {
                    Date dateSystem = sdf.parse(formattedDate);
                    Date dateServer = sdf.parse(formattedDate_final);
                    long diff = dateSystem.getTime() - dateServer.getTime();

                    long secondsElapsed = (diff / 1000) % 60;
                    long diffMinutes = (diff / (60 * 1000)) % 60;
                    long hour = (diff / (60 * 60 * 1000)) % 24;
                    long day = (diff / (24 * 60 * 60 * 1000));
                    long month = (diff / (30 * 24 * 60 * 60 * 1000)) % 30;
                    long year = (diff / (365 * 24 * 60 * 60 * 1000)) % 365;

                    if (year == 0 && month == 0 && day == 0 && hour < 2) {
                        secondsElapsed = secondsElapsed + (hour * 60 * 60) + (diffMinutes * 60);
                    }


                    String timeSinceString = CommonUtils.getTimeStampString(year, month, day, hour, diffMinutes, secondsElapsed);
                    if (timeSinceString != null)
                        mCommunityStatusTime.setText(timeSinceString);
                    else
                        mCommunityStatusTime.setText(timeSince);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                mCommunityStatusTime.setText(timeSince);
            }
        } else {
            mCommunityStatusTime.setVisibility(View.GONE);
        }
    }

    /**
     * Expects imageData and its user to be non-null, or the click throws a NullPointerException.
     * MainActivity chooses the profile fragment from "launch_fragment_key" and reads the login,
     * the id and the user-feed flag from the bundle stored under "user_feed_key".
     */
    private void launchProfileScreen(Context context, UserFeedVO.Results.Activities.ImageData imageData) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isComingFromUserFeed", true);
        bundle.putString("user_login", imageData.getUser().getLogin());
        bundle.putString("user_id", imageData.getUser().getId());
        Intent myProfileActivity = new Intent(context, MainActivity.class);
        myProfileActivity.putExtra("launch_fragment_key", FragmentOnScreen.MY_PROFILE);
        myProfileActivity.putExtra("user_feed_key", bundle);

        context.startActivity(myProfileActivity);
    }

}
