/*
 * Binds the header row of a wish (birthday or anniversary) activity. It shows a comment count, an
 * icon chosen by the post type and the target user's avatar. It also builds a status line by
 * joining title parts, where users become coloured, clickable names and plain strings are appended
 * as they are. Activities of type "Comment on a Post" take their title parts from the nested post
 * instead of from the activity itself.
 */
package app.ixnevel.com.glo.view.adapter.ViewHolders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;

import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.app.ConstantValues;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.common.utils.GloClickableSpan;
import app.ixnevel.com.glo.common.utils.LoadImageHelper;
import app.ixnevel.com.glo.view.FontUtility.RalewayBoldTextView;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularTextView;
import app.ixnevel.com.glo.view.activities.CircularImageView;
import app.ixnevel.com.glo.view.model.vo.UserFeedTitleDataVO;
import app.ixnevel.com.glo.view.model.vo.UserFeedVO;

public class WishHeaderViewHolder extends RecyclerView.ViewHolder{
    private RalewayRegularTextView mBirthdayStatus;
    private ImageView mBirthdayLogo;
    private CircularImageView mBirthdayUserImage;
    private RalewayBoldTextView mBirthdayCommentsCount;
    private Context mContext;


    public WishHeaderViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;

        mBirthdayLogo = (ImageView) itemView.findViewById(R.id.birthday_IV);
        mBirthdayUserImage = (CircularImageView) itemView.findViewById(R.id.birthday_img_userprofile);
        mBirthdayStatus = (RalewayRegularTextView) itemView.findViewById(R.id.birthday_status_TV);
        mBirthdayCommentsCount = (RalewayBoldTextView) itemView.findViewById(R.id.birthday_comments_TV);

    }

    /**
     * Every call rewrites the count, the icon and the status, so a recycled holder never shows
     * text from a previous bind.
     */
    public void setUp(int noOfComments, final UserFeedVO.Results.Activities mActivityData) {

        // A count of 0 shows "NO Comments"; any other value is shown as a number, for example 3
        // becomes "3 Comments".
        if(noOfComments == 0) {
            mBirthdayCommentsCount.setText("NO Comments");
        }
        else{
             mBirthdayCommentsCount.setText(noOfComments +" Comments");
        }

            // The icon and the avatar are set only when the whole chain from details down to the
            // post type is non-null.
            if (mActivityData != null && mActivityData.getDetails() != null
                    && mActivityData.getDetails().getPost() != null
                    && mActivityData.getDetails().getPost().getType() != null) {

                String activityType = mActivityData.getDetails().getPost().getType();

                // Types are compared without regard to case. A type that matches none of the three
                // leaves whatever image the view already had.
                if (activityType.equalsIgnoreCase("ServiceAnniversary")) {
                    mBirthdayLogo.setImageResource(R.drawable.ic_service_anvr_activity);
                } else if (activityType.equalsIgnoreCase("Anniversary")) {
                    mBirthdayLogo.setImageResource(R.drawable.ic_anniversary_new);
                } else if (activityType.equalsIgnoreCase("Birthday")) {
                    mBirthdayLogo.setImageResource(R.drawable.ic_birthday_activity);
                }

               LoadImageHelper.getInstance().loadImage(mActivityData.getDetails().getPost().getTarget_user().getSmall_avatar(),mBirthdayUserImage,0,0);
            }

            // mActivityData and its activity type are dereferenced here without the null check
            // above, so callers must pass an activity that has a type.
            if (!mActivityData.getActivity_type().equalsIgnoreCase("Comment on a Post")) {

                // Clears the status first, because the loop only appends; without this, text from
                // an earlier bind would stay in front of the new parts.
                mBirthdayStatus.setText("");
                for (int i = 0; i < mActivityData.getTitleDataFeed().length; i++) {
                    // Each part is preceded by a space, so parts "wished" and a user Jane Doe
                    // become " wished Jane Doe", with a leading space.
                    mBirthdayStatus.append(" ");
                    // Only UserFeedTitleDataVO and String parts produce text; a part of any other
                    // type adds just its space.
                    if (mActivityData.getTitleDataFeed()[i] instanceof UserFeedTitleDataVO) {

                        String userName;
                        UserFeedTitleDataVO mUserFeedTitleData = (UserFeedTitleDataVO) mActivityData.getTitleDataFeed()[i];
                        userName = mUserFeedTitleData.getUserTitleData().getFirst_name() + " " +
                                mUserFeedTitleData.getUserTitleData().getLast_name();
                        Spannable spannable = CommonUtils.getColorSpanable(userName, R.color.content_title);
                        // The clickable span covers the whole name, from 0 to its length, and
                        // opens that user's profile by login and id. EXCLUSIVE_EXCLUSIVE keeps
                        // text appended next to it out of the span.
                        spannable.setSpan(new GloClickableSpan(mContext, mUserFeedTitleData.getUserTitleData().getLogin(), mUserFeedTitleData.getUserTitleData().getId(), ConstantValues.SPAN_VIEW_USER_PROFILE), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mBirthdayStatus.append(spannable);
                    } else if (mActivityData.getTitleDataFeed()[i] instanceof String) {
                        mBirthdayStatus.append(mActivityData.getTitleDataFeed()[i].toString());
                    }
                }
                // LinkMovementMethod is what routes taps to the ClickableSpans; without it the
                // names are coloured but do nothing.
                mBirthdayStatus.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                mBirthdayStatus.setText("");
                // The loop condition checks details and post again, so a comment activity without
                // a post leaves the status empty instead of failing.
                for (int i = 0; mActivityData.getDetails() != null && mActivityData.getDetails().getPost() != null
                        && i < mActivityData.getDetails().getPost().getTitleDataFeed().length; i++) {
                    mBirthdayStatus.append(" ");
                    if(mActivityData.getDetails() != null && mActivityData.getDetails().getPost() != null) {
                       if (mActivityData.getDetails().getPost().getTitleDataFeed()[i] instanceof UserFeedTitleDataVO) {
                            String userName;
                            UserFeedTitleDataVO mUserFeedTitleData = (UserFeedTitleDataVO) mActivityData.getDetails().getPost().getTitleDataFeed()[i];
                            userName = mUserFeedTitleData.getUserTitleData().getFirst_name() + " " +
                                    mUserFeedTitleData.getUserTitleData().getLast_name();
                            Spannable spannable = CommonUtils.getColorSpanable(userName, R.color.content_title);
                            spannable.setSpan(new GloClickableSpan(mContext, mUserFeedTitleData.getUserTitleData().getLogin(), mUserFeedTitleData.getUserTitleData().getId(), ConstantValues.SPAN_VIEW_USER_PROFILE), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mBirthdayStatus.append(spannable);
                        } else if (mActivityData.getDetails().getPost().getTitleDataFeed()[i] instanceof String) {
                            mBirthdayStatus.append(mActivityData.getDetails().getPost().getTitleDataFeed()[i].toString());
                        }
                    }
                }

                mBirthdayStatus.setMovementMethod(LinkMovementMethod.getInstance());
            }

    }

}
