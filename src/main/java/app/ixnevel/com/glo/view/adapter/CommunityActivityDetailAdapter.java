/*
 * Shows an activity's detail screen as a RecyclerView list with five fixed rows followed by one
 * row per comment. The fixed rows are, in order, the header, the description, the join row, the
 * comments count and the previous-comments prompt. Comments are displayed from a reversed copy of
 * the list given to setCommentList. The original list is also kept so that removeCommentList can
 * delete the same comment from both. setCommentTotal should run before setCommentList, because the
 * previous-comments flag compares that total with the list size. Rows 1 to 3 read
 * activities.getDetails(), so activities must be set before binding.
 */
package app.ixnevel.com.glo.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.utils.UserFeedData;
import app.ixnevel.com.glo.framework.iface.CustomItemClickListener;
import app.ixnevel.com.glo.framework.iface.IFeedDetailsListener;
import app.ixnevel.com.glo.view.adapter.ViewHolders.CommunityActivityCommentsCountViewHolder;
import app.ixnevel.com.glo.view.adapter.ViewHolders.CommunityActivityCommentsViewHolder;
import app.ixnevel.com.glo.view.adapter.ViewHolders.CommunityActivityDescViewHolder;
import app.ixnevel.com.glo.view.adapter.ViewHolders.CommunityActivityDetailHeaderViewHolder;
import app.ixnevel.com.glo.view.adapter.ViewHolders.CommunityActivityJoinViewHolder;
import app.ixnevel.com.glo.view.adapter.ViewHolders.FeedDetailsPreviousComments;
import app.ixnevel.com.glo.view.fragment.CommunityActivityDetailFragment;
import app.ixnevel.com.glo.view.model.vo.CommentsVO;
import app.ixnevel.com.glo.view.model.vo.LikesVO;
import app.ixnevel.com.glo.view.model.vo.UserFeedVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommunityActivityDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are view type ids, not row positions. getItemViewType puts VIEW_JOIN_COMMUNITY at row
     * 2 and VIEW_COMMENTS_BOX at row 3.
     */
    static int VIEW_HEADER = 0;
    static int VIEW_DESC = 1;
    static int VIEW_COMMENTS_BOX = 2;
    static int VIEW_PREVIOUS_COMMENTS = 3;
    static int VIEW_COMMENT = 4;
    static int VIEW_JOIN_COMMUNITY = 5;
    private CustomItemClickListener mCustomItemClickListener = null;
    private IFeedDetailsListener mIFeedDetailsListener = null;
    /**
     * Passed unchanged to the header row's setUp. It stays -1 only until the constructor assigns
     * it.
     */
    private int mPosition = -1;
    /**
     * The display list, held in reverse of the order setCommentList receives. getItemCount reads
     * its size, so the list given to the constructor must be non-null.
     */
    private List<CommentsVO.Result.CommentsList> mCommentsLists;
    private CommunityActivityDetailFragment mFragment = null;
    private Context mContext = null;
    UserFeedVO.Results.Activities activities = null;
    ArrayList<LikesVO.Result.Users> mUsersLikedList = null;
    private int mPostPosition;
    /**
     * True when the total set by setCommentTotal exceeds the number of comments loaded. The
     * previous-comments row is bound with this value.
     */
    private boolean isPreviousComments = false;
    private int mTotalCount;
    /**
     * This is the very list passed to setCommentList, not a copy, so removals through
     * removeCommentList also change the caller's list.
     */
    private List<CommentsVO.Result.CommentsList> mAllCommentsLists;
    private boolean isJoined = false;

    public CommunityActivityDetailAdapter(CustomItemClickListener customItemClickListener, IFeedDetailsListener iFeedDetailsListener, CommunityActivityDetailFragment fragment, int position, List<CommentsVO.Result.CommentsList> commentsList, int postPosition, UserFeedVO.Results.Activities activities, Context context) {
        mFragment = fragment;
        mContext = context;
        mPosition = position;
        mCommentsLists = commentsList;
        mCustomItemClickListener = customItemClickListener;
        this.activities = activities;
        mPostPosition = postPosition;
        mIFeedDetailsListener = iFeedDetailsListener;
    }

    public void  setActivity(UserFeedVO.Results.Activities activity) {
        this.activities = activity;
    }

    public void setCommentTotal (int count) {
        mTotalCount = count;
    }

    public void setCommentList(List<CommentsVO.Result.CommentsList> commentsList) {
        // For example, a total of 12 with 10 comments loaded sets the flag to true, while a total
        // of 10 sets it to false.
        if (mTotalCount > commentsList.size()) {
           isPreviousComments = true;
        } else {
            isPreviousComments = false;
        }
      mCommentsLists = null;
      // A fresh copy is reversed so that the caller's list keeps its order. Given [a, b, c], row 5
      // shows c, row 6 shows b and row 7 shows a.
      mCommentsLists = new ArrayList<>();
      mCommentsLists.addAll(commentsList);
      mAllCommentsLists = commentsList;
      Collections.reverse(mCommentsLists);
      // Comment rows start at adapter position 5, after the fixed rows.
      notifyItemRangeChanged(5, commentsList.size());
        notifyItemChanged(VIEW_COMMENT);
        notifyItemChanged(VIEW_PREVIOUS_COMMENTS);
        notifyItemChanged(VIEW_JOIN_COMMUNITY);
        notifyItemChanged(VIEW_COMMENTS_BOX);
    }

    /**
     * The adapter position minus the 5 fixed rows gives the index in the reversed list. For
     * example, position 7 removes index 2. The same comment is removed from the unreversed list,
     * so both lists keep the same comments.
     */
    public void removeCommentList (int mPostPosition) {
        // The computed index has to fit in both lists before either list is touched.
        if (mCommentsLists != null && mAllCommentsLists != null && mCommentsLists.size() > (mPostPosition - 5) && mAllCommentsLists.size() > (mPostPosition - 5)) {
            // The comment is removed by object rather than by index, because its index in the
            // unreversed list differs from its index in the reversed one.
            mAllCommentsLists.remove(mCommentsLists.get(mPostPosition - 5));
            mCommentsLists.remove(mPostPosition - 5);
            // Only the removed row is announced, and RecyclerView shifts every later row up by
            // one.
            notifyItemRemoved(mPostPosition);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder
            (ViewGroup parent, int viewType) {
        // The holder stays null for any view type not listed, but getItemViewType only returns the
        // six listed types.
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_HEADER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.community_activity_details_header, null);
            holder = new CommunityActivityDetailHeaderViewHolder(mContext, view);
        } else if (viewType == VIEW_DESC) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.commuity_activity_detail_desc, null);
            holder = new CommunityActivityDescViewHolder(view);
        } else if (viewType == VIEW_JOIN_COMMUNITY) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.community_join_header, null);
            holder = new CommunityActivityJoinViewHolder(view);
        } else if (viewType == VIEW_COMMENTS_BOX) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.community_activity_detail_comments_count, null);
            holder = new CommunityActivityCommentsCountViewHolder(view);
        } else if (viewType == VIEW_PREVIOUS_COMMENTS) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.feed_details_previous_comments, null);
            holder = new FeedDetailsPreviousComments(view);
        } else if (viewType == VIEW_COMMENT) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.birthday_list_row, null);
            // The comment row's holder receives this adapter as well as its view.
            holder = new CommunityActivityCommentsViewHolder(view, this);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Binding dispatches on the holder's class. Only the comment row uses the position.
        if (holder instanceof CommunityActivityDetailHeaderViewHolder) {
            ((CommunityActivityDetailHeaderViewHolder)holder).setUp(mPosition, mFragment, mCustomItemClickListener, activities);
        } else if (holder instanceof CommunityActivityDescViewHolder) {
            ((CommunityActivityDescViewHolder)holder).setUp(activities.getDetails().getCommunity());
        } else if (holder instanceof CommunityActivityJoinViewHolder) {
            UserFeedData.getInstance().getUserFeed().indexOf(activities);
            ((CommunityActivityJoinViewHolder)holder).setUp(activities.getDetails(), mCustomItemClickListener);
        } else if (holder instanceof CommunityActivityCommentsCountViewHolder) {
            ((CommunityActivityCommentsCountViewHolder)holder).setUp(activities.getDetails().getComments_count());

        }  else if (holder instanceof FeedDetailsPreviousComments) {
            ((FeedDetailsPreviousComments)holder).setUp(isPreviousComments, mIFeedDetailsListener);
        } else if (holder instanceof CommunityActivityCommentsViewHolder) {
            ((CommunityActivityCommentsViewHolder)holder).updateView(position, mCommentsLists.get(position - 5), mCommentsLists);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is the header, 1 the description, 2 the join row, 3 the comments count and 4 the
        // previous-comments row. Every row from 5 onward is a comment.
        return position == 0 ? VIEW_HEADER : (position == 1 ? VIEW_DESC : position == 2 ? VIEW_JOIN_COMMUNITY : position == 3 ? VIEW_COMMENTS_BOX : (position == 4 ? VIEW_PREVIOUS_COMMENTS : VIEW_COMMENT));
    }

    @Override
    public int getItemCount() {
        // The five fixed rows are always counted, so an empty comment list still gives 5 rows.
        return mCommentsLists.size() + 5;
    }
}
