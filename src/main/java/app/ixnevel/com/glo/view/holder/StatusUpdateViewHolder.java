/*
 * Binds one feed activity to a recycled status-update row. It fills the author avatar, the time,
 * the like and comment counts and actions, and the first attachment (a video thumbnail or an
 * image). It builds the name and title lines from mixed title-data arrays, turning user entries
 * into clickable name spans. It also wires click listeners that start MainActivity with a profile
 * or detail fragment key. The detail listeners write isCommentClick immediately before
 * launchDetailScreen reads it. Video thumbnails that are not cached on the attachment are loaded
 * asynchronously by a task that reports back through the fragment and the row position.
 */
package app.ixnevel.com.glo.view.holder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.app.ConstantValues;
import app.ixnevel.com.glo.common.utility.FragmentOnScreen;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.common.utils.GloClickableSpan;
import app.ixnevel.com.glo.common.utils.LoadImageHelper;
import app.ixnevel.com.glo.common.utils.LoadVideoThumbnailHelper;
import app.ixnevel.com.glo.common.utils.UserFeedData;
import app.ixnevel.com.glo.view.FontUtility.RalewayBoldTextView;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularTextView;
import app.ixnevel.com.glo.view.activities.CircularImageView;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.fragment.HomeFragment;
import app.ixnevel.com.glo.view.model.vo.UserFeedDetailsVO;
import app.ixnevel.com.glo.view.model.vo.UserFeedTitleDataVO;
import app.ixnevel.com.glo.view.model.vo.UserFeedVO;

import com.android.volley.toolbox.NetworkImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds the row's views, which are looked up once in the constructor. Because RecyclerView reuses
 * holders, every bind must reset any visibility, text or enabled state a previous activity may
 * have changed.
 */
public class StatusUpdateViewHolder extends RecyclerView.ViewHolder {

    private RelativeLayout mStatusUpdateWrapper;
    private final LinearLayout mFeedStatusAction, mDotSeparator, separator;
    private final CircularImageView mFeedUserImage;
    private final RalewayBoldTextView mFeedUserName;
    private final RalewayRegularTextView mFeedStatusText;
    private final NetworkImageView mFeedStatusPhoto;
    private final ImageView mFeedVideoThumbnail;
    private final View mFeedVideoThumbnailView;
    private final RalewayRegularTextView mFeedLikesCount;
    private final RalewayRegularTextView mFeedCommentsCount;
    private final RalewayRegularTextView mFeedLikesCommentsSeparator;
    private final RalewayRegularTextView mFeedLikesAction;
    private final RalewayRegularTextView mFeedCommentsAction;
    private final RalewayRegularTextView mFeedTimeSince;
    private int USER_PROFILE = 0;
    private int COMMENT_POST = 1;
    private Context mContext;

    private final RalewayRegularTextView mFeedCommentPost;
    private final LinearLayout mFeedSelfCommentWrapper;
    private final CircularImageView mFeedCommentedUserImage;
    private final RalewayBoldTextView mFeedCommentedUserName;
    private final RalewayRegularTextView mFeedCommentedText;
    private final RalewayRegularTextView mFeedUserNameWallPost;
    private HomeFragment mFragment;
    private UserFeedVO.Results.Activities[] activitiesList;
    /**
     * Shared between the detail-screen click listeners and launchDetailScreen. Each listener sets
     * it just before the launch, and only the comments action sets it true, so the flag always
     * reflects the last tap.
     */
    private boolean isCommentClick=false;
    /**
     * Passed as the action type to every GloClickableSpan built here for user names in title
     * lines.
     */
    private final int SPAN_VIEW_USER_NAME = ConstantValues.SPAN_VIEW_USER_PROFILE;

    /**
     * The context is used for resources, intents, toasts and clickable spans. The fragment
     * receives like requests, thumbnail-task callbacks and the detail screen's activity result.
     */
    public StatusUpdateViewHolder(HomeFragment fragment,View itemView, Context context) {
        super(itemView);
        mContext = context;
        mFragment = fragment;
        mFeedUserImage = (CircularImageView) itemView.findViewById(R.id.feed_img_user);
        mFeedStatusAction = (LinearLayout) itemView.findViewById(R.id.feed_status_action);
        mFeedUserName = (RalewayBoldTextView) itemView.findViewById(R.id.feed_user_name);
        mStatusUpdateWrapper = (RelativeLayout) itemView.findViewById(R.id.status_update_wrapper);
        mDotSeparator = (LinearLayout) itemView.findViewById(R.id.dot_seperator);
        separator = (LinearLayout) itemView.findViewById(R.id.below_seperator);
        mFeedStatusText = (RalewayRegularTextView) itemView.findViewById(R.id.feed_status_text);
        mFeedStatusPhoto = (NetworkImageView) itemView.findViewById(R.id.feed_status_photo);
        mFeedVideoThumbnailView = itemView.findViewById(R.id.video_thumbnail_view);
        mFeedVideoThumbnail = (ImageView) itemView.findViewById(R.id.video_thumbnail);
        mFeedLikesCount = (RalewayRegularTextView) itemView.findViewById(R.id.feed_likes_count);
        mFeedCommentsCount = (RalewayRegularTextView) itemView.findViewById(R.id.feed_comments_count);
        mFeedLikesCommentsSeparator = (RalewayRegularTextView) itemView.findViewById(R.id.feed_likes_comments_separator);
        mFeedLikesAction = (RalewayRegularTextView) itemView.findViewById(R.id.feed_like_action);
        mFeedCommentsAction = (RalewayRegularTextView) itemView.findViewById(R.id.feed_comment_action);
        mFeedTimeSince = (RalewayRegularTextView) itemView.findViewById(R.id.feed_time_since);
        mFeedCommentPost = (RalewayRegularTextView) itemView.findViewById(R.id.feed_users_commented_TV);
        mFeedSelfCommentWrapper = (LinearLayout) itemView.findViewById(R.id.feed_self_comment_wrapper);
        mFeedCommentedUserImage = (CircularImageView) itemView.findViewById(R.id.feed_commented_user_IV);
        mFeedCommentedUserName = (RalewayBoldTextView) itemView.findViewById(R.id.feed_commented_user_name_TV);
        mFeedCommentedText = (RalewayRegularTextView) itemView.findViewById(R.id.feed_user_comment_TV);
        mFeedUserNameWallPost = (RalewayRegularTextView) itemView.findViewById(R.id.feed_user_name_wall_post);

    }

    /**
     * Nothing is rebound when the activity, its details or its post is null, so the row keeps
     * whatever the previous binding left. The position goes to the like request and the thumbnail
     * task, while detail clicks look up the position again at click time.
     */
    public void updateStatusView(final UserFeedVO.Results.Activities activity, final int position) {

        if (null != activity && null != (activity.getDetails()) && activity.getDetails().getPost()!=null) {
            final UserFeedDetailsVO.Post activityPost = activity.getDetails().getPost();
            // The activity id as text. It serves as the key for the like request and as the
            // argument of the thumbnail task.
            final String postId=Integer.toString(activity.getId());

            // The avatar always comes from the image_data user, loaded with 0 for both the
            // placeholder and the error image.
            LoadImageHelper.getInstance().loadImage(activity.getImage_data().getUser().getProfile_avatar(), mFeedUserImage, 0, 0);

            // When created_at is null the time text is not touched, so a recycled row can keep an
            // earlier activity's time.
            if(null!=activity.getDetails() && null!=activity.getDetails().getCreated_at()){
                mFeedTimeSince.setText(
                        activity.getDetails().getCreated_at().getTime_since());
            }

            if (activity.getDetails().isCan_like()) {
                // The enabled state and alpha are restored here because the like click listener
                // disables and dims the action, and a reused row would otherwise stay dimmed.
                mFeedLikesAction.setEnabled(true);
                mFeedLikesAction.setAlpha(1.0f);
                mFeedLikesCount.setVisibility(View.VISIBLE);
                mFeedLikesAction.setVisibility(View.VISIBLE);
                // A zero count hides both the count and the likes/comments separator, rather than
                // showing "0 Likes".
                if (activity.getDetails().getLikes_count() == 0) {
                    mFeedLikesCount.setVisibility(View.GONE);
                    mFeedLikesCommentsSeparator.setVisibility(View.GONE);
                }else {
                    mFeedLikesCount.setText(Html.fromHtml("<b>" + activity.getDetails().getLikes_count() + "</b><small> Likes</small>"));
                }

                // An activity the user already liked shows the filled icon and is disabled, so it
                // cannot be liked a second time from this row.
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
            if (activity.getDetails().isCan_comment()) {
                mFeedCommentsCount.setVisibility(View.VISIBLE);
                mFeedCommentsAction.setVisibility(View.VISIBLE);
                // Mirrors the likes logic: a zero count hides the count and the shared separator.
                // The actions' enabled state is not changed here.
                if (activity.getDetails().getComments_count() == 0) {
                    mFeedCommentsCount.setVisibility(View.GONE);
                    mFeedLikesCommentsSeparator.setVisibility(View.GONE);
                }else {
                    mFeedCommentsCount.setVisibility(View.VISIBLE);
                    mFeedCommentsCount.setText(Html.fromHtml("<b>" + activity.getDetails().getComments_count() + "</b><small> Comments</small>"));

                }
            } else {
                mFeedCommentsCount.setVisibility(View.GONE);
                mFeedCommentsAction.setVisibility(View.GONE);
            }

            // The dot separator and the lower separator appear when at least one count is
            // non-zero. For example, 3 likes and 0 comments shows them, while 0 and 0 hides both.
            if(activity.getDetails().getLikes_count() == 0 && activity.getDetails().getComments_count() == 0){
                mDotSeparator.setVisibility(View.GONE);
                separator.setVisibility(View.GONE);
            }else {
                mDotSeparator.setVisibility(View.VISIBLE);
                separator.setVisibility(View.VISIBLE);
            }

            // The separator between the two counts is made visible only here, when both counts are
            // positive. The zero-count branches above are what hide it.
            if (activity.getDetails().getLikes_count() > 0 && activity.getDetails().getComments_count() > 0) {
                mFeedLikesCommentsSeparator.setVisibility(View.VISIBLE);
            }

            // Only the first attachment is shown, however many the post carries.
            if (null != activityPost && null != activityPost.getAttachments() && activityPost.getAttachments().length > 0) {

                final UserFeedDetailsVO.Post.Attachments attachement = activityPost.getAttachments()[0];

                // The content type is matched case-insensitively by substring, so "video/mp4"
                // takes this branch. A video also needs a non-empty URL.
                if (attachement.getContent_type().toLowerCase().contains("video")
                        && !TextUtils.isEmpty(attachement.getUrl())) {

                    toggleThumbnailView(true);

                    // A bitmap already stored on the attachment is reused directly. Otherwise a
                    // task runs on the shared thread pool so several rows can load at once, and it
                    // is given the fragment and position to report its result.
                    if (null != attachement.getVideoThumbnail()) {
                        mFeedVideoThumbnail.setImageBitmap(attachement.getVideoThumbnail());
                        mFeedVideoThumbnail.invalidate();
                    } else {
                        LoadVideoThumbnailHelper thumbnailLoadTask = new LoadVideoThumbnailHelper(
                                mFragment, attachement.getUrl(),position);

                        thumbnailLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postId);
                    }

                    // Play the video in an external app that handles its MIME type
                    mFeedVideoThumbnailView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // setDataAndType below replaces the data set by this constructor and
                            // adds the lower-cased MIME type. resolveActivity guards against the
                            // case where no installed app handles that type, which shows a toast
                            // instead of failing to start.
                            final Intent videoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(attachement.getUrl()));
                            String mime = attachement.getContent_type().toLowerCase();
                            videoIntent.setDataAndType(Uri.parse(attachement.getUrl()), mime);
                            if (videoIntent.resolveActivity(mContext.getPackageManager()) != null) {
                                mContext.startActivity(videoIntent);
                            } else {
                                CommonUtils.showToast(mContext.getString(R.string.no_supporting_video_app), Toast.LENGTH_SHORT);
                            }
                        }
                    });

                } else if (attachement.getContent_type().toLowerCase().contains("image")) {

                    toggleThumbnailView(false);

                    // The preloader is shown first so a reused row does not display the previous
                    // post's image while the new one loads. It is also passed as the loader's
                    // default and error image.
                    mFeedStatusPhoto.setImageDrawable(mContext.getResources().getDrawable(R.drawable.glo_preloader));

                    LoadImageHelper.getInstance().loadImage(attachement.getUrl(),
                            mFeedStatusPhoto,R.drawable.glo_preloader,R.drawable.glo_preloader);

                } else {
                    // Attachments that are neither video nor image hide both the photo and the
                    // video views.
                    hideThumbnailView();
                }

            } else {
                hideThumbnailView();
            }

            // A comment on a post shows three things: the commenter block, the original post's
            // title, and a line built from the activity's own title data.
            if(activity.getActivity_type().equalsIgnoreCase("Comment on a Post"))
            {
                mFeedCommentPost.setVisibility(View.VISIBLE);
                mFeedSelfCommentWrapper.setVisibility(View.VISIBLE);
                mFeedStatusText.setVisibility(View.VISIBLE);
                LoadImageHelper.getInstance().loadImage(activity.getDetails().getComment().getUser().getProfile_avatar(), mFeedCommentedUserImage, 0, 0);
                mFeedCommentedUserName.setText(activity.getDetails().getComment().getUser().getFirst_name()+" "+activity.getDetails().getComment().getUser().getLast_name());


                mFeedCommentedUserName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchProfileScreen(activity,true);
                    }
                });
                mFeedCommentedText.setText(activity.getDetails().getComment().getBody());
                // Both views are cleared here because the code below only appends to them.
                mFeedStatusText.setText("");
                mFeedUserName.setText("");



                // For wall posts and appreciation posts, the title goes into the separate
                // wall-post text view. It uses the first three entries of the post's title data,
                // joined by single spaces.
                if(activity.getDetails().getPost().getType().equalsIgnoreCase("WallPost")
                        || activity.getDetails().getPost().getType().equalsIgnoreCase("AppreciationPost")) {

                    mFeedUserNameWallPost.setVisibility(View.VISIBLE);
                    mFeedUserNameWallPost.setText("");
                    mFeedUserName.setVisibility(View.GONE);

                    // Each entry is handled by type: a UserFeedTitleDataVO becomes a clickable
                    // "first last" name, a String is appended as-is, and anything else adds
                    // nothing except its separating space. For example, user, text, user gives
                    // "First Last text First Last".
                    for(int i=0;i<(3);i++) {
                        if(i!=0)
                            mFeedUserNameWallPost.append(" ");

                        if ((activity.getDetails().getPost().getTitleDataFeed()[i]) instanceof UserFeedTitleDataVO) {
                            final UserFeedTitleDataVO mUserFeedTitleData = (UserFeedTitleDataVO) (activity.getDetails().getPost().getTitleDataFeed()[i]);
                            String userName = mUserFeedTitleData.getUserTitleData().getFirst_name() + " " + mUserFeedTitleData.getUserTitleData().getLast_name();
                            Spannable spannable = CommonUtils.getColorSpanable(userName, R.color.content_title);
                            // The span covers the whole name from 0 to its length.
                            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later from becoming
                            // part of the link.
                            spannable.setSpan(new GloClickableSpan(mContext, mUserFeedTitleData.getUserTitleData().getLogin(), mUserFeedTitleData.getUserTitleData().getId(),SPAN_VIEW_USER_NAME), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mFeedUserNameWallPost.append(spannable);

                        } else {
                            if (activity.getDetails().getPost().getTitleDataFeed()[i] instanceof String) {

                                mFeedUserNameWallPost.append(activity.getDetails().getPost().getTitleDataFeed()[i].toString());

                            }
                        }
                    }
                    // LinkMovementMethod is required for the ClickableSpans in the text to receive
                    // taps.
                    mFeedUserNameWallPost.setMovementMethod(LinkMovementMethod.getInstance());
                }
                else{
                    // For other post types, only the user entries of the post's title data are
                    // appended to the author name view, with a space added before each one once
                    // the view holds text. String entries are skipped here.
                    mFeedUserNameWallPost.setVisibility(View.GONE);
                    mFeedUserName.setVisibility(View.VISIBLE);

                    for(int i=0;i<(activity.getDetails().getPost().getTitleDataFeed().length);i++){
                        if ((activity.getDetails().getPost().getTitleDataFeed()[i]) instanceof UserFeedTitleDataVO) {
                            final UserFeedTitleDataVO mUserFeedTitleData = (UserFeedTitleDataVO) (activity.getDetails().getPost().getTitleDataFeed()[i]);
                            String userName = mUserFeedTitleData.getUserTitleData().getFirst_name() + " " + mUserFeedTitleData.getUserTitleData().getLast_name();
                            Spannable spannable = CommonUtils.getColorSpanable(userName, R.color.content_title);
                            spannable.setSpan(new GloClickableSpan(mContext, mUserFeedTitleData.getUserTitleData().getLogin(), mUserFeedTitleData.getUserTitleData().getId(),SPAN_VIEW_USER_NAME), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            if (mFeedUserName.length() > 0) {
                                mFeedUserName.append(" ");
                            }
                            mFeedUserName.append(spannable);

                        }
                        mFeedUserName.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }

                // When the last entry of the post's title data is a String, it becomes the status
                // text, which was cleared above. For example, with four entries the entry at index
                // 3 is used.
                if ((activity.getDetails().getPost().getTitleDataFeed()[(activity.getDetails().getPost().getTitleDataFeed().length) - 1]) instanceof String) {

                    mFeedStatusText.append(activity.getDetails().getPost().getTitleDataFeed()[(activity.getDetails().getPost().getTitleDataFeed().length) - 1].toString());
                }

                // The commenter line is rebuilt from the activity's own title data rather than the
                // post's, with a space before every entry but the first.
                mFeedCommentPost.setText("");
                for (int i = 0; i < activity.getTitleDataFeed().length;i++) {
                    if(i!=0)
                    {
                        mFeedCommentPost.append(" ");
                    }
                    if ((activity.getTitleDataFeed()[i]) instanceof UserFeedTitleDataVO) {
                        final UserFeedTitleDataVO mUserFeedTitleData = (UserFeedTitleDataVO)(activity.getTitleDataFeed()[i]);
                        // A title entry carries either user data, which becomes a clickable name,
                        // or a comment-on-post object, whose text_2 is appended as plain text.
                        if(mUserFeedTitleData.getUserTitleData()!=null) {
                            final String userNameCommented = mUserFeedTitleData.getUserTitleData().getFirst_name() + " " + mUserFeedTitleData.getUserTitleData().getLast_name();
                            Spannable spannable = CommonUtils.getColorSpanable(userNameCommented,R.color.content_title);
                            spannable.setSpan(new GloClickableSpan(mContext, mUserFeedTitleData.getUserTitleData().getLogin(),mUserFeedTitleData.getUserTitleData().getId(),SPAN_VIEW_USER_NAME), 0, userNameCommented.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mFeedCommentPost.append(spannable);

                        }
                        else if(mUserFeedTitleData.getmCommentOnPost()!=null){
                            mFeedCommentPost.append(mUserFeedTitleData.getmCommentOnPost().getText_2().toString());
                        }
                    }
                    else
                    {
                        if((activity.getTitleDataFeed()[i]) instanceof String)
                        {
                            mFeedCommentPost.append(activity.getTitleDataFeed()[i].toString());
                        }
                    }
                }

                mFeedCommentPost.setMovementMethod(LinkMovementMethod.getInstance());
            }
            else
            {

                // For a plain "Comment" activity, the title line is the first three entries of the
                // activity's title data, built the same way as the wall-post title above.
                if(activity.getActivity_type().equalsIgnoreCase("Comment"))
                {
                    mFeedUserName.setVisibility(View.GONE);
                    mFeedUserNameWallPost.setVisibility(View.VISIBLE);
                    mFeedUserNameWallPost.setText("");
                    for(int i=0;i<(3);i++){
                        if(i!=0)
                            mFeedUserNameWallPost.append(" ");
                        if ((activity.getTitleDataFeed()[i]) instanceof UserFeedTitleDataVO) {
                            final UserFeedTitleDataVO mUserFeedTitleData = (UserFeedTitleDataVO) (activity.getTitleDataFeed()[i]);
                            String userName = mUserFeedTitleData.getUserTitleData().getFirst_name()+" "+mUserFeedTitleData.getUserTitleData().getLast_name();

                            Spannable spannable = CommonUtils.getColorSpanable(userName,R.color.content_title);
                            spannable.setSpan(new GloClickableSpan(mContext, mUserFeedTitleData.getUserTitleData().getLogin(),mUserFeedTitleData.getUserTitleData().getId(),SPAN_VIEW_USER_NAME), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mFeedUserNameWallPost.append(spannable);

                        } else {
                            if((activity.getTitleDataFeed()[i]) instanceof String)
                            {
                                mFeedUserNameWallPost.append(activity.getTitleDataFeed()[i].toString());
                            }
                        }
                    }
                    mFeedUserNameWallPost.setMovementMethod(LinkMovementMethod.getInstance());


                }
                else {

                    // Every other activity type shows the image_data user's name. A null part
                    // becomes empty, so a user with no last name displays as the first name
                    // followed by a space.
                    mFeedUserName.setVisibility(View.VISIBLE);
                    mFeedUserNameWallPost.setVisibility(View.GONE);

                    String firstName;
                    String lastName;

                    if (activity.getImage_data().getUser().getFirst_name() != null) {
                        firstName = activity.getImage_data().getUser().getFirst_name();
                    } else {
                        firstName = "";
                    }

                    if (activity.getImage_data().getUser().getLast_name() != null) {
                        lastName = activity.getImage_data().getUser().getLast_name();
                    } else {
                        lastName = "";
                    }

                    mFeedUserName.setText(firstName + " " + lastName );
                }

                // The post body is rendered as HTML. An empty or null body hides the status text
                // entirely.
                if (!TextUtils.isEmpty(activityPost.getBody())) {
                    mFeedStatusText.setVisibility(View.VISIBLE);
                    if (null != activityPost.getBody()) {
                        mFeedStatusText.setText(Html.fromHtml(activityPost.getBody()));
                    }
                } else {
                    mFeedStatusText.setVisibility(View.GONE);
                }

                // Hides the commenter views, which only the "Comment on a Post" branch fills, so a
                // reused row does not keep them.
                mFeedCommentPost.setVisibility(View.GONE);
                mFeedSelfCommentWrapper.setVisibility(View.GONE);


            }

            // Listeners are replaced on every bind. The detail position comes from the activity's
            // index in the shared UserFeedData feed at click time, so list changes made after
            // binding are reflected.
            mFeedStatusPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isCommentClick=false;
                    final int clickedPosition = (UserFeedData.getInstance().getUserFeed()).indexOf(activity);
                    launchDetailScreen(clickedPosition);
                }
            });

            mFeedLikesAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action is disabled and dimmed immediately so repeated taps cannot send
                    // more requests. It stays that way until the row is rebound.
                    mFeedLikesAction.setEnabled(false);
                    mFeedLikesAction.setAlpha(0.4f);
                    mFragment.addLikes(postId,position);
                }
            });

            mFeedLikesCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isCommentClick=false;
                    final int clickedPosition = (UserFeedData.getInstance().getUserFeed()).indexOf(activity);
                    launchDetailScreen(clickedPosition);
                }
            });

            mFeedCommentedText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isCommentClick=false;
                    final int clickedPosition = (UserFeedData.getInstance().getUserFeed()).indexOf(activity);
                    launchDetailScreen(clickedPosition);
                }
            });

            mStatusUpdateWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isCommentClick=false;
                    final int clickedPosition = (UserFeedData.getInstance().getUserFeed()).indexOf(activity);
                    launchDetailScreen(clickedPosition);
                }
            });

            mFeedCommentsAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is the only listener that sets the flag true, which lets the detail
                    // screen know it was opened from the comment action.
                    isCommentClick=true;
                    final int clickedPosition = (UserFeedData.getInstance().getUserFeed()).indexOf(activity);
                    launchDetailScreen(clickedPosition);
                }
            });

            mFeedStatusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isCommentClick=false;
                    final int clickedPosition = (UserFeedData.getInstance().getUserFeed()).indexOf(activity);
                    launchDetailScreen(clickedPosition);
                }
            });

            mFeedCommentsCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isCommentClick=false;
                    final int clickedPosition = (UserFeedData.getInstance().getUserFeed()).indexOf(activity);
                    launchDetailScreen(clickedPosition);
                }
            });

            // Passes false, so for a "Comment on a Post" activity this opens the profile of the
            // post's first title-data user. For all other types it opens the image_data user's
            // profile.
            mFeedUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchProfileScreen(activity,false);
                }
            });
        }
    }

    //Set Time

    private void setTime(UserFeedVO.Results.Activities activity) {
        // Shows a relative time when created_at is present. It prefers a string computed locally
        // from the unix time, and falls back to the server's time_since string.
        if (activity.getDetails().getCreated_at()!=null) {
            // The current time is formatted to whole seconds and parsed back. The server time gets
            // the same treatment below, so both are truncated to seconds in the default time zone
            // before they are subtracted.
            Calendar c = Calendar.getInstance();
            System.out.println("Current time =&gt; " + c.getTime());

            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formattedDate = df.format(c.getTime());


            String timeSince = "";
            if (activity.getDetails().getCreated_at().getTime_since()!=null)
            {
                timeSince = activity.getDetails().getCreated_at().getTime_since();
            }

            mFeedTimeSince.setVisibility(View.VISIBLE);

            if (activity.getDetails().getCreated_at().getUnix_time()!=null) {
                // The unix time is in seconds, so it is multiplied by 1000 to give the
                // milliseconds that Date expects.
                Date date = new Date(Long.valueOf(activity.getDetails().getCreated_at().getUnix_time()) * 1000);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String formattedDate_final = sdf.format(date);
                try {
                    Date dateSystem = sdf.parse(formattedDate);
                    Date dateServer = sdf.parse(formattedDate_final);
                    // Splits the millisecond difference into units. For example, 5,400,000 ms
                    // gives 0 seconds, 30 minutes, 1 hour and 0 days.
                    long diff = dateSystem.getTime() - dateServer.getTime();
                    long seconds = diff / 1000 % 60;
                    long minutes = diff / (60 * 1000) % 60;
                    long hours = diff / (60 * 60 * 1000) % 24;
                    long days = diff / (24 * 60 * 60 * 1000);
                    long month = diff / (30 * 24 * 60 * 60 * 1000) % 30;
                    long years = diff / (365 * 24 * 60 * 60 * 1000) % 365;

                    // For less than two hours with no larger units, the whole span is folded into
                    // seconds. For example, 1 h 30 min gives seconds = 0 + 3600 + 1800 = 5400,
                    // while hours and minutes are still passed unchanged.
                    if(years==0 && month==0 && days==0 && hours<2)
                    {
                        seconds = seconds + (hours*3600) + (minutes*60);
                    }

                    // A null result from the helper means no local string was produced, so the
                    // server's time_since is used instead.
                    String timeSinceString = CommonUtils.getTimeStampString(years,month,days,hours,minutes,seconds);
                    if(timeSinceString!=null){
                        mFeedTimeSince.setText(timeSinceString);
                    }
                    else {
                        mFeedTimeSince.setText(timeSince);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else
            {
                mFeedTimeSince.setText(timeSince);
            }
        }
        else{
            mFeedTimeSince.setVisibility(View.GONE);
        }
    }

    /**
     * Opens MainActivity on the profile fragment. The bundle carries a from-feed flag plus the
     * login and id of the chosen user. For a comment on a post with isCommenter false, the first
     * entry of the post's title data is cast to UserFeedTitleDataVO and used. Otherwise the
     * image_data user is used.
     */
    public void launchProfileScreen(UserFeedVO.Results.Activities activity, boolean isCommenter){
        final Bundle bundle=new Bundle();
        bundle.putBoolean("isComingFromUserFeed",true);
        if(activity.getActivity_type().equalsIgnoreCase("Comment on a Post") && isCommenter==false)
        {
            UserFeedTitleDataVO mUserFeedTitleData = (UserFeedTitleDataVO) (activity.getDetails().getPost().getTitleDataFeed()[0]);
            bundle.putString("user_login",mUserFeedTitleData.getUserTitleData().getLogin());
            bundle.putString("user_id",mUserFeedTitleData.getUserTitleData().getId());
        }
        else {
            bundle.putString("user_login", activity.getImage_data().getUser().getLogin());
            bundle.putString("user_id", activity.getImage_data().getUser().getId());
        }
        // MainActivity picks the fragment from launch_fragment_key and receives the bundle under
        // user_feed_key. The intent is built on the application context but started through
        // mContext.
        Intent myProfileActivity = new Intent(mContext.getApplicationContext(),MainActivity.class);
        myProfileActivity.putExtra("launch_fragment_key", FragmentOnScreen.MY_PROFILE);
        myProfileActivity.putExtra("user_feed_key",bundle);
        mContext.startActivity(myProfileActivity );
    }

    /**
     * Opens the detail fragment in MainActivity. The bundle holds the feed position,
     * isLocallyAdded set to false, and the current isCommentClick value. It starts through the
     * fragment so the result comes back to the fragment with DETAILS_ACTIVITY_REQUEST_CODE.
     */
    public void launchDetailScreen(int position){
        Bundle bundle=new Bundle();
        bundle.putInt("position",position);
        bundle.putBoolean("isLocallyAdded",false);
        bundle.putBoolean("isComment",isCommentClick);    // making true if comment click , false otherwise
        Intent detailsActivity = new Intent(mContext.getApplicationContext(), MainActivity.class);
        detailsActivity.putExtra("launch_fragment_key", FragmentOnScreen.STATUS_UPDATE_DETAILS);
        detailsActivity.putExtra("data",bundle);
        mFragment.startActivityForResult(detailsActivity, ConstantValues.DETAILS_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Shows exactly one of the photo and the video view. It clears the image of the view being
     * hidden so a reused row does not keep a stale bitmap.
     */
    private void toggleThumbnailView(boolean showVideoView) {
        if(showVideoView) {
            mFeedStatusPhoto.setImageDrawable(null);
            mFeedStatusPhoto.setVisibility(View.GONE);
            mFeedVideoThumbnailView.setVisibility(View.VISIBLE);
        } else {
            mFeedStatusPhoto.setVisibility(View.VISIBLE);
            mFeedVideoThumbnail.setImageDrawable(null);
            mFeedVideoThumbnailView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides both media views but does not clear their images. The next bind that shows one of them
     * replaces the image first.
     */
    private void hideThumbnailView() {
        mFeedStatusPhoto.setVisibility(View.GONE);
        mFeedVideoThumbnailView.setVisibility(View.GONE);
    }
}
