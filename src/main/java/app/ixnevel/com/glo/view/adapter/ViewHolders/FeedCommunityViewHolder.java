/*
 * Binds one community-related feed activity into a recycled RecyclerView row and sends taps on
 * that row to other screens. The owning HomeFragment builds the holder once per row view, and the
 * constructor looks up every child view. On each bind, updateCommunityView fills the title spans,
 * post text, counts, the Like or Join action and up to three media thumbnails. It also attaches
 * click listeners that capture the bound activity and position. Post activities route taps through
 * moveToPostDetails and other activities through launchDetailScreen; both start MainActivity
 * through the fragment. The isCommentClick field carries which kind of tap it was into those
 * intents.
 */
package app.ixnevel.com.glo.view.adapter.ViewHolders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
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
import app.ixnevel.com.glo.common.utils.UserFeedData;
import app.ixnevel.com.glo.view.FontUtility.RalewayBoldTextView;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularTextView;
import app.ixnevel.com.glo.view.activities.CircularImageView;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.fragment.HomeFragment;
import app.ixnevel.com.glo.view.model.vo.UserFeedDetailsVO;
import app.ixnevel.com.glo.view.model.vo.UserFeedTitleDataVO;
import app.ixnevel.com.glo.view.model.vo.UserFeedVO;
import app.ixnevel.com.glo.view.views.CollectionImageThumbView;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

/**
 * Keeps references to the row's child views so each rebind sets text, visibility and listeners
 * without repeating findViewById.
 */
public class FeedCommunityViewHolder extends RecyclerView.ViewHolder {
    private final RalewayBoldTextView mFeedUserName;
    private final RalewayRegularTextView mFeedStatusText;
    private final RalewayRegularTextView mFeedViewsDotSeparator;
    private final RalewayRegularTextView mFeedViewsCount;
    private final NetworkImageView mFeedStatusPhoto;
    private final View mFeedVideoThumbnailView;
    private final ImageView mFeedVideoThumbnail;
    private final RalewayRegularTextView mFeedLikesCount;
    private final RalewayRegularTextView mFeedCommentsCount;
    private final RalewayRegularTextView mFeedLikesCommentsSeparator;
    private final ImageView feedPostAttachmentIcon;
    private final RalewayRegularTextView mFeedJoinCommunityAction;
    private final RalewayRegularTextView mFeedCommentsAction;
    private final RalewayRegularTextView mFeedTimeSince;
    private final RalewayRegularTextView mFeedCommentPost;
    private final LinearLayout mFeedSelfCommentWrapper;
    private final CircularImageView mFeedCommentedUserImage;
    private final RalewayBoldTextView mFeedCommentedUserName;
    private final RalewayRegularTextView mFeedCommentedText;

    private final CircularImageView mFeedUserImage;
    private final LinearLayout mFeedStatusAction;

    private final CircularImageView mCommunityImage;
    private final RalewayRegularTextView mPostText;
    private final RalewayBoldTextView mPostHeader;

    private RelativeLayout mFeedCommunityWrapper;
    private final LinearLayout mCountLayout;
    private final LinearLayout separator;
    private Context mContext;
    LinearLayout image_container;
    /**
     * Each navigating tap handler sets this just before it navigates: true only from the comment
     * action, false from the other detail-opening views. launchDetailScreen and moveToPostDetails
     * read it, so they always see the latest tap.
     */
    private boolean isCommentClick = false;
    private UserFeedVO.Results.Activities[] activitiesList;
    /**
     * Three fixed thumbnail slots inside image_container; a bind fills at most these three, in
     * media order.
     */
    CollectionImageThumbView collectionImageThumbView1;
    CollectionImageThumbView collectionImageThumbView2;
    CollectionImageThumbView collectionImageThumbView3;
    /**
     * Detail screens are started through this fragment's startActivityForResult so their results
     * return to it; join and like requests are also sent through it.
     */
    private HomeFragment mFragment;


    /**
     * itemView must contain image_container, because the thumbnail slots are looked up inside it
     * and a null container would throw here.
     */
    public FeedCommunityViewHolder(HomeFragment fragment, View itemView, Context context) {
        super(itemView);
        mContext = context;
        mFragment = fragment;
        mFeedUserImage = (CircularImageView) itemView.findViewById(R.id.feed_img_user);
        mFeedStatusAction = (LinearLayout) itemView.findViewById(R.id.feed_status_action);
        mFeedUserName = (RalewayBoldTextView) itemView.findViewById(R.id.feed_user_name);
        mFeedCommunityWrapper = (RelativeLayout) itemView.findViewById(R.id.feed_community_wrapper);
        mCountLayout = (LinearLayout) itemView.findViewById(R.id.dot_seperator);
        separator = (LinearLayout) itemView.findViewById(R.id.below_seperator);
        mFeedStatusText = (RalewayRegularTextView) itemView.findViewById(R.id.feed_status_text);
        mFeedViewsDotSeparator = (RalewayRegularTextView) itemView.findViewById(R.id.feed_views_comments_separator);
        mFeedViewsCount = (RalewayRegularTextView) itemView.findViewById(R.id.feed_views_count);
        mFeedStatusPhoto = (NetworkImageView) itemView.findViewById(R.id.feed_status_photo);
        mFeedVideoThumbnailView = itemView.findViewById(R.id.video_thumbnail_view);
        mFeedVideoThumbnail = (ImageView) itemView.findViewById(R.id.video_thumbnail);
        mFeedLikesCount = (RalewayRegularTextView) itemView.findViewById(R.id.feed_likes_count);
        mFeedCommentsCount = (RalewayRegularTextView) itemView.findViewById(R.id.feed_comments_count);
        mFeedLikesCommentsSeparator = (RalewayRegularTextView) itemView.findViewById(R.id.feed_likes_comments_separator);
        feedPostAttachmentIcon = (ImageView) itemView.findViewById(R.id.feed_post_attachment_icon);
        // Stays hidden until a bind finds attachments that are neither image nor video.
        feedPostAttachmentIcon.setVisibility(View.GONE);
        mFeedJoinCommunityAction = (RalewayRegularTextView) itemView.findViewById(R.id.feed_join_community_action);
        mFeedCommentsAction = (RalewayRegularTextView) itemView.findViewById(R.id.feed_comment_action);
        mFeedTimeSince = (RalewayRegularTextView) itemView.findViewById(R.id.feed_time_since);
        mFeedCommentPost = (RalewayRegularTextView) itemView.findViewById(R.id.feed_users_commented_TV);
        mFeedSelfCommentWrapper = (LinearLayout) itemView.findViewById(R.id.feed_self_comment_wrapper);
        mFeedCommentedUserImage = (CircularImageView) itemView.findViewById(R.id.feed_commented_user_IV);
        mFeedCommentedUserName = (RalewayBoldTextView) itemView.findViewById(R.id.feed_commented_user_name_TV);
        mFeedCommentedText = (RalewayRegularTextView) itemView.findViewById(R.id.feed_user_comment_TV);
        mCommunityImage = (CircularImageView) itemView.findViewById(R.id.circleViewCommunityImage);
        mPostText = (RalewayRegularTextView) itemView.findViewById(R.id.feed_post_text);
        mPostHeader = (RalewayBoldTextView) itemView.findViewById(R.id.feed_post_header);
        image_container = (LinearLayout) itemView.findViewById(R.id.image_container);
        collectionImageThumbView1 = (CollectionImageThumbView) image_container.findViewById(R.id.image_one);
        collectionImageThumbView2 = (CollectionImageThumbView) image_container.findViewById(R.id.image_two);
        collectionImageThumbView3 = (CollectionImageThumbView) image_container.findViewById(R.id.image_three);


    }


    /**
     * Does nothing when activity or its details is null, so the recycled row then keeps everything
     * from its previous bind. Otherwise it fills the title line, picks one of three layouts by
     * activity type, sets the counts and thumbnails, and replaces every click listener so they
     * capture this activity and position.
     */
    public void updateCommunityView(final UserFeedVO.Results.Activities activity, final int position) {
        if (activity != null && activity.getDetails() != null) {
            if (activity.getDetails().getCreated_at() != null)
                mFeedTimeSince.setText(activity.getDetails().getCreated_at().getTime_since());
            // The status line is built only by append below, and the holder is reused, so without
            // this reset the names from earlier rows would pile up.
            mFeedStatusText.setText("");
            // The title array mixes UserFeedTitleDataVO entries with plain strings; they are
            // appended in array order, each padded with spaces, so together they read as one
            // sentence.
            for (int i = 0; i < activity.getTitleDataFeed().length; i++) {

                if (activity.getTitleDataFeed()[i] instanceof UserFeedTitleDataVO) {

                    UserFeedTitleDataVO dataObject = (UserFeedTitleDataVO) activity.getTitleDataFeed()[i];
                    if (dataObject.getUserTitleData() != null) {
                        String firstName;
                        if (dataObject.getUserTitleData().getFirst_name() != null)
                            firstName = dataObject.getUserTitleData().getFirst_name();
                        else
                            firstName = "";
                        String lastName;
                        if (dataObject.getUserTitleData().getLast_name() != null)
                            lastName = dataObject.getUserTitleData().getLast_name();
                        else
                            lastName = "";
                        // Index 0 is the actor, shown as the header avatar and name rather than in
                        // the status line. A user at any later index becomes a coloured span that
                        // opens that user's profile. Example: first "Ann" and last null give " Ann
                        // ", a span of length 5.
                        if (i == 0) {
                            LoadImageHelper.getInstance().loadImage(dataObject.getUserTitleData().getProfile_avatar(), mFeedUserImage, 0, 0);
                            // A missing first or last name was turned into an empty string above,
                            // so it never shows as "null".
                            mFeedUserName.setText(firstName + " " + lastName);
                        } else {
                            Spannable span = CommonUtils.getColorSpanable(" " + firstName + " " + lastName, R.color.content_title);
                            // The clickable range runs from 0 to the full padded length, so the
                            // leading space is part of the link.
                            span.setSpan(new GloClickableSpan(mContext, dataObject.getUserTitleData().getLogin(), dataObject.getUserTitleData().getId(), ConstantValues.SPAN_VIEW_USER_PROFILE), 0, (" " + firstName + " " + lastName).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mFeedStatusText.append(span);
                        }
                    } else if (dataObject.getCommunityTitleData() != null) {
                        // The community span carries the full community from the details when
                        // present, and the title's community data otherwise. It also passes the
                        // fragment and position to the span's click handling.
                        Spannable span = CommonUtils.getColorSpanable(" " + dataObject.getCommunityTitleData().getName().toString(), R.color.content_title);
                        if (activity.getDetails().getCommunity() != null) {
                            span.setSpan(new GloClickableSpan(mContext, ConstantValues.SPAN_VIEW_COMMUNITY, activity.getDetails().getCommunity(), mFragment, position), 0, (" " + dataObject.getCommunityTitleData().getName().toString()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        } else {
                            span.setSpan(new GloClickableSpan(mContext, ConstantValues.SPAN_VIEW_COMMUNITY, dataObject.getCommunityTitleData(), mFragment, position), 0, (" " + dataObject.getCommunityTitleData().getName().toString()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        }
                        mFeedStatusText.append(span);
                        Log.i("img", "img in feed" + dataObject.getCommunityTitleData().getCommunity_logo_url());
                        // The logo falls back to the default community drawable passed here.
                        LoadImageHelper.getInstance().loadImage(dataObject.getCommunityTitleData().getCommunity_logo_url(), mCommunityImage, R.drawable.ic_community_default, 0);
                        // For the two post types, the post body set further down replaces this
                        // description when a community post exists.
                        mPostText.setText(Html.fromHtml(dataObject.getCommunityTitleData().getDescription()));
                    } else if (dataObject.getmCommentOnPost() != null)
                        mFeedStatusText.append(" " + dataObject.getmCommentOnPost().getText_2().toString() + " ");

                } else if (activity.getTitleDataFeed()[i] instanceof String)
                    mFeedStatusText.append(" " + activity.getTitleDataFeed()[i].toString() + " ");
            }
            // The clickable spans only respond to taps with LinkMovementMethod set; without it
            // they would show colour only.
            mFeedStatusText.setMovementMethod(LinkMovementMethod.getInstance());
            // The type check is case-insensitive and has three outcomes: a comment on a post, a
            // new post, or anything else, which is treated as a community activity with a Join
            // action. A null type throws here.
            if (activity.getActivity_type().equalsIgnoreCase("Comment on a post")) {
                mFeedJoinCommunityAction.setVisibility(View.VISIBLE);
                mFeedSelfCommentWrapper.setVisibility(View.VISIBLE);
                // A liked activity shows the filled icon and disables the action, so this row
                // can't send a second like. Otherwise the outline icon is shown and the action is
                // enabled.
                mFeedJoinCommunityAction.setText("Like");
                if (activity.getDetails().isHas_liked()) {
                    mFeedJoinCommunityAction.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_liked, 0, 0, 0);
                    mFeedJoinCommunityAction.setEnabled(false);
                } else {
                    mFeedJoinCommunityAction.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like, 0, 0, 0);
                    mFeedJoinCommunityAction.setEnabled(true);
                }
                mPostHeader.setVisibility(View.VISIBLE);
                mCommunityImage.setVisibility(View.GONE);
                // Reads the comment and its user with no null checks, so a "Comment on a post"
                // activity is expected to carry both.
                LoadImageHelper.getInstance().loadImage(activity.getDetails().getComment().getUser().getProfile_avatar(), mFeedCommentedUserImage, 0, 0);
                mFeedCommentedUserName.setText(activity.getDetails().getComment().getUser().getFirst_name() + " " + activity.getDetails().getComment().getUser().getLast_name());
                mFeedCommentedText.setText(activity.getDetails().getComment().getBody());
                // Header and body change only when a community post exists; otherwise they keep
                // the earlier text from this bind or from a previous row.
                if (activity.getDetails() != null && activity.getDetails().getPost() != null && activity.getDetails().getPost().getCommunityPost() != null) {
                    mPostHeader.setText(activity.getDetails().getPost().getCommunityPost().getTitle_data());
                    mPostText.setText(activity.getDetails().getPost().getCommunityPost().getPlain_text_body());
                }
                // Views are set first, then likes. The second call can hide the whole count row
                // when likes, comments and views are all zero, whatever setViewCount made visible.
                setViewCount(activity);

                setLikesCommentsValues(activity);
            } else if (activity.getActivity_type().equalsIgnoreCase("New Post")) {
                mFeedJoinCommunityAction.setVisibility(View.VISIBLE);
                mFeedJoinCommunityAction.setText("Like");
                if (activity.getDetails().isHas_liked()) {
                    mFeedJoinCommunityAction.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_liked, 0, 0, 0);
                    mFeedJoinCommunityAction.setEnabled(false);
                } else {
                    mFeedJoinCommunityAction.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like, 0, 0, 0);
                    mFeedJoinCommunityAction.setEnabled(true);
                }
                mPostHeader.setVisibility(View.VISIBLE);
                mCommunityImage.setVisibility(View.VISIBLE);
                if (activity.getDetails() != null && activity.getDetails().getPost() != null && activity.getDetails().getPost().getCommunityPost() != null) {
                    mPostHeader.setText(activity.getDetails().getPost().getCommunityPost().getTitle_data());
                    mPostText.setText(activity.getDetails().getPost().getCommunityPost().getPlain_text_body());
                }
                setViewCount(activity);

                setLikesCommentsValues(activity);
                // A new post has no comment preview, so the self-comment block is hidden.
                mFeedSelfCommentWrapper.setVisibility(View.GONE);
            } else {
                // Community activities show no views or likes. The separator stays visible, and
                // the action becomes Join with the expand icon, always enabled.
                mFeedViewsCount.setVisibility(View.GONE);
                mFeedViewsDotSeparator.setVisibility(View.GONE);
                mFeedLikesCount.setVisibility(View.GONE);
                separator.setVisibility(View.VISIBLE);
                mPostHeader.setVisibility(View.GONE);
                mCommunityImage.setVisibility(View.VISIBLE);
                mFeedJoinCommunityAction.setText("Join this Community");
                mFeedJoinCommunityAction.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_expand_teams, 0, 0, 0);
                mFeedJoinCommunityAction.setEnabled(true);
                // Join is hidden for members. When the details carry no community, the action
                // keeps the visibility left by an earlier bind of this row.
                if (activity.getDetails().getCommunity() != null) {
                    if (activity.getDetails().getCommunity().is_member()) {
                        mFeedJoinCommunityAction.setVisibility(View.GONE);

                    } else
                        mFeedJoinCommunityAction.setVisibility(View.VISIBLE);
                }

                mFeedSelfCommentWrapper.setVisibility(View.GONE);
            }
            // The comment count is set only inside this check, so when commenting is not allowed
            // the count keeps its earlier visibility. Example: 3 comments shows a bold "3"
            // followed by a small " Comments".
            if (activity.getDetails().isCan_comment()) {
                mFeedCommentsAction.setVisibility(View.VISIBLE);
                if (activity.getDetails().getComments_count() == 0)
                    mFeedCommentsCount.setVisibility(View.GONE);
                else {
                    mFeedCommentsCount.setVisibility(View.VISIBLE);
                    mFeedCommentsCount.setText(Html.fromHtml("<b>" + activity.getDetails().getComments_count() + "</b>" + "<small>" + " Comments" + "</small>"));
                }
            } else
                mFeedCommentsAction.setVisibility(View.GONE);
            /*
            * Show likes and Comments Separator.
            * */
            if (activity.getDetails().getLikes_count() > 0 && activity.getDetails().getComments_count() > 0)
                mFeedLikesCommentsSeparator.setVisibility(View.VISIBLE);
            else
                mFeedLikesCommentsSeparator.setVisibility(View.GONE);


            // Only attachments whose content type contains "image" or "video" become thumbnails,
            // capped at three by len. Example: five attachments, four images and one PDF, give
            // media size 4 and len 3. The attachment icon shows because 5 > 4, and the third slot
            // shows "+1".
            if (activity.getDetails().getPost() != null && activity.getDetails().getPost().getAttachments() != null && activity.getDetails().getPost().getAttachments().length > 0) {
                // len stays 0 when there is no media, so the fill loop below does nothing.
                int len = 0;
                UserFeedDetailsVO.Post.Attachments[] allAttachements = activity.getDetails().getPost().getAttachments();
                ArrayList<UserFeedDetailsVO.Post.Attachments> mediaAttachements = new ArrayList<>();
                for (UserFeedDetailsVO.Post.Attachments attach : allAttachements) {
                    if(attach.getContent_type().contains("image") || attach.getContent_type().contains("video"))
                        mediaAttachements.add(attach);
                }
                if (mediaAttachements != null && mediaAttachements.size() > 0){
                    // The container is shown as soon as one media attachment exists.
                    image_container.setVisibility(View.VISIBLE);
                    if(mediaAttachements.size()>3)
                        len = 3;
                    else
                        len =  mediaAttachements.size();
                }
                else
                    image_container.setVisibility(View.GONE);

                // The icon appears only when at least one attachment is not an image or video.
                if (allAttachements.length > mediaAttachements.size())
                    feedPostAttachmentIcon.setVisibility(View.VISIBLE);

                else
                    feedPostAttachmentIcon.setVisibility(View.GONE);

               // len is at most 3, so i covers 0 to 2 and each case fills one slot; the default
               // branch is never taken.
               for(int i=0; i<len;i++){
                   final UserFeedDetailsVO.Post.Attachments imageAttachment = mediaAttachements.get(i);
                   switch(i){
                       case 0:
                           {if(collectionImageThumbView1!=null)
                            updateImages(imageAttachment,collectionImageThumbView1);}
                           // Tapping a thumbnail routes like the other row taps: post details for
                           // the two post types, the community detail screen otherwise. The
                           // non-post route uses the bound position directly.
                           collectionImageThumbView1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isCommentClick = false;
                                if (activity.getActivity_type().equalsIgnoreCase("New Post") || activity.getActivity_type().equalsIgnoreCase("Comment on a post")) {
                                    moveToPostDetails(activity, position);
                                } else
                                    launchDetailScreen(position, activity);
                            }
                        });
                        break;
                    case 1:
                    {if(collectionImageThumbView1!=null)
                        updateImages(imageAttachment,collectionImageThumbView2);}
                        collectionImageThumbView2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isCommentClick = false;
                                if (activity.getActivity_type().equalsIgnoreCase("New Post") || activity.getActivity_type().equalsIgnoreCase("Comment on a post")) {
                                    moveToPostDetails(activity, position);
                                } else
                                    launchDetailScreen(position, activity);

                            }
                        });
                        break;
                    case 2:
                    {if(collectionImageThumbView1!=null)
                        updateImages(imageAttachment,collectionImageThumbView3);}
                        collectionImageThumbView3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isCommentClick = false;
                                if (activity.getActivity_type().equalsIgnoreCase("New Post") || activity.getActivity_type().equalsIgnoreCase("Comment on a post")) {
                                    moveToPostDetails(activity, position);
                                } else
                                    launchDetailScreen(position, activity);

                            }
                        });
                        // Only the third slot can carry the "+N" overlay, and only when more media
                        // exist than are shown. It reuses the video overlay with a different icon;
                        // otherwise the overlay is hidden.
                        if (mediaAttachements.size() > len) {
                            collectionImageThumbView3.getVideoOverlay().setVisibility(View.VISIBLE);
                            // Example: seven media with len 3 shows "+4".
                            collectionImageThumbView3.getTextOverLay().setText("+" + (mediaAttachements.size() - len));
                            collectionImageThumbView3.getTextOverLay().setVisibility(View.VISIBLE);
                            collectionImageThumbView3.getImagePlayIcon().setImageResource(R.drawable.ic_date);
                        }
                        else collectionImageThumbView3.getVideoOverlay().setVisibility(View.GONE);
                        break;
                   default:
                       break;
               }}

            }
            else
                image_container.setVisibility(View.GONE);

           // The button's text at tap time decides the action. "Join this Community", in any case,
           // asks the fragment to join when the details carry a community. Any other text sends a
           // like with the activity id and this position.
           mFeedJoinCommunityAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFeedJoinCommunityAction.getText().toString().equalsIgnoreCase("join this community")) {
                        if (activity.getDetails().getCommunity() != null)
                            mFragment.joinCommunity(activity);
                    } else

                        mFragment.addLikes(Integer.toString(activity.getId()), position);


                }
            });
            // For non-post activities, this looks up the index in the shared UserFeedData list at
            // tap time instead of using the bound position. indexOf returns -1 when the activity
            // is no longer in that list.
            mFeedLikesCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isCommentClick = false;
                    if (activity.getActivity_type().equalsIgnoreCase("New Post") || activity.getActivity_type().equalsIgnoreCase("Comment on a post")) {
                        moveToPostDetails(activity, position);
                    } else {
                        int clickedPosition = UserFeedData.getInstance().getUserFeed().indexOf(activity);
                        launchDetailScreen(clickedPosition, activity);
                    }
                }
            });
            mFeedCommentedText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isCommentClick = false;
                    if (activity.getActivity_type().equalsIgnoreCase("New Post") || activity.getActivity_type().equalsIgnoreCase("Comment on a post")) {
                        moveToPostDetails(activity, position);
                    } else {
                        int clickedPosition = UserFeedData.getInstance().getUserFeed().indexOf(activity);
                        launchDetailScreen(clickedPosition, activity);
                    }
                }
            });
            mFeedCommunityWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isCommentClick = false;
                    if (activity.getActivity_type().equalsIgnoreCase("New Post") || activity.getActivity_type().equalsIgnoreCase("Comment on a post")) {
                        moveToPostDetails(activity, position);
                    } else {
                        int clickedPosition = UserFeedData.getInstance().getUserFeed().indexOf(activity);
                        launchDetailScreen(clickedPosition, activity);
                    }
                }
            });
            // Sets the flag to true before either route, so the opened screen is told the tap came
            // from the comment action.
            mFeedCommentsAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity.getActivity_type().equalsIgnoreCase("New Post") || activity.getActivity_type().equalsIgnoreCase("Comment on a post")) {
                        isCommentClick = true;
                        moveToPostDetails(activity, position);
                    } else {
                        isCommentClick = true;
                        int clickedPosition = UserFeedData.getInstance().getUserFeed().indexOf(activity);
                        launchDetailScreen(clickedPosition, activity);
                    }
                }
            });
            mFeedCommentsCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isCommentClick = false;
                    if (activity.getActivity_type().equalsIgnoreCase("New Post") || activity.getActivity_type().equalsIgnoreCase("Comment on a post")) {
                        moveToPostDetails(activity, position);
                    } else {
                        int clickedPosition = UserFeedData.getInstance().getUserFeed().indexOf(activity);

                        launchDetailScreen(clickedPosition, activity);
                    }
                }
            });
            // Opens the actor's profile; isCommenter false makes a comment activity take its user
            // from the first title entry.
            mFeedUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchProfileScreen(activity,false);
                }
            });
        }
    }

    /**
     * Puts the activity twice: directly as an extra, and inside a Bundle under "data" alongside
     * isLocallyAdded false. It reads isCommentClick at call time, so callers set that first. The
     * result returns to the fragment under DETAILS_ACTIVITY_REQUEST_CODE.
     */
    public void launchDetailScreen(int position, UserFeedVO.Results.Activities activity) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLocallyAdded", false);
        bundle.putBoolean("isComment", isCommentClick);
        bundle.putSerializable("community", activity);
        Intent detailsActivity = new Intent(mContext.getApplicationContext(), MainActivity.class);
        // MainActivity picks the fragment to show from this key.
        detailsActivity.putExtra("launch_fragment_key", FragmentOnScreen.COMMUNITY_DETAIL_ACTIVITY);
        detailsActivity.putExtra("position", position);
        detailsActivity.putExtra("isComment", isCommentClick);
        detailsActivity.putExtra("community", activity);
        detailsActivity.putExtra("data", bundle);
        mFragment.startActivityForResult(detailsActivity, ConstantValues.DETAILS_ACTIVITY_REQUEST_CODE);
    }

    /**
     * A video with a non-empty url shows its thumbnail with the play overlay. An image shows its
     * own url with every overlay hidden. Any other case, including a video with an empty url,
     * leaves url empty and the overlays as they were.
     */
    void updateImages(UserFeedDetailsVO.Post.Attachments imageAttachment, CollectionImageThumbView collectionImageThumbView) {
        String url = "";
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
        // The preloader is set before loading so a recycled slot doesn't keep showing the previous
        // item's image while the new one loads.
        collectionImageThumbView.getImageThumb().setImageDrawable(mContext.getResources().getDrawable(R.drawable.glo_preloader));
        LoadImageHelper.getInstance().loadImage(url, collectionImageThumbView.getImageThumb(), R.drawable.glo_preloader, R.drawable.glo_preloader);
    }

    /**
     * The count row and separator are hidden only when likes, comments and views are all zero; a
     * missing post counts as no views. The comment count's own visibility is set in
     * updateCommunityView.
     */
    public void setLikesCommentsValues(UserFeedVO.Results.Activities activity) {
        if (activity.getDetails().getLikes_count() == 0 && activity.getDetails().getComments_count() == 0 && (activity.getDetails().getPost() == null || activity.getDetails().getPost().getViews_count() == 0)) {
            mCountLayout.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);

        } else {
            // Example: 0 likes and 2 comments keep the row visible and hide only the likes text.
            if (activity.getDetails().getLikes_count() == 0) {

                mFeedLikesCount.setVisibility(View.GONE);
            } else {
                mFeedLikesCount.setVisibility(View.VISIBLE);
                // Example: 5 likes shows a bold "5" followed by a small "  Likes".
                mFeedLikesCount.setText(Html.fromHtml("<b>" + activity.getDetails().getLikes_count() + "</b>" + "<small>" + "  Likes" + "</small>"));
            }

            mCountLayout.setVisibility(View.VISIBLE);
            separator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Views show only when a post exists with a positive count. The dot before them appears only
     * when likes or comments are non-zero. Example: 12 views, 0 likes and 0 comments show "12
     * Views" with no dot.
     */
    public void setViewCount(UserFeedVO.Results.Activities activity) {
        if (activity.getDetails().getPost() != null && activity.getDetails().getPost().getViews_count() > 0) {
            mFeedViewsCount.setVisibility(View.VISIBLE);
            if (activity.getDetails().getLikes_count() > 0 || activity.getDetails().getComments_count() > 0)
                mFeedViewsDotSeparator.setVisibility(View.VISIBLE);
            else
                mFeedViewsDotSeparator.setVisibility(View.GONE);

            mFeedViewsCount.setText(Html.fromHtml("<b>" + activity.getDetails().getPost().getViews_count() + "</b>" + "<small>" + "  Views" + "</small>"));

        } else {
            mFeedViewsCount.setVisibility(View.GONE);
            mFeedViewsDotSeparator.setVisibility(View.GONE);

        }

    }

    /**
     * For a comment activity with isCommenter false, the user comes from the first title entry,
     * which is cast to UserFeedTitleDataVO without a check. Every other case reads image_data's
     * user, which must be present. The profile is started from the context, so no result comes
     * back.
     */
    public void launchProfileScreen(UserFeedVO.Results.Activities activity, boolean isCommenter) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isComingFromUserFeed",true);
        // The Bundle always carries isComingFromUserFeed true, which the profile screen receives
        // under "user_feed_key".
        if (activity.getActivity_type().equalsIgnoreCase("Comment on a post") && !isCommenter) {
            UserFeedTitleDataVO mUserFeedTitleData = (UserFeedTitleDataVO) activity.getTitleDataFeed()[0];
            bundle.putString("user_login", mUserFeedTitleData.getUserTitleData().getLogin());
            bundle.putString("user_id", mUserFeedTitleData.getUserTitleData().getId());
        } else {
            bundle.putString("user_login", activity.getImage_data().getUser().getLogin());
            bundle.putString("user_id", activity.getImage_data().getUser().getId());
        }
        Intent myProfileActivity = new Intent(mContext.getApplicationContext(), MainActivity.class);
        myProfileActivity.putExtra("launch_fragment_key", FragmentOnScreen.MY_PROFILE);
        myProfileActivity.putExtra("user_feed_key", bundle);
        mContext.startActivity(myProfileActivity);
    }

    /**
     * The "isComment" extra is added only when true, so the receiver must treat its absence as
     * false. Details and post must be non-null, or the post lookup throws.
     */
    private void moveToPostDetails(UserFeedVO.Results.Activities activity, int position) {
        Intent postDetailsActivity = new Intent(mContext.getApplicationContext(), MainActivity.class);
        postDetailsActivity.putExtra("launch_fragment_key", FragmentOnScreen.COMMUNITY_POST_DETAILS);
        if (isCommentClick)
            postDetailsActivity.putExtra("isComment", isCommentClick);
        // Sends the community post itself rather than the whole activity, unlike
        // launchDetailScreen.
        postDetailsActivity.putExtra("post", activity.getDetails().getPost().getCommunityPost());
        postDetailsActivity.putExtra("position", position);
        mFragment.startActivityForResult(postDetailsActivity, ConstantValues.DETAILS_ACTIVITY_REQUEST_CODE);
    }

}
