/*
 * Builds the detail screen for one feed post as a single RecyclerView: a header, one row per
 * attachment, a like box, a previous-comments row, then the loaded comments in reverse of the
 * order they were given. Each row type has its own view holder. onBindViewHolder picks the binding
 * by holder class and turns adapter positions into attachment or comment indexes by subtracting
 * the fixed rows before them. The attachment count is read once in the constructor, and every
 * position offset depends on it. Callers update comments with setCommentTotal before
 * setCommentList, since the total decides whether the previous-comments row is enabled.
 */
package app.ixnevel.com.glo.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.framework.iface.IFeedDetailsListener;
import app.ixnevel.com.glo.view.adapter.ViewHolders.CommentViewHolder;
import app.ixnevel.com.glo.view.adapter.ViewHolders.FeedDetailsHeaderViewHolder;
import app.ixnevel.com.glo.view.adapter.ViewHolders.FeedDetailsImageViewHolder;
import app.ixnevel.com.glo.view.adapter.ViewHolders.FeedDetailsLikeBox;
import app.ixnevel.com.glo.view.adapter.ViewHolders.FeedDetailsPreviousComments;
import app.ixnevel.com.glo.view.fragment.StatusUpdateDetailFragment;
import app.ixnevel.com.glo.view.model.vo.CommentsVO;
import app.ixnevel.com.glo.view.model.vo.LikesVO;
import app.ixnevel.com.glo.view.model.vo.UserFeedVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FeedDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CommentsVO.Result.CommentsList> mCommentsLists;
    private List<CommentsVO.Result.CommentsList> mAllCommentsLists;
    private StatusUpdateDetailFragment mFragment;
    private Context mContext;
    private UserFeedVO.Results.Activities mActivities;
    private int mPostPosition;
    private IFeedDetailsListener mIFeedDetailsListener;
    private int numberOfImages;
    private int mTotalCount;
    private boolean isPreviousComments;
    ArrayList<LikesVO.Result.Users> mUsersLikedList = null;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    static int VIEW_HEADER = 0;
    static int VIEW_IMAGE = 1;
    static int VIEW_LIKE_BOX = 2;
    static int VIEW_PREVIOUS_COMMENTS = 3;
    static int VIEW_COMMENT = 4;

    public FeedDetailsAdapter() {
    }

    public FeedDetailsAdapter(StatusUpdateDetailFragment fragment, List<CommentsVO.Result.CommentsList> commentsLists, UserFeedVO.Results.Activities activities, int postPosition, IFeedDetailsListener iFeedDetailsListener, Context context) {
        this.mFragment = fragment;
        this.mContext = context;
        this.mCommentsLists = commentsLists;
        this.mActivities = activities;
        this.mPostPosition = postPosition;
        // Fixed here: setActivity does not recount it, so all offsets below keep using this
        // attachment count.
        this.numberOfImages = activities.getDetails().getPost().getAttachments().length;
        this.mIFeedDetailsListener = iFeedDetailsListener;
    }

    public void setUserLikedList(ArrayList<LikesVO.Result.Users> usersLikedList) {
        this.mUsersLikedList = usersLikedList;
        // The like box sits right after the images, e.g. at position 3 when the post has two
        // attachments.
        notifyItemChanged(numberOfImages + 1);
    }

    public void setActivity(UserFeedVO.Results.Activities activities) {
        this.mActivities = activities;
    }

    public void setCommentTotal(int totalCount) {
        this.mTotalCount = totalCount;
    }

    public void setCommentList(List<CommentsVO.Result.CommentsList> commentsLists) {
        // Uses the total set earlier by setCommentTotal: with a total of 10 and 3 loaded comments
        // the previous-comments row is enabled; with 3 of 3 it is not.
        if (mTotalCount > commentsLists.size()) {
            isPreviousComments = true;
        } else {
            isPreviousComments = false;
        }
        this.mCommentsLists = null;
        // The shown list is a reversed copy, while mAllCommentsLists keeps the caller's own list
        // in its given order.
        this.mCommentsLists = new ArrayList<CommentsVO.Result.CommentsList>();
        this.mCommentsLists.addAll(commentsLists);
        this.mAllCommentsLists = commentsLists;
        Collections.reverse(mCommentsLists);
        notifyDataSetChanged();
        notifyItemChanged(numberOfImages + 2);
        notifyItemChanged(numberOfImages + 1);
    }

    public void removeCommentList(int fromPosition) {
        // Converts the adapter position to a comment index; with two attachments, position 7 is
        // comment 2 (7 - 5). Nothing happens if either list is too short for that index.
        if (mCommentsLists != null && mAllCommentsLists != null
                && mCommentsLists.size() > fromPosition - (numberOfImages + 3)
                && mAllCommentsLists.size() > fromPosition - (numberOfImages + 3)) {
            // The caller's list loses the same comment.
            this.mAllCommentsLists.remove(this.mCommentsLists.get(fromPosition - (numberOfImages + 3)));
            // The object was already removed from the caller's list by equality; the shown copy
            // drops it by index.
            this.mCommentsLists.remove(fromPosition - (numberOfImages + 3));
            notifyItemRemoved(fromPosition);
        }
    }

    public void updateView(int position) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        // Each view type maps to one layout and one holder; a type not listed here leaves the
        // result null.
        if (viewType == VIEW_HEADER) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.feed_details_header, null);
            viewHolder = new FeedDetailsHeaderViewHolder(view, mContext);
        } else if (viewType == VIEW_COMMENT) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.birthday_list_row, null);
            viewHolder = new CommentViewHolder(view, FeedDetailsAdapter.this);
        } else if (viewType == VIEW_IMAGE){
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.feed_details_image, null);
            viewHolder = new FeedDetailsImageViewHolder(view, mFragment, mContext);
        } else if (viewType == VIEW_PREVIOUS_COMMENTS){
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.feed_details_previous_comments, null);
            viewHolder = new FeedDetailsPreviousComments(view);
        } else if (viewType == VIEW_LIKE_BOX){
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.feed_details_like_box, null);
            viewHolder = new FeedDetailsLikeBox(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder customHolder, final int position) {
        // Comment rows start at numberOfImages + 3, so that offset turns the position into an
        // index of the reversed comment list; image rows start at 1, so position - 1 is the
        // attachment index.
        if (customHolder instanceof CommentViewHolder) {
            ((CommentViewHolder) customHolder).updateView(position, mCommentsLists.get(position - (numberOfImages + 3)), mCommentsLists);
        } else if (customHolder instanceof FeedDetailsHeaderViewHolder) {
            ((FeedDetailsHeaderViewHolder) customHolder).setUp(mActivities);
        } else if (customHolder instanceof FeedDetailsImageViewHolder) {
            ((FeedDetailsImageViewHolder) customHolder).setUp(mActivities.getDetails().getPost().getAttachments(), position - 1, mPostPosition, String.valueOf(mActivities.getId()));
        } else if (customHolder instanceof FeedDetailsPreviousComments) {
            ((FeedDetailsPreviousComments) customHolder).setUp(isPreviousComments, mIFeedDetailsListener);
        } else if (customHolder instanceof FeedDetailsLikeBox) {
            ((FeedDetailsLikeBox) customHolder).setUp(mActivities, mUsersLikedList, mIFeedDetailsListener);
        }
    }

    // Row order: header, one row per image, like box, previous comments, then the comments
    @Override
    public int getItemViewType(int position) {
        // Example with two attachments: 0 is the header, 1 and 2 are images, 3 is the like box, 4
        // is previous comments, and 5 onward are comments; with no attachments the like box is at
        // 1.
        return position == 0 ? VIEW_HEADER : position > 0 && position <= numberOfImages ? VIEW_IMAGE
                : position == (numberOfImages + 1) ? VIEW_LIKE_BOX : position == (numberOfImages + 2) ? VIEW_PREVIOUS_COMMENTS : VIEW_COMMENT;
    }

    @Override
    public int getItemCount() {
        // Three fixed rows plus the images plus the comments, e.g. 2 images and 4 comments give 9
        // rows.
        return mCommentsLists.size() + numberOfImages + 3;
    }
}
