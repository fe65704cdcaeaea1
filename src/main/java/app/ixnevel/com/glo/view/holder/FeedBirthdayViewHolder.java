/*
 * Binds one feed activity into a RecyclerView row. The activity is a birthday, a wedding
 * anniversary, a service anniversary, or a comment on one of those posts. The constructor caches
 * the row's views once. updateBirthdayView runs on every bind: it picks the icon and action label
 * from the activity type, shows or hides the comment count, builds the title from title-data
 * arrays with clickable name spans, and fills the commenter row only for "Comment on a Post". Taps
 * on the card, the comment count or the action label open the details screen through HomeFragment,
 * and isCommentClick carries which of them was tapped into launchDetailScreen.
 */
package app.ixnevel.com.glo.view.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.app.ConstantValues;
import app.ixnevel.com.glo.common.utility.FragmentOnScreen;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.common.utils.GloClickableSpan;
import app.ixnevel.com.glo.common.utils.LoadImageHelper;
import app.ixnevel.com.glo.common.utils.PrefHelper;
import app.ixnevel.com.glo.common.utils.UserFeedData;
import app.ixnevel.com.glo.view.FontUtility.RalewayBoldTextView;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularTextView;
import app.ixnevel.com.glo.view.activities.CircularImageView;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.fragment.HomeFragment;
import app.ixnevel.com.glo.view.model.vo.UserFeedTitleDataVO;
import app.ixnevel.com.glo.view.model.vo.UserFeedVO;

public class FeedBirthdayViewHolder extends RecyclerView.ViewHolder {

    private final RalewayRegularTextView mFeedBirthdayUserCommented;
    private final CircularImageView mFeedBirthdayUserImage;
    private final RalewayRegularTextView mFeedBirthdayTitle;
    private final RalewayRegularTextView mFeedBirthdayCommentsCount;
    private final View separator;
    private final RalewayRegularTextView mFeedBirthdayCommentsAction;
    private final LinearLayout mFeedBirthdayCommentedWrapper;
    private final CircularImageView mFeedBirthdayCommentedUserImage;
    private final RalewayBoldTextView mFeedBirthdayCommentedUserName;
    private final RalewayRegularTextView mFeedBirthdayCommentedText;
    private final RelativeLayout mFeedBirthdayUpdateWrapper;
    private final ImageView mFeedBirthdayIcon;
    /**
     * Mode constant handed to every GloClickableSpan built here, so all name links in the row
     * behave alike.
     */
    private final int SPAN_VIEW_USER_NAME = ConstantValues.SPAN_VIEW_USER_PROFILE;
    /**
     * Written by each click listener just before it calls launchDetailScreen, which copies it into
     * the "isComment" extra; the write must come first or the extra reports the previous tap.
     */
    private boolean isCommentClick = false;
    private Context mContext;
    /**
     * Verb that prefixes the action label, e.g. "Wish" or "Congratulate"; "Comment" marks the
     * current user's own event and is shown without a name.
     */
    private String wishString = "Wish";
    /**
     * Used instead of the context to start the details screen, so the result returns to this
     * fragment.
     */
    private HomeFragment mFragment;

    /**
     * Looks up every child view once so that binds don't search the hierarchy again; each cast
     * assumes the layout uses the matching widget class for that id.
     */
    public FeedBirthdayViewHolder(HomeFragment fragment, View itemView, Context context) {
        super(itemView);

        this.mContext = context;
        this.mFragment = fragment;
        mFeedBirthdayUserCommented = (RalewayRegularTextView) itemView.findViewById(R.id.feed_users_commented_TV);
        mFeedBirthdayUserImage = (CircularImageView) itemView.findViewById(R.id.feed_img_userprofile);
        mFeedBirthdayTitle = (RalewayRegularTextView) itemView.findViewById(R.id.feed_birthday_status_TV);
        mFeedBirthdayCommentsCount = (RalewayRegularTextView) itemView.findViewById(R.id.feed_no_comments_TV);
        separator = itemView.findViewById(R.id.below_seperator);
        mFeedBirthdayUpdateWrapper = (RelativeLayout) itemView.findViewById(R.id.feed_birthday_wrapper);
        mFeedBirthdayCommentsAction = (RalewayRegularTextView) itemView.findViewById(R.id.feed_wish_action);

        mFeedBirthdayCommentedWrapper = (LinearLayout) itemView.findViewById(R.id.feed_birthday_commented_wrapper);
        mFeedBirthdayCommentedUserImage = (CircularImageView) itemView.findViewById(R.id.feed_commented_user_IV);
        mFeedBirthdayCommentedUserName = (RalewayBoldTextView) itemView.findViewById(R.id.feed_commented_user_name_TV);
        mFeedBirthdayCommentedText = (RalewayRegularTextView) itemView.findViewById(R.id.feed_user_comment_TV);
        mFeedBirthdayIcon = (ImageView) itemView.findViewById(R.id.feed_birthday_IV);
    }

    public void updateBirthdayView(final UserFeedVO.Results.Activities activity, int position) {

        if (activity == null)
            return;

        // the holder is recycled, so start from the default action label
        wishString = "Wish";

        // The top avatar always comes from the activity's image_data user, whatever the activity
        // type.
        LoadImageHelper.getInstance().loadImage(activity.getImage_data().getUser().getProfile_avatar(), mFeedBirthdayUserImage, 0, 0);

        String activityType = activity.getActivity_type();

        // The icon follows the event type. The current user's own event is checked after it, so it
        // always gets the plain "Comment" label whatever the event is.
        if (activityType.equalsIgnoreCase("Service Anniversary")) {
            wishString = "Congratulate";
            mFeedBirthdayIcon.setImageResource(R.drawable.ic_service_anvr_activity);
        } else if (activityType.equalsIgnoreCase("Wedding Anniversary")) {
            mFeedBirthdayIcon.setImageResource(R.drawable.ic_anniversary_new);
        } else if (activityType.equalsIgnoreCase("Birthday")) {
            mFeedBirthdayIcon.setImageResource(R.drawable.ic_birthday_activity);
        } else if(activityType.equalsIgnoreCase("Comment on a Post")){

            // For a comment, the icon follows the commented post's type, whose spellings
            // ("ServiceAnniversary", "Anniversary") differ from the activity type strings above.
            if (activity.getDetails().getPost().getType().equalsIgnoreCase("ServiceAnniversary")) {
                wishString = "Congratulate";
                mFeedBirthdayIcon.setImageResource(R.drawable.ic_service_anvr_activity);
            } else if (activity.getDetails().getPost().getType().equalsIgnoreCase("Anniversary")) {
                mFeedBirthdayIcon.setImageResource(R.drawable.ic_anniversary_new);
            } else if (activity.getDetails().getPost().getType().equalsIgnoreCase("Birthday")) {
                mFeedBirthdayIcon.setImageResource(R.drawable.ic_birthday_activity);
            }
        }
        // Compares the stored login with the post's target user ignoring case; a match replaces
        // any verb chosen above.
        if (PrefHelper.getInstance().getValue("userName").equalsIgnoreCase(activity.getDetails().getPost().getTarget_user().getLogin())) {
            wishString = "Comment";
        }

        // The action label is shown only when the server allows commenting on this activity.
        if (activity.getDetails().isCan_comment()) {
            mFeedBirthdayCommentsAction.setVisibility(View.VISIBLE);

            if (activity.getDetails().getPost().getTarget_user() != null
                    && activity.getDetails().getPost().getTarget_user().getFirst_name() != null) {
                // A first name longer than one character is used alone, e.g. "Wish Anna"; a
                // one-letter first name gets the last name too, e.g. first "A", last "Smith" gives
                // "Congratulate A Smith".
                if (activity.getDetails().getPost().getTarget_user().getFirst_name().toString().length() > 1) {
                    if (!wishString.equalsIgnoreCase("Comment")) {
                        mFeedBirthdayCommentsAction.setText(wishString + " " + activity.getDetails().getPost().getTarget_user().getFirst_name());
                    }else{
                        mFeedBirthdayCommentsAction.setText(wishString);
                    }
                } else {
                    if (!wishString.equalsIgnoreCase("Comment")) {
                        mFeedBirthdayCommentsAction.setText(wishString + " " + activity.getDetails().getPost().getTarget_user().getFirst_name() + " "
                                + activity.getDetails().getPost().getTarget_user().getLast_name());
                    }else{
                        mFeedBirthdayCommentsAction.setText(wishString);
                    }
                }
            }
        } else {
            // The count and separator are shown again just below when there are comments, so only
            // the action label stays hidden on this path then.
            mFeedBirthdayCommentsCount.setVisibility(View.GONE);
            mFeedBirthdayCommentsAction.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
        }

        // A count of zero or less hides both the count and its separator, even when the action
        // label is visible.
        if (activity.getDetails().getComments_count() <= 0) {
            mFeedBirthdayCommentsCount.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
        } else {
            mFeedBirthdayCommentsCount.setVisibility(View.VISIBLE);
            // For 3 comments this renders a bold "3" followed by " Comments" in smaller text.
            mFeedBirthdayCommentsCount.setText(Html.fromHtml("<b>" + activity.getDetails().getComments_count() + "</b><small> Comments</small>"));
            separator.setVisibility(View.VISIBLE);
            mFeedBirthdayCommentsCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isCommentClick = false;
                    // The index is looked up in the shared feed list at tap time, using the list's
                    // equality check; indexOf gives -1 when the activity is no longer in that
                    // list.
                    int clickedPosition = UserFeedData.getInstance().getUserFeed().indexOf(activity);

                    launchDetailScreen(clickedPosition);
                }
            });
        }

        // Re-set on every bind, so the listener always holds the activity currently bound to this
        // recycled holder.
        mFeedBirthdayCommentsAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks this as an action-label tap, so the details screen is told it was opened
                // to comment.
                isCommentClick = true;
                int clickedPosition = UserFeedData.getInstance().getUserFeed().indexOf(activity);

                launchDetailScreen(clickedPosition);
            }
        });


        // Only comments on a post show the commenter row and take the title from the post; every
        // other type builds the title from the activity itself below.
        if (activity.getActivity_type().equalsIgnoreCase("Comment on a Post")) {
            mFeedBirthdayUserCommented.setVisibility(View.VISIBLE);
            mFeedBirthdayCommentedWrapper.setVisibility(View.VISIBLE);

            // Cleared first because the loop only appends, and a recycled view still holds the
            // previous row's text.
            mFeedBirthdayTitle.setText("");

            // Entries are joined by one space. A UserFeedTitleDataVO becomes a coloured, clickable
            // full name and a String is added as is. Any other entry type adds only its separating
            // space. Example: [user Ann Lee, "turns 30 today"] shows "Ann Lee turns 30 today",
            // with "Ann Lee" linking to her profile.
            for (int i = 0; i < activity.getDetails().getPost().getTitleDataFeed().length; i++) {

                if (i != 0)
                    mFeedBirthdayTitle.append(" ");

                if (activity.getDetails().getPost().getTitleDataFeed()[i] instanceof UserFeedTitleDataVO) {
                    UserFeedTitleDataVO mUserFeedTitleData = (UserFeedTitleDataVO) activity.getDetails().getPost().getTitleDataFeed()[i];
                    final String userName = mUserFeedTitleData.getUserTitleData().getFirst_name() + " " + mUserFeedTitleData.getUserTitleData().getLast_name();

                    Spannable spannable = CommonUtils.getColorSpanable(userName, R.color.content_title);

                    // The span covers the whole "first last" string, from 0 to its length, so a
                    // tap anywhere on the name triggers it.
                    spannable.setSpan(new GloClickableSpan(mContext, mUserFeedTitleData.getUserTitleData().getLogin(), mUserFeedTitleData.getUserTitleData().getId(),
                            SPAN_VIEW_USER_NAME), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    mFeedBirthdayTitle.append(spannable);
                } else if (activity.getDetails().getPost().getTitleDataFeed()[i] instanceof String) {

                    mFeedBirthdayTitle.append(activity.getDetails().getPost().getTitleDataFeed()[i].toString());

                }
            }

            // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans,
            // and the names would not respond.
            mFeedBirthdayTitle.setMovementMethod(LinkMovementMethod.getInstance());

            final String commentedUserName = activity.getDetails().getComment().getUser().getFirst_name() + " " + activity.getDetails().getComment().getUser().getLast_name();

            mFeedBirthdayCommentedUserName.setText(commentedUserName);

            // The profile opened is the activity's image_data user, the same one whose avatar is
            // loaded at the top, not the comment's user object.
            mFeedBirthdayCommentedUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchProfileScreen(activity);
                }
            });

            // Html.fromHtml renders markup in the comment body; when the body is null the text
            // view is left as it was.
            if (activity.getDetails().getComment().getBody() != null) {
                mFeedBirthdayCommentedText.setText(Html.fromHtml(activity.getDetails().getComment().getBody()));
            }

            LoadImageHelper.getInstance().loadImage(activity.getDetails().getComment().getUser().getProfile_avatar(), mFeedBirthdayCommentedUserImage, 0, 0);

            mFeedBirthdayUserCommented.setText("");

            // Same joining as the post title, except that a UserFeedTitleDataVO without user data
            // falls back to its comment-on-post text_2, and one with neither adds nothing.
            for (int i = 0; i < activity.getTitleDataFeed().length; i++) {

                if (i != 0)
                    mFeedBirthdayUserCommented.append(" ");

                if (activity.getTitleDataFeed()[i] instanceof UserFeedTitleDataVO) {
                    UserFeedTitleDataVO mUserFeedTitleData = (UserFeedTitleDataVO) activity.getTitleDataFeed()[i];

                    if (mUserFeedTitleData.getUserTitleData() != null) {
                        final String userName = mUserFeedTitleData.getUserTitleData().getFirst_name() + " " + mUserFeedTitleData.getUserTitleData().getLast_name();

                        Spannable spannable = CommonUtils.getColorSpanable(userName, R.color.content_title);

                        spannable.setSpan(new GloClickableSpan(mContext, mUserFeedTitleData.getUserTitleData().getLogin(), mUserFeedTitleData.getUserTitleData().getId(),
                                SPAN_VIEW_USER_NAME), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        mFeedBirthdayUserCommented.append(spannable);
                    } else if (mUserFeedTitleData.getmCommentOnPost() != null) {
                        mFeedBirthdayUserCommented.append(mUserFeedTitleData.getmCommentOnPost().getText_2().toString());
                    }

                } else if (activity.getTitleDataFeed()[i] instanceof String) {

                    mFeedBirthdayUserCommented.append(activity.getTitleDataFeed()[i].toString());

                }
            }

            mFeedBirthdayUserCommented.setMovementMethod(LinkMovementMethod.getInstance());


        } else {
            mFeedBirthdayUserCommented.setVisibility(View.GONE);
            mFeedBirthdayCommentedWrapper.setVisibility(View.GONE);

            // In this branch a space is appended before every entry, including the first, so the
            // title starts with a space: [user Ann Lee, "has a birthday"] gives " Ann Lee has a
            // birthday".
            mFeedBirthdayTitle.setText("");
            for (int i = 0; i < activity.getTitleDataFeed().length; i++) {

                mFeedBirthdayTitle.append(" ");

                if (activity.getTitleDataFeed()[i] instanceof UserFeedTitleDataVO) {
                    UserFeedTitleDataVO mUserFeedTitleData = (UserFeedTitleDataVO) activity.getTitleDataFeed()[i];

                    final String userName = mUserFeedTitleData.getUserTitleData().getFirst_name() + " " + mUserFeedTitleData.getUserTitleData().getLast_name();

                    Spannable spannable = CommonUtils.getColorSpanable(userName, R.color.content_title);

                    spannable.setSpan(new GloClickableSpan(mContext, mUserFeedTitleData.getUserTitleData().getLogin(), mUserFeedTitleData.getUserTitleData().getId(),
                            SPAN_VIEW_USER_NAME), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    mFeedBirthdayTitle.append(spannable);

                } else if (activity.getTitleDataFeed()[i] instanceof String) {

                    mFeedBirthdayTitle.append(activity.getTitleDataFeed()[i].toString());

                }
            }

            mFeedBirthdayTitle.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // A tap anywhere else on the card opens the same details screen, but as a plain view
        // rather than for commenting.
        mFeedBirthdayUpdateWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCommentClick = false;

                int clickedPosition = UserFeedData.getInstance().getUserFeed().indexOf(activity);

                launchDetailScreen(clickedPosition);
            }
        });


    }

    /**
     * Packs the user's login and id into a bundle under "user_feed_key" and asks MainActivity to
     * show the profile fragment. It is started from the holder's context, so no result comes back.
     */
    public void launchProfileScreen(UserFeedVO.Results.Activities activity) {

        Bundle bundle = new Bundle();
        bundle.putBoolean("isComingFromUserFeed", true);
        bundle.putString("user_login", activity.getImage_data().getUser().getLogin());
        bundle.putString("user_id", activity.getImage_data().getUser().getId());

        // The application context only resolves the MainActivity component; the launch itself
        // still goes through mContext.
        Intent myProfileActivity = new Intent(mContext.getApplicationContext(), MainActivity.class);
        myProfileActivity.putExtra("launch_fragment_key", FragmentOnScreen.MY_PROFILE);
        myProfileActivity.putExtra("user_feed_key", bundle);
        mContext.startActivity(myProfileActivity);

    }

    /**
     * Sends the feed index, the comment flag and "isLocallyAdded" false to MainActivity, which
     * opens the wish details fragment. A position of -1 is passed through unchanged when the
     * activity was not found in the shared list.
     */
    public void launchDetailScreen(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putBoolean("isComment", isCommentClick);
        bundle.putBoolean("isLocallyAdded", false);


        Intent detailsActivity = new Intent(mContext.getApplicationContext(), MainActivity.class);
        detailsActivity.putExtra("launch_fragment_key", FragmentOnScreen.WISH_DETAILS);
        detailsActivity.putExtra("data", bundle);
        // Starting through the fragment delivers the outcome to HomeFragment's onActivityResult
        // under DETAILS_ACTIVITY_REQUEST_CODE.
        mFragment.startActivityForResult(detailsActivity, ConstantValues.DETAILS_ACTIVITY_REQUEST_CODE);
    }
}
