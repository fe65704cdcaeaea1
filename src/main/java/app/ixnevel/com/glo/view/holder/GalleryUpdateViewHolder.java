/*
 * Binds one home-feed activity into a RecyclerView row and sends taps on the row to other screens.
 * The constructor looks up every child view once. updateStatusView runs on each bind and fills the
 * row: author name or linked name row, time text, like and comment counts, up to three attachment
 * thumbnails, and for "Comment on a Post" items a block showing the commenter. It also attaches
 * fresh click listeners that capture that bind's activity and position. Taps go to
 * HomeFragment.addLikes, to launchDetailScreen (started for a result through the fragment), or to
 * launchProfileScreen (started through the context). isCommentClick is the one piece of mutable
 * state the listeners share.
 */
package app.ixnevel.com.glo.view.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;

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
import app.ixnevel.com.glo.view.fragment.HomeFragment;
import app.ixnevel.com.glo.view.model.vo.UserFeedDetailsVO;
import app.ixnevel.com.glo.view.model.vo.UserFeedTitleDataVO;
import app.ixnevel.com.glo.view.model.vo.UserFeedVO;
import app.ixnevel.com.glo.view.views.CollectionImageThumbView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * View holder for gallery update feed items.
 */
public class GalleryUpdateViewHolder
        extends RecyclerView.ViewHolder {

    private UserFeedVO.Results.Activities[] activitiesList;
    private int USER_PROFILE = 0;
    private int COMMENT_POST = 1;
    private HomeFragment mFragment;
    private final CircularImageView mFeedUserImage;
    private final LinearLayout mFeedStatusAction;
    private final RalewayBoldTextView mFeedUserName;
    private final RalewayRegularTextView mFeedUserNameWallPost;
    private final LinearLayout separator;
    private final LinearLayout mDotSeparator;
    private final RalewayRegularTextView mFeedStatusText;
    private final RalewayRegularTextView mFeedLikesCount;
    private final RalewayRegularTextView mFeedCommentsCount;
    private final RalewayRegularTextView mFeedLikesCommentsSeparator;
    /**
     * Container of the three thumbnail slots below; slots are filled in attachment order, index 0
     * into the first slot, 1 into the second and 2 into the third.
     */
    LinearLayout image_container;
    CollectionImageThumbView collectionImageThumbView1;
    CollectionImageThumbView collectionImageThumbView2;
    CollectionImageThumbView collectionImageThumbView3;
    private Context mContext;
    private final RalewayRegularTextView mFeedLikesAction;
    private final RalewayRegularTextView mFeedCommentsAction;
    private final RalewayRegularTextView mFeedTimeSince;
    private final RalewayRegularTextView mFeedCommentPost;
    private final LinearLayout mFeedSelfCommentWrapper;
    private final CircularImageView mFeedCommentedUserImage;
    private final RalewayBoldTextView mFeedCommentedUserName;
    private final RalewayRegularTextView mFeedCommentedText;

    private boolean isCommentClick = false; //tells the detail screen whether the action came from the comment button
    /**
     * Tag handed to every GloClickableSpan built in this holder for a linked user name.
     */
    private final int SPAN_VIEW_USER_NAME = ConstantValues.SPAN_VIEW_USER_PROFILE;

    /**
     * Constructor.
     *
     * @param fragment A reference to HomeFragment class
     * @param view     The inflated view of the display element.
     * @param ctx      The context used for spans and launching screens.
     */
    public GalleryUpdateViewHolder(final HomeFragment fragment,
                                   final View view,
                                   Context ctx) {
        // Every child view is looked up here once, so binds only set content and visibility. The
        // thumbnail slots are searched inside image_container rather than in the whole row.
        super(view);
        mContext = ctx;
        mFragment = fragment;
        mFeedUserImage = (CircularImageView) view.findViewById(R.id.feed_img_user);
        mFeedStatusAction =
                (LinearLayout) view.findViewById(R.id.feed_status_action);
        mFeedUserName = (RalewayBoldTextView) view.findViewById(R.id.feed_user_name);
        mFeedUserNameWallPost = (RalewayRegularTextView) view.findViewById(R.id.feed_user_name_wall_post);
        separator = (LinearLayout) view.findViewById(R.id.below_seperator);
        mDotSeparator = (LinearLayout) view.findViewById(R.id.dot_seperator);
        mFeedStatusText = (RalewayRegularTextView) view.findViewById(R.id.feed_status_text);
        mFeedLikesCount = (RalewayRegularTextView) view.findViewById(R.id.feed_likes_count);
        mFeedCommentsCount = (RalewayRegularTextView) view.findViewById(R.id.feed_comments_count);
        mFeedLikesCommentsSeparator = (RalewayRegularTextView) view.findViewById(R.id.feed_likes_comments_separator);
        image_container = (LinearLayout) view.findViewById(R.id.image_container);
        collectionImageThumbView1 = (CollectionImageThumbView) image_container.findViewById(R.id.image_one);
        collectionImageThumbView2 = (CollectionImageThumbView) image_container.findViewById(R.id.image_two);
        collectionImageThumbView3 = (CollectionImageThumbView) image_container.findViewById(R.id.image_three);
        mFeedLikesAction = (RalewayRegularTextView) view.findViewById(R.id.feed_like_action);
        mFeedCommentsAction = (RalewayRegularTextView) view.findViewById(R.id.feed_comment_action);
        mFeedTimeSince = (RalewayRegularTextView) view.findViewById(R.id.feed_time_since);
        mFeedCommentPost = (RalewayRegularTextView) view.findViewById(R.id.feed_users_commented_TV);
        mFeedSelfCommentWrapper = (LinearLayout) view.findViewById(R.id.feed_self_comment_wrapper);
        mFeedCommentedUserImage = (CircularImageView) view.findViewById(R.id.feed_commented_user_IV);
        mFeedCommentedUserName = (RalewayBoldTextView) view.findViewById(R.id.feed_commented_user_name_TV);
        mFeedCommentedText = (RalewayRegularTextView) view.findViewById(R.id.feed_user_comment_TV);

    }

    /**
     * This method updates the view depending on the activity object.
     *
     * @param activity Instance of Activities
     * @param position Adapter position of the item
     */
    public void updateStatusView(final UserFeedVO.Results.Activities activity,
                                 final int position) {
        // A null activity, details or post returns before anything is touched, so the row keeps
        // whatever an earlier bind left in it.
        if (activity == null || activity.getDetails() == null || activity.getDetails().getPost() == null) return;
        final UserFeedDetailsVO.Post activityPost = activity.getDetails().getPost();

        final String postId = Integer.toString(activity.getId());

        LoadImageHelper.getInstance().loadImage(activity.getImage_data().getUser().getProfile_avatar(),
                mFeedUserImage, 0, 0);


        // Any type other than "Comment" (case-insensitive, so "Comment on a Post" lands here too)
        // shows the plain author name. "Comment" builds a linked name row from the activity's
        // title data instead.
        if (!activity.getActivity_type().equalsIgnoreCase("Comment")){
            mFeedUserName.setVisibility(View.VISIBLE);
            mFeedUserNameWallPost.setVisibility(View.GONE);
            // A null first or last name becomes "", so a user with only a first name shows as "Ann
            // " with a trailing space.
            String firstName = (activity.getImage_data().getUser().getFirst_name() != null)
                    ? activity.getImage_data().getUser().getFirst_name() : "";
            String lastName = (activity.getImage_data().getUser().getLast_name() != null) ? activity.getImage_data().getUser().getLast_name() : "";
            mFeedUserName.setText(firstName + " " + lastName);
        }else {
            mFeedUserName.setVisibility(View.GONE);
            mFeedUserNameWallPost.setVisibility(View.VISIBLE);
            mFeedUserNameWallPost.setText("");
            // Reads exactly the first three title entries, so the array must hold at least three.
            // A space goes before every entry after the first, even one that is neither type and
            // adds nothing. For example, [user A, "commented on", user B] gives "A commented on
            // B", with both names linked.
            for (int i = 0; i < 3; i++) {
                if (i != 0) mFeedUserNameWallPost.append(" ");

                if (activity.getTitleDataFeed()[i] instanceof UserFeedTitleDataVO) {
                    final UserFeedTitleDataVO mUserFeedTitleData = (UserFeedTitleDataVO) activity.getTitleDataFeed()[i];
                    String userName = mUserFeedTitleData.getUserTitleData().getFirst_name() + " " +
                            mUserFeedTitleData.getUserTitleData().getLast_name();
                    // The full "first last" name is coloured, then a clickable span covering the
                    // same characters is laid over it, so a tap on the name opens that user's
                    // profile.
                    Spannable spannable = CommonUtils.getColorSpanable(userName, R.color.content_title);

                    spannable.setSpan(new GloClickableSpan(mContext,
                            mUserFeedTitleData.getUserTitleData().getLogin(), mUserFeedTitleData.getUserTitleData().getId(),SPAN_VIEW_USER_NAME), 0,
                            userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    mFeedUserNameWallPost.append(spannable);
                }


                else if (activity.getTitleDataFeed()[i] instanceof String) {
                    mFeedUserNameWallPost.append((String)activity.getTitleDataFeed()[i]);
                }
            }
            // Without LinkMovementMethod the TextView ignores taps on ClickableSpans, and the
            // appended names would not respond.
            mFeedUserNameWallPost.setMovementMethod(LinkMovementMethod.getInstance());

        }
        if (activity.getDetails() != null && activity.getDetails().getCreated_at() != null) {
            mFeedTimeSince.setText(activity.getDetails().getCreated_at().getTime_since());
        }
        // Likes section. The action is reset to enabled and fully opaque here because the like
        // click handler dims it to 0.4 and disables it. A reused row would otherwise keep that
        // state.
        if (activity.getDetails().isCan_like()) {
            mFeedLikesAction.setEnabled(true);
            mFeedLikesAction.setAlpha(1f);
            mFeedLikesCount.setVisibility(View.VISIBLE);
            mFeedLikesAction.setVisibility(View.VISIBLE);
            if (activity.getDetails().getLikes_count() == 0) {
                mFeedLikesCount.setVisibility(View.GONE);
                mFeedLikesCommentsSeparator.setVisibility(View.GONE);
            } else {
                // The count is bold with a small label, for example 5 becomes "5 likes" with the 5
                // in bold.
                mFeedLikesCount.setText(Html.fromHtml("<b>" + activity.getDetails().getLikes_count() + "</b><small> likes</small>"));
            }

            // Once the user has liked, the filled icon is shown and the action is disabled, so no
            // second like can be sent from this row.
            if (activity.getDetails().isHas_liked()) {
                mFeedLikesAction.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_liked, 0, 0, 0);
                mFeedLikesAction.setEnabled(false);
            } else {
                mFeedLikesAction.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like, 0, 0, 0);
                mFeedLikesAction.setEnabled(true);
            }

        } else {
            mFeedLikesCount.setVisibility(View.GONE);
            mFeedLikesAction.setVisibility(View.GONE);
        }


        // Comments section, built the same way as likes. A zero count also hides the
        // likes/comments separator.
        if (activity.getDetails().isCan_comment()) {
            mFeedCommentsCount.setVisibility(View.VISIBLE);
            mFeedCommentsAction.setVisibility(View.VISIBLE);

            if (activity.getDetails().getComments_count() == 0) {
                mFeedCommentsCount.setVisibility(View.GONE);
                mFeedLikesCommentsSeparator.setVisibility(View.GONE);
            } else {
                mFeedCommentsCount.setVisibility(View.VISIBLE);
                mFeedCommentsCount.setText(Html.fromHtml("<b>" + activity.getDetails().getComments_count() + "</b><small> Comments</small>"));
            }
        } else {
            mFeedCommentsCount.setVisibility(View.GONE);
            mFeedCommentsAction.setVisibility(View.GONE);
        }

        // The dot separator and the line below the counts appear when at least one count is
        // positive. For example, likes 3 and comments 0 shows "3 likes", hides the comment count
        // and the middle separator, and keeps both outer separators.
        if (activity.getDetails().getLikes_count() == 0 && activity.getDetails().getComments_count() == 0) {
            mDotSeparator.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
        } else {
            mDotSeparator.setVisibility(View.VISIBLE);
            separator.setVisibility(View.VISIBLE);
        }
        // The separator between the two counts appears only when both are positive, because each
        // zero branch above hides it.
        if (activity.getDetails().getLikes_count() > 0 && activity.getDetails().getComments_count() > 0) {
            mFeedLikesCommentsSeparator.setVisibility(View.VISIBLE);
        }

        //if there are attachments
        if (activityPost.getAttachments() != null && activityPost.getAttachments().length > 0) {
            UserFeedDetailsVO.Post.Attachments[] attachements = activityPost.getAttachments();

            int len;
            // Caps the slots used at three. For five attachments len is 3 and the last slot
            // carries the "+2" overlay below.
            if (attachements.length > 3) {
                len = 3;
            } else {
                len = attachements.length;
            }

            for (int i = 0; i < len; i++) {
                UserFeedDetailsVO.Post.Attachments imageAttachment = attachements[i];
                switch (i) {
                    case 0:
                        if (collectionImageThumbView1 != null) {
                            updateImages(imageAttachment, collectionImageThumbView1);
                        }
                        collectionImageThumbView1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // isCommentClick is shared by all listeners and read by
                                // launchDetailScreen, so each listener sets it just before the
                                // call. This one opens the detail screen in normal mode.
                                isCommentClick = false;
                                launchDetailScreen(position);
                            }
                        });
                        break;
                    case 1:
                        if (collectionImageThumbView1 != null) {
                            updateImages(imageAttachment, collectionImageThumbView2);
                        }
                        collectionImageThumbView2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isCommentClick = false;
                                launchDetailScreen(position);
                            }
                        });
                        break;
                    case 2:
                        if (collectionImageThumbView1 != null) {
                            updateImages(imageAttachment, collectionImageThumbView3);
                        }
                        collectionImageThumbView3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isCommentClick = false;
                                launchDetailScreen(position);
                            }
                        });
                        // More attachments than slots turns the third thumbnail into a counter.
                        // Its overlay shows "+N" (N = total − 3) and the play icon is swapped for
                        // the ic_date drawable. This replaces what updateImages just set for that
                        // slot.
                        if (attachements.length > len) {
                            collectionImageThumbView3.getVideoOverlay().setVisibility(View.VISIBLE);
                            collectionImageThumbView3.getTextOverLay().setText("+" + (attachements.length - len));
                            collectionImageThumbView3.getTextOverLay().setVisibility(View.VISIBLE);
                            collectionImageThumbView3.getImagePlayIcon().setImageResource(R.drawable.ic_date);
                        } else {
                            collectionImageThumbView3.getVideoOverlay().setVisibility(View.GONE);

                        }
                        break;
                }

            }

        }

        // "Comment on a Post" shows the commented post's author row and status text, plus a block
        // with the commenter's avatar, name and comment body. The comment and its user must be
        // present, since none of them is null-checked.
        if (activity.getActivity_type().equalsIgnoreCase("Comment on a Post")) {
            mFeedCommentPost.setVisibility(View.VISIBLE);
            mFeedSelfCommentWrapper.setVisibility(View.VISIBLE);
            mFeedStatusText.setVisibility(View.VISIBLE);
            LoadImageHelper.getInstance().loadImage(activity.getDetails().getComment().getUser().getProfile_avatar(),
                    mFeedCommentedUserImage, 0, 0);
            mFeedCommentedUserName.setText(activity.getDetails().getComment().getUser().getFirst_name()
                    + " " + activity.getDetails().getComment().getUser().getLast_name());

            mFeedCommentedUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // true makes launchProfileScreen skip the post-author lookup and open the
                    // profile built from the activity's image_data user.
                    launchProfileScreen(activity, true);
                }
            });
            if (activity.getDetails().getComment().getBody() != null) {
                // The body is parsed as HTML. A null body leaves whatever text this view held
                // before.
                mFeedCommentedText.setText(Html.fromHtml(activity.getDetails().getComment().getBody()));
            }

            mFeedCommentPost.setText("");
            mFeedStatusText.setText("");
            mFeedUserName.setText("");

            if (activity.getDetails().getPost().getType().equalsIgnoreCase("WallPost")
                    || activity.getDetails().getPost().getType().equalsIgnoreCase("AppreciationPost")) {
                mFeedUserName.setVisibility(View.GONE);
                mFeedUserNameWallPost.setVisibility(View.VISIBLE);
                mFeedUserNameWallPost.setText("");
                for (int i = 0; i < 3; i++) {
                    if (i != 0) mFeedUserNameWallPost.append(" ");
                    if (activity.getDetails().getPost().getTitleDataFeed()[i] instanceof UserFeedTitleDataVO) {
                        final UserFeedTitleDataVO mUserFeedTitleData = (UserFeedTitleDataVO) activity.getDetails().getPost().getTitleDataFeed()[i];
                        String userName = mUserFeedTitleData.getUserTitleData().getFirst_name() + " " +
                                mUserFeedTitleData.getUserTitleData().getLast_name();
                        Spannable spannable = CommonUtils.getColorSpanable(userName, R.color.content_title);

                        spannable.setSpan(new GloClickableSpan(mContext,
                                mUserFeedTitleData.getUserTitleData().getLogin(), mUserFeedTitleData.getUserTitleData().getId(), SPAN_VIEW_USER_NAME), 0,
                                userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        mFeedUserNameWallPost.append(spannable);
                    } else if (activity.getDetails().getPost().getTitleDataFeed()[i] instanceof String) {
                        mFeedUserNameWallPost.append(activity.getDetails().getPost().getTitleDataFeed()[i].toString());
                    }


                }

                mFeedUserNameWallPost.setMovementMethod(LinkMovementMethod.getInstance());

            } else {
                mFeedUserName.setVisibility(View.VISIBLE);
                mFeedUserNameWallPost.setVisibility(View.GONE);

                // Walks every entry but appends only user entries, a space between each two, so
                // Strings in this array do not appear in the name row.
                for (int i = 0; i < activity.getDetails().getPost().getTitleDataFeed().length; i++) {

                    if (activity.getDetails().getPost().getTitleDataFeed()[i] instanceof UserFeedTitleDataVO) {
                        final UserFeedTitleDataVO mUserFeedTitleData = (UserFeedTitleDataVO) activity.getDetails().getPost().getTitleDataFeed()[i];
                        String userName = mUserFeedTitleData.getUserTitleData().getFirst_name() + " " +
                                mUserFeedTitleData.getUserTitleData().getLast_name();
                        Spannable spannable = CommonUtils.getColorSpanable(userName, R.color.content_title);

                        spannable.setSpan(new GloClickableSpan(mContext,
                                mUserFeedTitleData.getUserTitleData().getLogin(), mUserFeedTitleData.getUserTitleData().getId(), SPAN_VIEW_USER_NAME), 0,
                                userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        if (mFeedUserName.length() > 0) {
                            mFeedUserName.append(" ");
                        }
                        mFeedUserName.append(spannable);
                    }

                }
                mFeedUserName.setMovementMethod(LinkMovementMethod.getInstance());
            }
            // Only the post's last title entry is used, and only when it is a String. It becomes
            // the status text, so the array must not be empty.
            if (activity.getDetails().getPost().getTitleDataFeed()[activity.getDetails().getPost().getTitleDataFeed().length - 1] instanceof String)
                mFeedStatusText.append(activity.getDetails().getPost().getTitleDataFeed()[activity.getDetails().getPost().getTitleDataFeed().length - 1].toString());


            // Builds the commenter line from all of the activity's title entries, with a space
            // before each one, so the text starts with a space. Users with profile data become
            // linked names. Entries without user data but with a comment-on-post part add its
            // second text. Strings are added as they are.
            for (int i = 0; i < activity.getTitleDataFeed().length; i++) {
                mFeedCommentPost.append(" ");

                if (activity.getTitleDataFeed()[i] instanceof UserFeedTitleDataVO) {
                    final UserFeedTitleDataVO mUserFeedTitleData = (UserFeedTitleDataVO) activity.getTitleDataFeed()[i];
                    if (mUserFeedTitleData.getUserTitleData() != null) {
                        String userNameCommented = mUserFeedTitleData.getUserTitleData().getFirst_name() + " " +
                                mUserFeedTitleData.getUserTitleData().getLast_name();
                        Spannable spannable = CommonUtils.getColorSpanable(userNameCommented, R.color.content_title);

                        spannable.setSpan(new GloClickableSpan(mContext,
                                mUserFeedTitleData.getUserTitleData().getLogin(),
                                mUserFeedTitleData.getUserTitleData().getId(), SPAN_VIEW_USER_NAME), 0, userNameCommented.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        mFeedCommentPost.append(spannable);
                    } else if (mUserFeedTitleData.getmCommentOnPost() != null) {
                        mFeedCommentPost.append(mUserFeedTitleData.getmCommentOnPost().getText_2().toString());
                    }
                } else if (activity.getTitleDataFeed()[i] instanceof String) {
                    mFeedCommentPost.append(activity.getTitleDataFeed()[i].toString());
                }
            }

            mFeedCommentPost.setMovementMethod(LinkMovementMethod.getInstance());

        } else {

            // Other types show the post body as HTML, or hide the status text when the body is
            // null or empty. The comment views are then hidden, so a reused row drops them.
            if (!TextUtils.isEmpty(activityPost.getBody())) {
                mFeedStatusText.setVisibility(View.VISIBLE);
                if (activityPost.getBody() != null) {
                    mFeedStatusText.setText(Html.fromHtml(activityPost.getBody()));
                }
            } else {
                mFeedStatusText.setVisibility(View.GONE);
            }
            mFeedCommentPost.setVisibility(View.GONE);
            mFeedSelfCommentWrapper.setVisibility(View.GONE);
        }

        mFeedLikesAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFeedLikesAction.setEnabled(false);
                mFeedLikesAction.setAlpha(0.4f);
                mFragment.addLikes(postId, position);
            }
        });

        // Tapping the likes count opens the detail screen in normal mode; it does not open a list
        // of likers.
        mFeedLikesCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCommentClick = false;
                launchDetailScreen(position);

            }
        });

        mFeedCommentedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCommentClick = false;
                launchDetailScreen(position);

            }
        });

        // This listener sets the flag to true, so only the comment action opens the detail screen
        // in comment mode.
        mFeedCommentsAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCommentClick = true;
                launchDetailScreen(position);


            }
        });

        mFeedStatusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCommentClick = false;
                launchDetailScreen(position);

            }
        });

        mFeedCommentsCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCommentClick = false;
                launchDetailScreen(position);

            }
        });


        // false sends "Comment on a Post" taps to the post author (title entry 0 of the post), and
        // other types to the activity's image_data user.
        mFeedUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchProfileScreen(activity, false);
            }
        });


    }



    /**
     * Computes a relative time from the server's unix time and the device clock, and falls back to
     * the server's time_since text. A missing created_at hides the time view.
     */
    private void setTime(UserFeedVO.Results.Activities activity) {
        if (activity.getDetails().getCreated_at() != null) {
            Calendar c = Calendar.getInstance();
            System.out.println("Current time =&gt; " + c.getTime());

            // Both the current time and the server time are formatted to whole seconds and parsed
            // back. This drops milliseconds, so the difference is a whole number of seconds.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formattedDate = df.format(c.getTime());

            final String timeFrame;
            if (activity.getDetails().getCreated_at().getTime_since() != null) {
                timeFrame = activity.getDetails().getCreated_at().getTime_since();
            } else {
                timeFrame = "";
            }
            mFeedTimeSince.setVisibility(View.VISIBLE);

            if (activity.getDetails().getCreated_at().getUnix_time() != null) {
                // unix_time is taken as seconds and multiplied by 1000 to get the milliseconds
                // that Date expects.
                Date date = new Date(Long.valueOf(activity.getDetails().getCreated_at().getUnix_time()) * 1000L);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String formattedDate_final = sdf.format(date);
                try {
                    Date dateSystem = sdf.parse(formattedDate);
                    Date dateServer = sdf.parse(formattedDate_final);
                    long diff = dateSystem.getTime() - dateServer.getTime();
                    // Splits the difference into units. For 90 minutes (5,400,000 ms): seconds 0,
                    // minutes 30, hour 1, day 0, month 0, year 0. day is not wrapped, so 45 days
                    // gives day 45, month 1, year 0.
                    long secondsElapsed = diff / 1000 % 60;
                    long diffMinutes = diff / (60 * 1000) % 60;
                    long hour = diff / (60 * 60 * 1000) % 24;
                    long day = diff / (24 * 60 * 60 * 1000);
                    long month = diff / (30 * 24 * 60 * 60 * 1000L) % 30;
                    long year = diff / (365 * 24 * 60 * 60 * 1000L) % 365;
                    // Under two hours on the same day, the total elapsed time is folded into
                    // seconds. The 90-minute example becomes 0 + 3600 + 1800 = 5400, passed along
                    // with hour 1 and minutes 30.
                    if (year == 0 && month == 0 && day == 0) {
                        if (hour < 2) {
                            secondsElapsed = secondsElapsed + (hour * 3600) + (diffMinutes * 60);
                        }
                    }
                    String timeSinceString = CommonUtils.getTimeStampString(year, month, day, hour, diffMinutes, secondsElapsed);
                    // A null from getTimeStampString falls back to the server's text, or "" when
                    // that is null.
                    if (timeSinceString != null) {
                        mFeedTimeSince.setText(timeSinceString);
                    } else {
                        mFeedTimeSince.setText(timeFrame);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                mFeedTimeSince.setText(timeFrame);
            }

        } else {
            mFeedTimeSince.setVisibility(View.GONE);
        }
    }

    /**
     * Loads one attachment into a thumbnail slot. content_type must be non-null, since it is
     * lowercased without a check.
     */
    void updateImages(final UserFeedDetailsVO.Post.Attachments imageAttachment,
                      CollectionImageThumbView collectionImageThumbView) {
        String url = "";
        // A video with a non-empty URL shows its thumbnail image with the video overlay and play
        // icon. An image shows its own URL with all overlays hidden. Any other type leaves url as
        // "" and the overlays as they were.
        if (imageAttachment.getContent_type().toLowerCase().contains("video") && !TextUtils.isEmpty(imageAttachment.getUrl())) {
            url = imageAttachment.getThumbnail();
            collectionImageThumbView.getVideoOverlay().setVisibility(View.VISIBLE);
            collectionImageThumbView.getImagePlayIcon().setVisibility(View.VISIBLE);
            collectionImageThumbView.getTextOverLay().setVisibility(View.GONE);
        } else if (imageAttachment.getContent_type().toLowerCase().contains("image")) {
            collectionImageThumbView.getVideoOverlay().setVisibility(View.GONE);
            collectionImageThumbView.getImagePlayIcon().setVisibility(View.GONE);
            collectionImageThumbView.getTextOverLay().setVisibility(View.GONE);
            url = imageAttachment.getUrl();
        }
        // The preloader is set before loading, so a reused slot doesn't show the previous row's
        // picture while the new one downloads. The same drawable is passed as both placeholder and
        // error image.
        collectionImageThumbView.getImageThumb().setImageDrawable(mContext.
                getResources().getDrawable(R.drawable.glo_preloader));
        LoadImageHelper.getInstance().loadImage(url, collectionImageThumbView.getImageThumb(),
                R.drawable.glo_preloader, R.drawable.glo_preloader);

    }

    /**
     * method to launch profile screen
     *
     * @param activity    This object contains details related to User feed
     * @param isCommenter true to open the commenter's profile instead of the post author's
     */
    public void launchProfileScreen(UserFeedVO.Results.Activities activity, boolean isCommenter) {

        // The bundle goes to MainActivity under "user_feed_key". It always carries
        // isComingFromUserFeed=true plus the login and id of the user to show.
        Bundle bundle = new Bundle();

        bundle.putBoolean("isComingFromUserFeed", true);
        // For a comment-on-post, the author is title entry 0 of the post, which must be a
        // UserFeedTitleDataVO or the cast throws. Every other case, including the commenter tap,
        // uses the activity's image_data user.
        if (activity.getActivity_type().equalsIgnoreCase("Comment on a Post") && !isCommenter) {
            final UserFeedTitleDataVO mUserFeedTitleData = (UserFeedTitleDataVO) activity.getDetails().getPost().getTitleDataFeed()[0];
            bundle.putString("user_login", mUserFeedTitleData.getUserTitleData().getLogin());
            bundle.putString("user_id", mUserFeedTitleData.getUserTitleData().getId());
        } else {
            bundle.putString("user_login", activity.getImage_data().getUser().getLogin());
            bundle.putString("user_id", activity.getImage_data().getUser().getId());
        }
        // Intent for launching the profile screen in case of profile click
        Intent myProfileActivity =
                new Intent(mContext.getApplicationContext(),
                        MainActivity.class);
        // MainActivity uses this key to pick the fragment to show; here it is the profile screen.
        myProfileActivity.putExtra("launch_fragment_key",
                FragmentOnScreen.MY_PROFILE);

        myProfileActivity.putExtra("user_feed_key", bundle);
        mContext.startActivity(myProfileActivity);

    }

    /**
     * Opens the status detail screen for the item at this adapter position.
     */
    public void launchDetailScreen(int position) {

        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        // Reads the shared flag, so each caller must set isCommentClick before calling.
        bundle.putBoolean("isComment", isCommentClick);

        // Intent for launching detail view  in case of user post click
        Intent detailsActivity =
                new Intent(mContext.getApplicationContext(), MainActivity.class);

        detailsActivity.putExtra("launch_fragment_key",
                FragmentOnScreen.STATUS_UPDATE_DETAILS);

        detailsActivity.putExtra("data", bundle);
        // Started through the fragment with a request code, so HomeFragment, not the host
        // activity's own call, receives the result for this request.
        mFragment.startActivityForResult(detailsActivity, ConstantValues.DETAILS_ACTIVITY_REQUEST_CODE);

    }


}
