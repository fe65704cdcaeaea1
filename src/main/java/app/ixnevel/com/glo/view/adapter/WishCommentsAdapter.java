/*
 * Drives a wish detail list with a header at position 0, a previous-comments row at position 1 and
 * comments from position 2 on. setComments keeps a reversed copy of the given comments for display
 * plus a reference to the caller's list. It also compares the total count with how many comments
 * are loaded to decide whether the previous-comments row offers more. The total starts at 0, so
 * setActivity or setCommentTotal has to run before setComments for that comparison to mean
 * anything.
 */
package app.ixnevel.com.glo.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.framework.iface.CustomItemClickListener;
import app.ixnevel.com.glo.view.adapter.ViewHolders.CustomViewHolder;
import app.ixnevel.com.glo.view.adapter.ViewHolders.WishHeaderViewHolder;
import app.ixnevel.com.glo.view.adapter.ViewHolders.WishPreviousCommentsViewHolder;
import app.ixnevel.com.glo.view.model.vo.CommentsVO;
import app.ixnevel.com.glo.view.model.vo.UserFeedVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WishCommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<CommentsVO.Result.CommentsList> mCommentList;
    private List<CommentsVO.Result.CommentsList> mAllCommentsLists;
    private boolean isPreviousComments;
    private UserFeedVO.Results.Activities mActivityData;
    private int noOfComments;
    private int mTotalCount;

    static int VIEW_HEADER = 0;
    static int VIEW_PREVIOUS_COMMENTS = 1;
    static int VIEW_COMMENTS = 2;

    private CustomItemClickListener mCustomItemClickListener;


    public WishCommentsAdapter(Context context, List<CommentsVO.Result.CommentsList> mCommentsList,
                               UserFeedVO.Results.Activities activityData, CustomItemClickListener customItemClickListener) {

        this.mCommentList = mCommentsList;
        this.mActivityData = activityData;
        this.mContext = context;
        this.mCustomItemClickListener = customItemClickListener;
        // Only the header count is seeded here; mTotalCount stays 0 until setActivity or
        // setCommentTotal runs.
        this.noOfComments = mActivityData.getDetails().getComments_count();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;

        // Each view type maps to its own layout and holder; any other type leaves holder null.
        if (viewType == VIEW_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wish_detail_header, null);
            holder = new WishHeaderViewHolder(view, mContext);
        } else if (viewType == VIEW_PREVIOUS_COMMENTS) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_details_previous_comments, null);
            holder = new WishPreviousCommentsViewHolder(view);
        } else if (viewType == VIEW_COMMENTS) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.birthday_list_row, null);
            holder = new CustomViewHolder(view, mContext);
        }

        return holder;
    }

    /**
     * Does nothing until setComments has set mAllCommentsLists. The comment is removed from the
     * full list by object first, then from the display list by index, because removing by index
     * first would shift which object get returns.
     */
    public void removeCommentList(int mPostPosition) {
        if (mCommentList != null && mAllCommentsLists != null && mCommentList.size() > (mPostPosition - 2) && mAllCommentsLists.size() > (mPostPosition - 2)) {
            mAllCommentsLists.remove(mCommentList.get(mPostPosition));
             mCommentList.remove(mPostPosition);

            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Comment rows get position − 2 as their index into mCommentList, so adapter position 2
        // shows element 0.
        if (holder instanceof WishHeaderViewHolder) {
            ((WishHeaderViewHolder)holder).setUp(noOfComments, mActivityData);
        } else if (holder instanceof WishPreviousCommentsViewHolder) {
            ((WishPreviousCommentsViewHolder)holder).setUp(isPreviousComments, mCustomItemClickListener);
        } else if (holder instanceof CustomViewHolder) {
            ((CustomViewHolder)holder).updateView(position-2, mCommentList, this);
        }
    }

    public void setComments(List<CommentsVO.Result.CommentsList> commentsList) {
        if(commentsList != null) {

            // With 25 comments in total and 10 loaded, isPreviousComments becomes true; with 10 of
            // 10 it is false.
            if (mTotalCount > commentsList.size()) {
                isPreviousComments = true;
            } else {
                isPreviousComments = false;
            }

            // mCommentList becomes a reversed copy, while mAllCommentsLists holds the caller's
            // list object itself, so removals through it change the caller's list.
            mCommentList  = null;
            mCommentList = new ArrayList<>();
            mCommentList.addAll(commentsList);
            mAllCommentsLists = commentsList;
            Collections.reverse(mCommentList);

            notifyDataSetChanged();
        }


    }

    /**
     * Updates both counts but does not notify; the new values appear only when the header is next
     * bound.
     */
    public void setActivity(UserFeedVO.Results.Activities activityData) {
        this.mActivityData = activityData;
        mTotalCount = mActivityData.getDetails().getComments_count();
        noOfComments = mTotalCount;
    }

    /**
     * Needs mCommentList to be non-null. Only rows 1 and 2 are refreshed, so the header keeps its
     * old count until it is rebound.
     */
    public void setCommentTotal(int mCommentsTotalCount) {
        mTotalCount = mCommentsTotalCount;
        noOfComments = mTotalCount;
        if (mTotalCount > mCommentList.size()) {
            isPreviousComments = true;
        } else {
            isPreviousComments = false;
        }
        notifyItemChanged(1); // previous comments row
        notifyItemChanged(2); // first comment row
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_HEADER;
        } else if (position == 1) {
            return VIEW_PREVIOUS_COMMENTS;
        } else {
            return VIEW_COMMENTS;
        }
    }

    /**
     * Three comments give 5 items: the header, the previous-comments row and three comment rows.
     */
    @Override
    public int getItemCount() {
        return mCommentList.size() + 2; // 2 should be added for header and previous comments row
    }
}
