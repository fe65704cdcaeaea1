/*
 * Drives the home feed RecyclerView by mapping each activity in the list to one of several row
 * layouts and holder classes. getItemViewType picks a type from the entry's activity type, its
 * post type and its attachments. onCreateViewHolder inflates the matching layout and adds a one-,
 * two- or three-pane image block for the gallery and community image types. onBindViewHolder then
 * passes the entry to the holder, chosen by the holder's class. A null entry in the list marks a
 * loading row, which shows an animated loader.
 */
package app.ixnevel.com.glo.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.view.adapter.ViewHolders.FeedCommunityViewHolder;
import app.ixnevel.com.glo.view.fragment.HomeFragment;
import app.ixnevel.com.glo.view.holder.FeedBirthdayViewHolder;
import app.ixnevel.com.glo.view.holder.GalleryUpdateViewHolder;
import app.ixnevel.com.glo.view.holder.StatusUpdateViewHolder;
import app.ixnevel.com.glo.view.model.vo.UserFeedDetailsVO;
import app.ixnevel.com.glo.view.model.vo.UserFeedVO;

import java.util.ArrayList;

public class UserFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_STATUS_UPDATE = 0;
    public static final int VIEW_BIRTHDAY = 1;
    public static final int VIEW_COMMENT_ON_A_POST = 2;
    public static final int VIEW_COMMENT_ON_A_WISH = 3;
    public static final int VIEW_IMAGE_UPDATE_1 = 4;
    public static final int VIEW_IMAGE_UPDATE_2 = 5;
    public static final int VIEW_IMAGE_UPDATE_3 = 6;
    public static final int VIEW_JOINED_COMMUNITY = 7;
    /**
     * VIEW_DEFAULT_FEED has the same value, 0, as VIEW_STATUS_UPDATE. RecyclerView treats them as
     * one view type, and both get a StatusUpdateViewHolder.
     */
    public static final int VIEW_DEFAULT_FEED = 0;
    /**
     * The community image types mirror VIEW_IMAGE_UPDATE_1 to 3 but use the community row layout.
     */
    public static final int VIEW_COMMUNITY_IMAGE_UPDATE_1 = 8;
    public static final int VIEW_COMMUNITY_IMAGE_UPDATE_2 = 9;
    public static final int VIEW_COMMUNITY_IMAGE_UPDATE_3 = 10;
    /**
     * Type returned for a null entry in the list, which serves as the loading row.
     */
    public static final int VIEW_PROGRESS = 11;

    private HomeFragment mFragment;
    private ArrayList<UserFeedVO.Results.Activities> mUserFeedActivities;
    private Context mContext;

    /**
     * The list is held as given, and getUserFeedActivities returns that same list, so entries a
     * caller adds appear once the adapter is notified.
     */
    public UserFeedAdapter(HomeFragment homeFragment, ArrayList<UserFeedVO.Results.Activities> userFeedData, Context context) {
        mUserFeedActivities = userFeedData;
        mContext = context;
        mFragment = homeFragment;
    }

    @Override
    public int getItemViewType(int position) {
        // Null is checked first because every later test dereferences the entry.
        if (mUserFeedActivities.get(position) == null) {
            return VIEW_PROGRESS;
        } else if (mUserFeedActivities.get(position).getDetails().getPost() != null &&
                mUserFeedActivities.get(position).getDetails().getPost().getAttachments() != null &&
                mUserFeedActivities.get(position).getDetails().getPost().getAttachments().length > 0) {
            // A new post, or a comment on a community-style post, counts only image and video
            // attachments. For attachments of image, PDF and video types the count is 2, which
            // gives VIEW_COMMUNITY_IMAGE_UPDATE_2.
            if (mUserFeedActivities.get(position).getActivity_type().equalsIgnoreCase("New Post") || (
                    mUserFeedActivities.get(position).getActivity_type().equalsIgnoreCase("Comment on a Post") &&
                            mUserFeedActivities.get(position).getDetails().getPost().getType().matches("(?i)PhotoPost|GeneralPost|IdeaPost|QuestionPost|DocumentPost|AlbumPost|AppreciationPost|SkillUpdate"))) {
                ArrayList<UserFeedDetailsVO.Post.Attachments> mediaAttachements = new ArrayList<>();
                for (UserFeedDetailsVO.Post.Attachments attach : mUserFeedActivities.get(position).getDetails().getPost().getAttachments()) {
                    if (attach.getContent_type().contains("image") || attach.getContent_type().contains("video")) {
                        mediaAttachements.add(attach);
                    }
                }
                // Four or more media attachments still use the three-pane type, and so does zero
                // media, as when every attachment is a document.
                switch (mediaAttachements.size()) {
                    case 1:
                        return VIEW_COMMUNITY_IMAGE_UPDATE_1;
                    case 2:
                        return VIEW_COMMUNITY_IMAGE_UPDATE_2;
                    case 3:
                        return VIEW_COMMUNITY_IMAGE_UPDATE_3;
                    default:
                        return VIEW_COMMUNITY_IMAGE_UPDATE_3;
                }
            } else {
                // Other activities with attachments count every attachment whatever its content
                // type, and more than three also map to the three-pane type.
                switch (mUserFeedActivities.get(position).getDetails().getPost().getAttachments().length) {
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
        } else {
            // Entries without attachments are classed by activity type alone, except comments on a
            // post, which are split further by their post type below.
            if ((mUserFeedActivities.get(position).getActivity_type().equalsIgnoreCase("Status update") || mUserFeedActivities.get(position).getActivity_type().equalsIgnoreCase("Comment")) &&
                    !mUserFeedActivities.get(position).getActivity_type().equalsIgnoreCase("Comment on a Post")) {
                return VIEW_STATUS_UPDATE;
            } else if (mUserFeedActivities.get(position).getActivity_type().matches("(?i)Birthday|Service Anniversary|Wedding Anniversary")
                    && !mUserFeedActivities.get(position).getActivity_type().equalsIgnoreCase("Comment on a Post")) {
                // Birthday and both anniversary types share the wish row layout.
                return VIEW_BIRTHDAY;
            } else if (mUserFeedActivities.get(position).getActivity_type().equalsIgnoreCase("Joined Community") ||
                    mUserFeedActivities.get(position).getActivity_type().equalsIgnoreCase("New Community") ||
                    mUserFeedActivities.get(position).getActivity_type().equalsIgnoreCase("New Post") ||
                    mUserFeedActivities.get(position).getActivity_type().equalsIgnoreCase("Comment on a Post")) {
                if (mUserFeedActivities.get(position).getActivity_type().equalsIgnoreCase("Comment on a Post")) {
                    if (mUserFeedActivities.get(position).getDetails().getPost().getType().matches("(?i)Birthday|ServiceAnniversary|WeddingAnniversary|Anniversary")) {
                        return VIEW_COMMENT_ON_A_WISH;
                    } else if (mUserFeedActivities.get(position).getDetails().getPost().getType().matches("(?i)Status Update|WallPost|AppreciationPost")) {
                        // WallPost also appears in the next list, but this test runs first, so a
                        // comment on a WallPost gets VIEW_COMMENT_ON_A_POST.
                        return VIEW_COMMENT_ON_A_POST;
                    } else if (mUserFeedActivities.get(position).getDetails().getPost().getType().matches("(?i)PhotoPost|GeneralPost|IdeaPost|QuestionPost|DocumentPost|AlbumPost|WallPost|SkillUpdate")) {
                        return VIEW_JOINED_COMMUNITY;
                    }
                    // Any other post type gets VIEW_DEFAULT_FEED, which is 0 and so is rendered as
                    // a status update row.
                    return VIEW_DEFAULT_FEED;
                }
                return VIEW_JOINED_COMMUNITY;
            } else {
                // Unrecognized activity types fall back to the status update row.
                return VIEW_STATUS_UPDATE;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_PROGRESS) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressload, parent, false);
            return new ProgressBarViewHolder(mFragment, view, mContext);
        } else if (viewType == VIEW_IMAGE_UPDATE_1 || viewType == VIEW_IMAGE_UPDATE_2 || viewType == VIEW_IMAGE_UPDATE_3) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_image_update, parent, false);
            // The image container is filled once at creation with the pane layout for the type.
            // The image count is therefore part of the view type, because a recycled holder keeps
            // the pane count it was built with.
            ViewGroup imageContainer = (ViewGroup) view.findViewById(R.id.image_container);
            switch (viewType) {
                case VIEW_IMAGE_UPDATE_1:
                    imageContainer.addView(LayoutInflater.from(parent.getContext()).inflate(R.layout.images_onepane, parent, false));
                    break;
                case VIEW_IMAGE_UPDATE_2:
                    imageContainer.addView(LayoutInflater.from(parent.getContext()).inflate(R.layout.images_twopane, parent, false));
                    break;
                case VIEW_IMAGE_UPDATE_3:
                    imageContainer.addView(LayoutInflater.from(parent.getContext()).inflate(R.layout.images_threepane, parent, false));
                    break;
            }
            return new GalleryUpdateViewHolder(mFragment, view, mContext);
        } else if (viewType == VIEW_COMMUNITY_IMAGE_UPDATE_1 || viewType == VIEW_COMMUNITY_IMAGE_UPDATE_2 || viewType == VIEW_COMMUNITY_IMAGE_UPDATE_3) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_community_view, parent, false);
            ViewGroup imageContainer = (ViewGroup) view.findViewById(R.id.image_container);
            switch (viewType) {
                case VIEW_COMMUNITY_IMAGE_UPDATE_1:
                    imageContainer.addView(LayoutInflater.from(parent.getContext()).inflate(R.layout.images_onepane, parent, false));
                    break;
                case VIEW_COMMUNITY_IMAGE_UPDATE_2:
                    imageContainer.addView(LayoutInflater.from(parent.getContext()).inflate(R.layout.images_twopane, parent, false));
                    break;
                case VIEW_COMMUNITY_IMAGE_UPDATE_3:
                    imageContainer.addView(LayoutInflater.from(parent.getContext()).inflate(R.layout.images_threepane, parent, false));
                    break;
            }
            return new FeedCommunityViewHolder(mFragment, view, mContext);
        } else if (viewType == VIEW_DEFAULT_FEED || viewType == VIEW_COMMENT_ON_A_POST) {
            // Because VIEW_DEFAULT_FEED equals VIEW_STATUS_UPDATE, this branch also serves plain
            // status updates.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_status_update, parent, false);
            return new StatusUpdateViewHolder(mFragment, view, mContext);
        } else if (viewType == VIEW_BIRTHDAY || viewType == VIEW_COMMENT_ON_A_WISH) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_birthday_wish, parent, false);
            return new FeedBirthdayViewHolder(mFragment, view, mContext);
        } else if (viewType == VIEW_JOINED_COMMUNITY) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_community_view, parent, false);
            return new FeedCommunityViewHolder(mFragment, view, mContext);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_status_update, parent, false);
            return new StatusUpdateViewHolder(mFragment, view, mContext);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches by holder class rather than by view type; a ProgressBarViewHolder matches no
        // branch and needs no data.
        if (holder instanceof GalleryUpdateViewHolder) {
            ((GalleryUpdateViewHolder) holder).updateStatusView(mUserFeedActivities.get(position), position);
        } else if (holder instanceof StatusUpdateViewHolder) {
            ((StatusUpdateViewHolder) holder).updateStatusView(mUserFeedActivities.get(position), position);
        } else if (holder instanceof FeedBirthdayViewHolder) {
            ((FeedBirthdayViewHolder) holder).updateBirthdayView(mUserFeedActivities.get(position), position);
        } else if (holder instanceof FeedCommunityViewHolder) {
            ((FeedCommunityViewHolder) holder).updateCommunityView(mUserFeedActivities.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return mUserFeedActivities.size();
    }

    public ArrayList<UserFeedVO.Results.Activities> getUserFeedActivities() {
        return mUserFeedActivities;
    }

    /**
     * Replaces the list without notifying RecyclerView, so the caller must call one of the notify
     * methods for the rows to be redrawn against the new list.
     */
    public void setUserFeedActivities(ArrayList<UserFeedVO.Results.Activities> userFeedData) {
        mUserFeedActivities = userFeedData;
    }

    public class ProgressBarViewHolder extends RecyclerView.ViewHolder {
        public ProgressBarViewHolder(HomeFragment homeFragment, View view, Context context) {
            super(view);
            ImageView loaderImageView = (ImageView) view.findViewById(R.id.loaderImage);
            // LinearLayout.LayoutParams takes raw pixels, so the loader is 60 by 60 pixels and
            // centred, with 10 pixels above and below.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(60, 60);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
            params.setMargins(0, 10, 0, 10);
            loaderImageView.setLayoutParams(params);
            // The context given to the adapter must be an Activity, or this cast throws
            // ClassCastException.
            CommonUtils.loadGifImage(loaderImageView, (Activity) context);
        }
    }
}
