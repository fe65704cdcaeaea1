/*
 * Shows one community's detail screen in a RecyclerView: row 0 is a header describing the
 * community, and each later row is the post at index position minus one in the CommunityPostData
 * singleton. getItemViewType sorts each post's attachments into image/video and document lists and
 * picks a one-, two- or three-pane layout. onCreateViewHolder then inflates a post card with that
 * pane, and onBindViewHolder fills either the header or the post holder. Most taps go to the
 * supplied CustomItemClickListener with a position, while like taps go to the fragment and author
 * taps open the profile screen. The attachment lists and the header's join/leave view sit in
 * adapter fields that several rows share.
 */
package app.ixnevel.com.glo.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.utility.FragmentOnScreen;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.common.utils.CommunityPostData;
import app.ixnevel.com.glo.common.utils.LoadImageHelper;
import app.ixnevel.com.glo.framework.iface.CustomItemClickListener;
import app.ixnevel.com.glo.view.FontUtility.RalewayBoldTextView;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularTextView;
import app.ixnevel.com.glo.view.activities.CircularImageView;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.fragment.CommunityDetailFragment;
import app.ixnevel.com.glo.view.model.vo.CommunityPostsVO;
import app.ixnevel.com.glo.view.model.vo.MyCommunityVO;
import app.ixnevel.com.glo.view.views.CollectionImageThumbView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A RecyclerView adapter with one header row followed by post rows, all post data read from the
 * CommunityPostData singleton at call time.
 */
public class CommunityDetailAdapter extends RecyclerView.Adapter {
    /**
     * Header is type 0 and a post with no attachments is type 1; the three image layouts (2 to 4)
     * are public so code outside the adapter can compare against them.
     */
    private final int VIEW_HEADER = 0;
    private final int VIEW_POST = 1;
    public final static int VIEW_IMAGE_UPDATE_1 = 2;
    public final static int VIEW_IMAGE_UPDATE_2 = 3;
    public final static int VIEW_IMAGE_UPDATE_3 = 4;
    private CustomItemClickListener itemClickListener;
    private Context mContext;
    private MyCommunityVO.Results.Communities mCommunity;
    /**
     * Set by the HeaderView constructor rather than by the adapter, so both refer to the most
     * recently created header and stay null until one is created.
     */
    private RalewayRegularTextView mMemberCount, mJoinLeaveView;
    /**
     * The attachment array of whichever post getItemViewType last classified.
     */
    private CommunityPostsVO.Results.Posts.Attachments[] totalAttachements;
    /**
     * Only getItemViewType fills these two lists, with the split of whichever post's view type was
     * requested last; updatePostView asks for its post's type again before reading them.
     */
    private List<CommunityPostsVO.Results.Posts.Attachments> imageAttachments;
    private List<CommunityPostsVO.Results.Posts.Attachments> docAttachments;
    private CommunityDetailFragment mFragment;
    /**
     * Overwritten on every onCreateViewHolder call, so it refers to the image container of the
     * card created last.
     */
    private ViewGroup imageContainer;

    /**
     * The fragment receives like and read-state calls, the context supplies resources and starts
     * activities, and a null community leaves the header unbound until one is set.
     */
    public CommunityDetailAdapter(CommunityDetailFragment fragment, Context context, MyCommunityVO.Results.Communities communityDetail, CustomItemClickListener itemClickListener) {
        mContext = context;
        mCommunity = communityDetail;
        this.itemClickListener = itemClickListener;
        mFragment = fragment;
    }

    // Splits the post's attachments into image/video and document lists and picks the layout by image count
    @Override
    public int getItemViewType(int position) {
        // Posts are offset by one because of the header, e.g. position 3 reads post index 2.
        if (position == 0) {
            return VIEW_HEADER;
        } else {
            // A post whose attachment array is null or empty skips this block, leaves both lists
            // as the previous call set them, and becomes VIEW_POST.
            if(CommunityPostData.getInstance().getCommunityPosts().get(position - 1).getAttachments() != null && CommunityPostData.getInstance().getCommunityPosts().get(position - 1).getAttachments().length > 0) {
                    totalAttachements = CommunityPostData.getInstance().getCommunityPosts().get(position - 1).getAttachments();
                    imageAttachments = new ArrayList<>();
                    docAttachments = new ArrayList<>();
                    for(int index = 0; index<totalAttachements.length;index++){
                        // Content types are matched by substring, so "image/png" and "video/mp4"
                        // go to the image list and "application/pdf" goes to the document list.
                        if(totalAttachements[index].getContent_type().toString().contains("image") || totalAttachements[index].getContent_type().toString().contains("video"))
                            imageAttachments.add(totalAttachements[index]);
                        else
                            docAttachments.add(totalAttachements[index]);
                }
                // The count picks the pane; zero images (documents only) and anything above three
                // both fall to the default, e.g. 0 images with 2 documents gives
                // VIEW_IMAGE_UPDATE_3, and so does 5 images.
                switch (imageAttachments.size()) {
                    case 1:
                        return VIEW_IMAGE_UPDATE_1;
                    case 2:
                        return VIEW_IMAGE_UPDATE_2;
                    case 3:
                        return VIEW_IMAGE_UPDATE_3;

                    default:
                        return VIEW_IMAGE_UPDATE_3;
                }
            }
            return VIEW_POST;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        if (viewType == VIEW_HEADER) {
            // Inflated with a null root, so the inflater applies none of the layout root's own
            // layout parameters and RecyclerView supplies defaults.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_details_header, null);
            holder = new HeaderView(view);
        }
        else if(viewType == VIEW_IMAGE_UPDATE_1 || viewType == VIEW_IMAGE_UPDATE_2 || viewType == VIEW_IMAGE_UPDATE_3 ){

            View post;

            // Inflated against the parent without attaching, which keeps the card's layout
            // parameters while leaving the attach to RecyclerView.
            post = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_post_card, parent, false);
            // The card layout is expected to hold an image_container; image rows make it visible.
            imageContainer = (ViewGroup)post.findViewById(R.id.image_container);
            imageContainer.setVisibility(View.VISIBLE);

            // Exactly one pane layout is added per card, and PostView later looks up the three
            // thumb ids inside it, so any thumb the chosen pane lacks is found as null.
            switch (viewType) {
                case VIEW_IMAGE_UPDATE_1:
                    imageContainer.addView(LayoutInflater.from(parent
                            .getContext()).inflate(R.layout.images_onepane, parent, false));
                    break;

                case VIEW_IMAGE_UPDATE_2:
                    imageContainer.addView(LayoutInflater.from(parent
                            .getContext()).inflate(R.layout.images_twopane, parent, false));
                    break;

                case VIEW_IMAGE_UPDATE_3:
                    imageContainer.addView(LayoutInflater.from(parent
                            .getContext()).inflate(R.layout.images_threepane, parent, false));
                    break;

                default:
                    break;
            }

            // The holder is built after the pane is added so that its constructor's lookups can
            // find the thumbs.
            holder = new PostView(post);

        }
        else {
            // Posts without attachments reuse the same card with the image container hidden, and
            // still get a PostView so binding is shared.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_post_card, null);
            imageContainer = (ViewGroup)view.findViewById(R.id.image_container);
            imageContainer.setVisibility(View.GONE);
            holder = new PostView(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class, not view type, because all four post types use PostView.
        if (holder instanceof HeaderView) {
            // With no community the header keeps its layout defaults, including the empty
            // join/leave text its constructor set.
            if (mCommunity != null)
                ((HeaderView) holder).updateView(position, mCommunity);
        } else if (holder instanceof PostView) {
            ((PostView) holder).updatePostView(position, CommunityPostData.getInstance().getCommunityPosts().get(position - 1));
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty post list still shows the header alone.
        return CommunityPostData.getInstance().getCommunityPosts().size() + 1;
    }

    /**
     * Opens MainActivity on the MY_PROFILE fragment with a bundle under "user_feed_key" holding
     * the author's login and id (as a string) and a user-feed flag; the post must have an author.
     */
    public void launchProfileScreen(CommunityPostsVO.Results.Posts post){
        Bundle bundle = new Bundle();
        bundle.putBoolean("isComingFromUserFeed",true);
        bundle.putString("user_login",post.getAuthor().getLogin());
        bundle.putString("user_id", String.valueOf(post.getAuthor().getId()));
        Intent myProfileActivity = new Intent(mContext, MainActivity.class);
        myProfileActivity.putExtra("launch_fragment_key", FragmentOnScreen.MY_PROFILE);
        myProfileActivity.putExtra("user_feed_key",bundle);
        mContext.startActivity(myProfileActivity);
    }
    /**
     * A video with a non-empty URL shows its thumbnail with the overlay and play icon, and an
     * image shows its own URL with all overlays hidden; any other type loads an empty URL and
     * leaves the overlays as they were.
     */
    void updateImages(CommunityPostsVO.Results.Posts.Attachments imageAttachment, CollectionImageThumbView collectionImageThumbView) {
        String url = "";
        if ((imageAttachment.getContent_type().toLowerCase().contains("video")) && (!TextUtils.isEmpty(imageAttachment.getUrl()))) {
                        url = imageAttachment.getThumbnail();
                        collectionImageThumbView.getVideoOverlay().setVisibility(View.VISIBLE);
                        collectionImageThumbView.getImagePlayIcon().setVisibility(View.VISIBLE);
                        collectionImageThumbView.getTextOverLay().setVisibility(View.GONE);
                }else if ((imageAttachment.getContent_type().toLowerCase().contains("image"))) {
                        collectionImageThumbView.getVideoOverlay().setVisibility(View.GONE);
                        collectionImageThumbView.getImagePlayIcon().setVisibility(View.GONE);
                        collectionImageThumbView.getTextOverLay().setVisibility(View.GONE);
                        url = imageAttachment.getUrl();
                }

        // The placeholder is set before the load so a recycled thumb does not keep showing the
        // previous post's picture; the same drawable is passed as the load's placeholder and
        // fallback.
        collectionImageThumbView.getImageThumb().setImageDrawable(mContext.getResources().getDrawable(R.drawable.glo_preloader));
        LoadImageHelper.getInstance().loadImage(url,collectionImageThumbView.getImageThumb(),R.drawable.glo_preloader, R.drawable.glo_preloader);
    }
    /**
     * Replaces only the stored model; the header shows it on its next bind.
     */
    public void updateCommunity(MyCommunityVO.Results.Communities community) {
        mCommunity = community;
    }

    /**
     * A non-null community only replaces the stored model. A null one flips the cached join/leave
     * view in place and re-enables it, e.g. "Join" (any case) becomes "Leave" with the leave icon,
     * and any other text becomes "Join".
     */
    public void updateViews(MyCommunityVO.Results.Communities community) {
        if (community != null) {
            mCommunity = community;
        } else {
            if (mJoinLeaveView != null) {
                mJoinLeaveView.setEnabled(true);
                mJoinLeaveView.setAlpha(1f);
                if (mJoinLeaveView.getText().toString().equalsIgnoreCase("join")) {
                    mJoinLeaveView.setText("Leave");
                    mJoinLeaveView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_leave, 0, 0);
                } else {
                    mJoinLeaveView.setText("Join");
                    mJoinLeaveView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_join_community, 0, 0);
                }
            }
        }
    }

    /**
     * Holds the header row's views; binding reads only the community passed to updateView.
     */
    public class HeaderView extends RecyclerView.ViewHolder {
        private ImageView mFeaturedImage;
        private CircularImageView mCommunityLogo;
        private RalewayBoldTextView mCommunityName;
        private RalewayRegularTextView mPostCount, mCreatePostView,  mInvitePeopleView, mTeamMemberView;

        public HeaderView(View view) {
            super(view);
            mCommunityLogo = (CircularImageView) view.findViewById(R.id.circleViewCommunityLogo);
            mCommunityName = (RalewayBoldTextView) view.findViewById(R.id.tvCommunityName);
            mPostCount = (RalewayRegularTextView) view.findViewById(R.id.tvPostCount);
            // Stored in the adapter's field so updateViews can reach it later.
            mMemberCount = (RalewayRegularTextView) view.findViewById(R.id.tvMembersCount);
            mTeamMemberView = (RalewayRegularTextView) view.findViewById(R.id.tvMembersEvent);
            mJoinLeaveView = (RalewayRegularTextView) view.findViewById(R.id.tvJoinLeave);
            // Left blank until updateView sets "Join" or "Leave".
            mJoinLeaveView.setText("");
            mInvitePeopleView = (RalewayRegularTextView) view.findViewById(R.id.tvInvite);
            mCreatePostView = (RalewayRegularTextView) view.findViewById(R.id.tvCreatePost);
            mFeaturedImage = (ImageView) view.findViewById(R.id.community_featured_image);
        }

        public void updateView(final int position, final MyCommunityVO.Results.Communities communityDetail) {
            // The community default drawable is the placeholder while the logo loads, and 0 is
            // passed as the second drawable.
            LoadImageHelper.getInstance().loadImage(communityDetail.getCommunity_logo_url(), mCommunityLogo, R.drawable.ic_community_default, 0);
            mCommunityName.setText(communityDetail.getName());
            // Counts render as bold number plus small label, e.g. 12 posts becomes bold "12"
            // followed by small " Posts".
            mPostCount.setText(Html.fromHtml("<b>" + communityDetail.getPosts_count() + "</b><small> Posts</small>"));
            mMemberCount.setText(Html.fromHtml("<b>" + communityDetail.getMembers_count() + "</b><small> Members</small>"));
            // Invite is always drawn disabled at 0.4 alpha, whatever the community allows.
            mInvitePeopleView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_invite_disable, 0, 0);
            mInvitePeopleView.setEnabled(false);
            mInvitePeopleView.setAlpha(0.4f);
            if (communityDetail.isCan_create_posts()) {
                mCreatePostView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_create_post, 0, 0);
                mCreatePostView.setEnabled(true);
                mCreatePostView.setAlpha(1f);
            }
            else {
                mCreatePostView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_create_post_disable, 0, 0);
                mCreatePostView.setEnabled(false);
                mCreatePostView.setAlpha(0.4f);
            }

            mJoinLeaveView.setEnabled(true);
            mJoinLeaveView.setAlpha(1f);
            // Enabled state comes from whether the user can join or leave. The icon set here is
            // then replaced below by membership, e.g. a member who can neither join nor leave ends
            // up disabled, dimmed, labelled "Leave" with the normal leave icon.
            if(communityDetail.isCan_leave() || communityDetail.isCan_join()) {
                mJoinLeaveView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_leave, 0, 0);
                mJoinLeaveView.setEnabled(true);
                mJoinLeaveView.setAlpha(1f);
            }
            else{
                mJoinLeaveView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_leave_disable, 0, 0);
                mJoinLeaveView.setEnabled(false);
                mJoinLeaveView.setAlpha(0.4f);

            }
            if (!communityDetail.is_member()) {
                mJoinLeaveView.setText("Join");
                mJoinLeaveView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_join_community, 0, 0);
            }
            else {
                mJoinLeaveView.setText("Leave");
                mJoinLeaveView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_leave, 0, 0);
            }
            if (communityDetail.is_featured())
                mFeaturedImage.setVisibility(View.VISIBLE);
            else
                mFeaturedImage.setVisibility(View.GONE);
            // All header controls report position 0, so the listener has only the clicked view to
            // tell them apart.
            mJoinLeaveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(view, 0);
                }
            });
            mCreatePostView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(view, 0);
                }
            });
            mTeamMemberView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, 0);
                }
            });
        }
    }

    /**
     * Holds one post card's views; the three thumbs exist only when the card was created with an
     * image pane.
     */
    public class PostView extends RecyclerView.ViewHolder {
        LinearLayout image_container;
        CollectionImageThumbView collectionImageThumbView1, collectionImageThumbView2, collectionImageThumbView3;
        private CircularImageView mPostUserImage;
        private RalewayBoldTextView mPostTitle;
        private RalewayRegularTextView mPostUserName, mPostText, mPostComment, mPostTimeSince, mPostLikesCount, mPostCommentsCount, mPostLikeAction, mViewsCount, mLikeCommentSeparator, mCommentViewSeparator;
        private RelativeLayout mStatusUpdateWrapper;
        private ImageView mAttachmentView, mFeaturedPostImage;
        private View mView;
        private LinearLayout mRowWrapper;
        private ImageView mUnreadPostView;

        public PostView(View view) {
            super(view);
            mView = view;
            mPostUserImage = (CircularImageView) view.findViewById(R.id.post_user_img);
            mPostUserName = (RalewayRegularTextView) view.findViewById(R.id.post_user_name);
            mStatusUpdateWrapper = (RelativeLayout) view.findViewById(R.id.status_update_wrapper);
            mPostTitle = (RalewayBoldTextView) view.findViewById(R.id.feed_post_name);
            mPostText = (RalewayRegularTextView) view.findViewById(R.id.feed_post_text);
            mPostComment = (RalewayRegularTextView) view.findViewById(R.id.feed_comment_action);
            mPostTimeSince = (RalewayRegularTextView) view.findViewById(R.id.post_time_since);
            mPostLikesCount = (RalewayRegularTextView) view.findViewById(R.id.post_likes_count);
            mPostCommentsCount = (RalewayRegularTextView) view.findViewById(R.id.post_comments_count);
            // Cast to LinearLayout here, while the adapter handles the same container as a plain
            // ViewGroup.
            image_container = (LinearLayout) view.findViewById(R.id.image_container);
            // Looked up inside the container, so they are null for a card with no pane added or
            // when the added pane lacks that id.
            collectionImageThumbView1 = (CollectionImageThumbView) image_container.findViewById(R.id.image_one);
            collectionImageThumbView2 = (CollectionImageThumbView) image_container.findViewById(R.id.image_two);
            collectionImageThumbView3 = (CollectionImageThumbView) image_container.findViewById(R.id.image_three);
            mPostLikeAction = (RalewayRegularTextView) view.findViewById(R.id.post_like_action);
            mAttachmentView = (ImageView) view.findViewById(R.id.post_attachment_icon);
            mViewsCount = (RalewayRegularTextView) view.findViewById(R.id.post_views_count);
            mLikeCommentSeparator = (RalewayRegularTextView) view.findViewById(R.id.post_likes_comments_separator);
            mCommentViewSeparator = (RalewayRegularTextView) view.findViewById(R.id.post_comments_views_separator);
            mFeaturedPostImage = (ImageView) view.findViewById(R.id.post_featured_image);
            mRowWrapper = (LinearLayout) view.findViewById(R.id.post_row_wrapper);
            mUnreadPostView = (ImageView) view.findViewById(R.id.post_unread_image);
        }

        public void updatePostView(final int position, final CommunityPostsVO.Results.Posts post) {
            // A null post leaves every view and listener as the recycled row last had them.
            if (post != null) {
                // Read posts get the read background and no unread marker; unread ones get a white
                // background with the marker.
                if (post.isViewed()) {
                    mRowWrapper.setBackgroundColor(mContext.getResources().getColor(R.color.post_read_bg));
                    mUnreadPostView.setVisibility(View.GONE);
                }
                else {
                    mRowWrapper.setBackgroundColor(mContext.getResources().getColor(R.color.colorwhite));
                    mUnreadPostView.setVisibility(View.VISIBLE);
                }

                // With no author a null URL is passed, so the default user image shows.
                LoadImageHelper.getInstance().loadImage(post.getAuthor() != null ? post.getAuthor().getSmall_avatar() : null, mPostUserImage,R.drawable.ic_user_default, 0);
                // Missing name parts become empty strings and a trailing comma is always appended,
                // e.g. first "A" with no last name gives "A ,".
                if(post.getAuthor() != null)
                    mPostUserName.setText(((post.getAuthor().getFirst_name() != null) ? post.getAuthor().getFirst_name() : "") + " " + ((post.getAuthor().getLast_name() != null) ? post.getAuthor().getLast_name() : "")+",");
                else
                    mPostUserName.setText("");

                    if(post.getTitle_data() != null)
                        mPostTitle.setText(post.getTitle_data());
                    else
                        mPostTitle.setText("");

                    if(post.getPlain_text_body() != null)
                        mPostText.setText(post.getPlain_text_body());
                    else mPostText.setText("");
                    // When the creation time is null the text is not reset, so a recycled row
                    // keeps its previous value.
                    if (post.getCreated_at() != null) {
                        mPostTimeSince.setText(post.getCreated_at().getTime_since());
                    }
                    // The likes/comments separator shows only when both counts are above zero,
                    // e.g. 3 comments and 0 likes shows the comment count without the separator.
                    if (post.getComments_count() > 0) {
                        mPostCommentsCount.setVisibility(View.VISIBLE);
                        mPostCommentsCount.setText(Html.fromHtml("<b>" + post.getComments_count() + "</b><small>  Comments</small>"));
                        if (post.getLikes_count() <= 0) {
                            mLikeCommentSeparator.setVisibility(View.GONE);
                        }
                        else
                            mLikeCommentSeparator.setVisibility(View.VISIBLE);
                    }
                    else {
                        mPostCommentsCount.setVisibility(View.GONE);
                        mLikeCommentSeparator.setVisibility(View.GONE);
                    }
                    // The comments/views separator needs views above zero and either comments or
                    // likes above zero, e.g. 5 views, 0 comments and 2 likes shows it.
                    if (post.getViews_count() > 0) {
                        mViewsCount.setVisibility(View.VISIBLE);
                        mViewsCount.setText(Html.fromHtml("<b>" + post.getViews_count() + "</b><small>  Views</small>"));
                        if (post.getComments_count() > 0) {
                            mCommentViewSeparator.setVisibility(View.VISIBLE);
                        }
                        else {
                            if (post.getLikes_count() <= 0) {
                                mCommentViewSeparator.setVisibility(View.GONE);
                            }
                            else
                                mCommentViewSeparator.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        mViewsCount.setVisibility(View.GONE);
                        mCommentViewSeparator.setVisibility(View.GONE);
                    }
                    // Alpha is reset to full here, which also undoes the dimming the like tap
                    // applies once the row is rebound.
                    if (post.isCan_like()) {
                        mPostLikeAction.setEnabled(true);
                        mPostLikeAction.setAlpha(1f);
                        mPostLikesCount.setVisibility(View.VISIBLE);
                        mPostLikeAction.setVisibility(View.VISIBLE);
                        // Zero likes hides the count but keeps the like action; a like the user
                        // already gave shows the liked icon and disables the action.
                        if (post.getLikes_count() == 0) {
                            mPostLikesCount.setVisibility(View.GONE);
                        } else {
                            mPostLikesCount.setText(Html.fromHtml("<b>" + post.getLikes_count() + "</b><small> Likes</small>"));
                        }
                        if (post.isHas_liked()) {
                            mPostLikeAction.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_liked, 0, 0, 0);
                            mPostLikeAction.setEnabled(false);
                        } else {
                            mPostLikeAction.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like, 0, 0, 0);
                            mPostLikeAction.setEnabled(true);
                        }
                    }
                    else {
                        // When liking is not allowed both the count and the action are hidden; the
                        // action's enabled state is left as it was.
                        mPostLikesCount.setVisibility(View.GONE);
                        mPostLikeAction.setVisibility(View.GONE);
                    }
                    if (post.is_featured()) {
                        mFeaturedPostImage.setVisibility(View.VISIBLE);
                    }
                    else
                        mFeaturedPostImage.setVisibility(View.GONE);
                    // The doc and image lists used below are filled again for this post, since the
                    // list may have asked for other rows' view types since this one's. The paperclip
                    // icon shows when any non-image attachment exists.
                    if (post.getAttachments() != null && post.getAttachments().length > 0) {
                        // Called only for its side effect of refilling the lists for this post;
                        // the returned type is ignored, and this position maps to the same post
                        // index as in binding.
                        CommunityDetailAdapter.this.getItemViewType(position);

                        if (docAttachments.size() > 0) {
                            mAttachmentView.setVisibility(View.VISIBLE);

                        }
                        else {

                            mAttachmentView.setVisibility(View.GONE);
                        }

                        // At most three thumbs are filled, e.g. 5 images gives len 3.
                        int len = imageAttachments.size() > 3 ? 3 : imageAttachments.size();
                        if (imageAttachments.size() > 0) {
                            image_container.setVisibility(View.VISIBLE);
                            // Slot i uses image i, so thumbs 1 to len are filled in order and
                            // every click forwards this row's position.
                            for (int i = 0; i < len; i++) {
                                final CommunityPostsVO.Results.Posts.Attachments imageAttachment = imageAttachments.get(i);
                                switch (i) {
                                    case 0:
                                        if (collectionImageThumbView1 != null) {
                                            updateImages(imageAttachment, collectionImageThumbView1);
                                            collectionImageThumbView1.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    itemClickListener.onItemClick(v, position);
                                                }
                                            });
                                        }
                                        break;

                                    case 1:
                                        if (collectionImageThumbView2 != null) {
                                            updateImages(imageAttachment, collectionImageThumbView2);
                                            collectionImageThumbView2.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    itemClickListener.onItemClick(v, position);
                                                }
                                            });
                                        }
                                        break;

                                    case 2:
                                        if (collectionImageThumbView3 != null) {
                                            updateImages(imageAttachment, collectionImageThumbView3);
                                            collectionImageThumbView3.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    itemClickListener.onItemClick(v, position);
                                                }
                                            });
                                            // Third thumb shows how many more images are hidden
                                            if (imageAttachments.size() > len) {
                                                // With more images than slots the overlay shows the
                                                // hidden count, e.g. 5 images shows "+2", and the
                                                // play icon is replaced by the ic_date drawable.
                                                collectionImageThumbView3.getVideoOverlay().setVisibility(View.VISIBLE);
                                                collectionImageThumbView3.getTextOverLay().setText("+" + (imageAttachments.size() - len));
                                                collectionImageThumbView3.getTextOverLay().setVisibility(View.VISIBLE);
                                                collectionImageThumbView3.getImagePlayIcon().setImageResource(R.drawable.ic_date);
                                            } else
                                                collectionImageThumbView3.getVideoOverlay().setVisibility(View.GONE);
                                        }
                                        break;

                                    default:

                                        break;
                                }
                            }

                        } else {
                            // A documents-only post hides the container even though its card was
                            // created with the three-pane layout.
                            image_container.setVisibility(View.GONE);
                        }


                    }


                    // A tap anywhere on the card forwards this row's position to the listener.
                    mView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemClickListener.onItemClick(v, position);
                        }
                    });

                    mPostComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemClickListener.onItemClick(v, position);
                        }
                    });

                    // The like action disables and dims itself at once, then the fragment marks
                    // the post read and adds the like using the post id and this row's position.
                    mPostLikeAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mPostLikeAction.setEnabled(false);
                            mPostLikeAction.setAlpha(0.4f);
                            mFragment.setPostRead(position);
                            mFragment.addLikes(post.getId(), position);
                        }
                    });

                    // The author name and the avatar both open the author's profile.
                    mPostUserName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            launchProfileScreen(post);

                        }
                    });

                    mPostUserImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            launchProfileScreen(post);
                        }
                    });
                }
        }

        /**
         * Computes elapsed time from the post's unix time to now and shows CommonUtils' string for
         * it, falling back to the server's time_since text. No creation time hides the view.
         */
        private void setTime(CommunityPostsVO.Results.Posts post) {
            if (post.getCreated_at() != null) {
                Calendar c = Calendar.getInstance();
                System.out.println("Current time =&gt; " + c.getTime());
                // Now and the post time are both formatted and re-parsed with the same pattern,
                // which drops milliseconds so the difference is whole seconds.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String formattedDate = df.format(c.getTime());
                String timeSince = post.getCreated_at().getTime_since() != null ? post.getCreated_at().getTime_since() : "";
                mPostTimeSince.setVisibility(View.VISIBLE);
                if (post.getCreated_at().getUnix_time() != null) {
                    // The unix time is taken as seconds and scaled to milliseconds for Date.
                    Date date = new Date(Long.valueOf(post.getCreated_at().getUnix_time()) * 1000);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String formattedDate_final = sdf.format(date);
                    try {
                        Date dateSystem = sdf.parse(formattedDate);
                        Date dateServer = sdf.parse(formattedDate_final);
                        long diff = dateSystem.getTime() - dateServer.getTime();
                        // Each unit is cut from the same difference, e.g. 90 minutes (5,400,000
                        // ms) gives 0 seconds, 30 minutes, 1 hour and 0 days.
                        long secondsElapsed = diff / 1000 % 60;
                        long minutes = diff / (60 * 1000) % 60;
                        long hours = diff / (60 * 60 * 1000) % 24;
                        long days = diff / (24 * 60 * 60 * 1000);
                        // Months use 30-day blocks and years 365-day blocks, e.g. 400 days gives
                        // month 13 and year 1.
                        long month = diff / (30L * 24 * 60 * 60 * 1000) % 30;
                        long year = diff / (365L * 24 * 60 * 60 * 1000) % 365;
                        // Under two hours the whole span is folded into the seconds value, e.g. 1
                        // hour 30 minutes gives 0 + 3600 + 1800 = 5400 seconds.
                        if ((year == 0 && month == 0 && days == 0 && hours < 2)) {
                            secondsElapsed = secondsElapsed + hours * 60 * 60 + minutes * 60;
                        }
                        String timeSinceString = CommonUtils.getTimeStampString(year, month, days, hours, minutes, secondsElapsed);
                        // A null string from CommonUtils falls back to the server's time_since
                        // text, or empty when that is null.
                        if (timeSinceString != null) {
                            mPostTimeSince.setText(timeSinceString);
                        } else {
                            mPostTimeSince.setText(timeSince);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    mPostTimeSince.setText(timeSince);
                }
            } else {

                mPostTimeSince.setVisibility(View.GONE);

            }
        }

    }
}
