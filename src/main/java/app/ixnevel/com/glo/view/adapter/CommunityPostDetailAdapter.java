/*
 * Shows a community post's detail as a RecyclerView list with a header row, one row per
 * attachment, a like box, a previous-comments row and then the comments. Attachments are reordered
 * so that images and videos come before other types. Row positions are computed from
 * numberOfAttachments and the two visibility counters, both of which hold 1 here, so comments
 * start at numberOfAttachments + 3. Comments are displayed in reverse of the list given to
 * setCommentList, while the original list is kept for removals.
 */
package app.ixnevel.com.glo.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.framework.iface.IFeedDetailsListener;
import app.ixnevel.com.glo.framework.iface.ShowDownloadsCallback;
import app.ixnevel.com.glo.view.adapter.ViewHolders.CommunityDetailsImageViewHolder;
import app.ixnevel.com.glo.view.adapter.ViewHolders.CommunityDetailsLikeViewHolder;
import app.ixnevel.com.glo.view.adapter.ViewHolders.CommunityPostCommentViewHolder;
import app.ixnevel.com.glo.view.adapter.ViewHolders.CommunityPostDetailHeaderViewHolder;
import app.ixnevel.com.glo.view.adapter.ViewHolders.FeedDetailsPreviousComments;
import app.ixnevel.com.glo.view.model.vo.CommunityPostDetailCommentsVo;
import app.ixnevel.com.glo.view.model.vo.CommunityPostsVO;
import app.ixnevel.com.glo.view.model.vo.LikesVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommunityPostDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static int VIEW_HEADER = 0;
    static int VIEW_IMAGE = 1;
    static int VIEW_LIKE_BOX = 2;
    static int VIEW_PREVIOUS_COMMENTS = 3;
    static int VIEW_COMMENT = 4;
    private CommunityPostsVO.Results.Posts mPost;
    /**
     * The count of the post's attachments, which equals the number of image rows between the
     * header and the like box. setUpdatedPost recomputes it.
     */
    private int numberOfAttachments;

    private ArrayList<CommunityPostDetailCommentsVo.Result.CommentsList> mCommentsList;
    private Context context;
    /**
     * Images and videos go into imgVideoAttachments and everything else into otherAttachments.
     * mAttachments joins the two in that order for the image rows.
     */
    private ArrayList<CommunityPostsVO.Results.Posts.Attachments> imgVideoAttachments = new ArrayList<>();
    private ArrayList<CommunityPostsVO.Results.Posts.Attachments> otherAttachments = new ArrayList<>();
    private ArrayList<CommunityPostsVO.Results.Posts.Attachments> mAttachments = new ArrayList<>();

    ArrayList<LikesVO.Result.Users> mUsersLikedList = null;
    private IFeedDetailsListener mIFeedDetailsListener = null;
    /**
     * isLikeListVisible and isPreviousCommentViewVisible are used as row counts in the position
     * arithmetic. This code only ever sets them to 1.
     */
    private int isLikeListVisible = 1;

    private int isPreviousCommentViewVisible = 1;
    private boolean isPreviousComments;
    /**
     * The caller's unreversed list, held by reference, so removals change it too.
     */
    private List<CommunityPostDetailCommentsVo.Result.CommentsList> mAllCommentsLists;
    private int mTotalCount;
    private ShowDownloadsCallback mShowDownloadcallback;

    public CommunityPostDetailAdapter(Context con, CommunityPostsVO.Results.Posts post, ArrayList<CommunityPostDetailCommentsVo.Result.CommentsList> commentsList, ArrayList<LikesVO.Result.Users> usersList, IFeedDetailsListener iFeedDetailsListener) {
        context = con;
        mPost = post;
        // The post and its attachments array must be non-null, because the array length becomes
        // the number of attachment rows.
        numberOfAttachments = mPost.getAttachments().length;
        mIFeedDetailsListener = iFeedDetailsListener;
        mCommentsList = commentsList;
        mUsersLikedList = usersList;
       // Must run before binding, because the image rows read mAttachments.
       changeAttachmentsSequence();
    }


    public void setUpdatedUsersLikedList(ArrayList<LikesVO.Result.Users> usersList) {
        mUsersLikedList = usersList;
        // Marks the like box as present and rebinds every row.
        isLikeListVisible = 1;
        notifyDataSetChanged();
    }

    public void setCommentList(List<CommunityPostDetailCommentsVo.Result.CommentsList> commentsList) {
        // For example, a total of 8 with 5 comments loaded sets the flag to true.
        if (mTotalCount > commentsList.size()) {
            isPreviousComments = true;
        } else {
            isPreviousComments = false;
        }
        mCommentsList = null;
        mCommentsList = new ArrayList<>();
        mCommentsList.addAll(commentsList);
        mAllCommentsLists = commentsList;
        // A reversed copy is made. With 2 attachments and the list [a, b, c], row 5 shows c, row 6
        // shows b and row 7 shows a.
        Collections.reverse(mCommentsList);
        notifyDataSetChanged();
        // With both counters at 1, these calls refresh rows n+3 (the first comment), n+2 (previous
        // comments) and n+1 (the like box). With n = 2, those are rows 5, 4 and 3.
        notifyItemChanged((numberOfAttachments + 1) + isLikeListVisible + isPreviousCommentViewVisible);
        notifyItemChanged(numberOfAttachments + 2);
        notifyItemChanged(numberOfAttachments + 1);
    }

    public void removeCommentList (int mPostPosition) {
        // n+3 is the first comment position. With 2 attachments, position 6 maps to index 1 of the
        // reversed list.
        if (mCommentsList != null && mAllCommentsLists != null && mCommentsList.size() > (mPostPosition - (numberOfAttachments + 3)) && mAllCommentsLists.size() > (mPostPosition - (numberOfAttachments + 3))) {
            // The comment is removed by object, since its index in the unreversed list differs.
            mAllCommentsLists.remove(mCommentsList.get(mPostPosition - (numberOfAttachments + 3)));
            mCommentsList.remove(mPostPosition - (numberOfAttachments + 3));
            notifyItemRemoved(mPostPosition);
        }
    }


    public void setUpdatedCommentList(ArrayList<CommunityPostDetailCommentsVo.Result.CommentsList> commentsList) {
        // Replaces the display list as given, without reversing it, and refreshes only the first
        // comment row.
        mCommentsList = commentsList;
        // The liked-users list must be non-null when this runs.
        if (mUsersLikedList.size() > 5) {
            isPreviousCommentViewVisible = 1;
        }
        notifyItemChanged((numberOfAttachments + 1) + isLikeListVisible + isPreviousCommentViewVisible);
    }

    public void setViewCount(int views) {
        mPost.setViews_count(views);
    }

    public void setPostCommentCount(CommunityPostsVO.Results.Posts posts) {
        this.mPost = posts;
    }

    public void setCommentTotal (int count) {
        mTotalCount = count;
        // The total is compared with the number of comments already loaded, and then row n+1 is
        // refreshed.
        if (mTotalCount > mCommentsList.size()) {
            isPreviousComments = true;
        } else {
            isPreviousComments = false;
        }
        notifyItemChanged((numberOfAttachments + 1));
    }

    public void setUpdatedPost(CommunityPostsVO.Results.Posts post) {
        mPost = post;
        // The new post's attachments are regrouped before the count is updated, and then every row
        // is rebound.
        changeAttachmentsSequence();
        numberOfAttachments = mPost.getAttachments().length;
        notifyDataSetChanged();
    }

    private void changeAttachmentsSequence() {
        imgVideoAttachments.clear();
        otherAttachments.clear();
        mAttachments.clear();
        // Content types are matched case-insensitively by substring. "image/png" and "VIDEO/mp4"
        // go first and "application/pdf" goes after them, and the order within each group is kept.
        for (CommunityPostsVO.Results.Posts.Attachments attachment : mPost.getAttachments()) {
            if (attachment.getContent_type().toLowerCase().contains("image")) {
                imgVideoAttachments.add(attachment);
            } else if (attachment.getContent_type().toLowerCase().contains("video")) {
                imgVideoAttachments.add(attachment);
            } else {
                otherAttachments.add(attachment);
            }
        }
        mAttachments.addAll(imgVideoAttachments);
        mAttachments.addAll(otherAttachments);
    }

    public void setUserLikedList(ArrayList<LikesVO.Result.Users> usersLikedList) {
        mUsersLikedList = usersLikedList;
        // Row n+1 is the like box.
        notifyItemChanged(numberOfAttachments + 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder stays null for a view type not listed, but getItemViewType only returns the
        // five listed types.
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_HEADER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.community_feed_details_header, null);
            holder = new CommunityPostDetailHeaderViewHolder(view, context);
        } else if (viewType == VIEW_COMMENT) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.birthday_list_row, null);
            holder = new CommunityPostCommentViewHolder(view, this, context);
        } else if (viewType == VIEW_IMAGE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.feed_details_image, null);
            holder = new CommunityDetailsImageViewHolder(view, context);
        } else if (viewType == VIEW_PREVIOUS_COMMENTS) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.feed_details_previous_comments, null);
            holder = new FeedDetailsPreviousComments(view);
        } else if (viewType == VIEW_LIKE_BOX) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.feed_details_like_box, null);
            holder = new CommunityDetailsLikeViewHolder(view);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder != null) {
            if (holder instanceof CommunityPostDetailHeaderViewHolder) {
                if (mPost != null) {
                    ((CommunityPostDetailHeaderViewHolder) holder).setUp(mPost);
                }
            }  else if (holder instanceof CommunityDetailsImageViewHolder) {
                if (mPost != null)
                    ((CommunityDetailsImageViewHolder) holder).setUp(imgVideoAttachments.size(), mAttachments, position, mPost);

            } else if (holder instanceof CommunityDetailsLikeViewHolder) {
                if (mPost != null)
                    ((CommunityDetailsLikeViewHolder) holder).setUp(mPost, mUsersLikedList, mIFeedDetailsListener);
            } else if (holder instanceof FeedDetailsPreviousComments) {
                // At bind time the flag is recomputed from the post's comments_count rather than
                // mTotalCount, and it is false when no comments are loaded. For example,
                // comments_count 9 with 4 loaded gives true.
                if (mCommentsList != null && mCommentsList.size() != 0) {
                    if (mPost.getComments_count() > mCommentsList.size()) {
                        isPreviousComments = true;
                    } else {
                        isPreviousComments = false;
                    }
                } else  {
                    isPreviousComments = false;
                }
                ((FeedDetailsPreviousComments) holder).setUp(isPreviousComments, mIFeedDetailsListener);
            } else if (holder instanceof CommunityPostCommentViewHolder) {
                ((CommunityPostCommentViewHolder) holder).updateView(position, mCommentsList.get(position - (numberOfAttachments + 1) - isLikeListVisible - isPreviousCommentViewVisible ));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is the header, rows 1 to n are attachments, n+1 is the like box, n+2 is previous
        // comments and the rest are comments. With no attachments, row 1 is the like box, row 2 is
        // previous comments and comments start at 3.
        return position == 0 ? VIEW_HEADER : (position > 0 && position <= numberOfAttachments ? VIEW_IMAGE : position == (numberOfAttachments + 1) ? VIEW_LIKE_BOX  : position > 0 &&  position == (numberOfAttachments + 2) ? VIEW_PREVIOUS_COMMENTS : VIEW_COMMENT);
    }

    @Override
    public int getItemCount() {
        // With both counters at 1 this is n + 3 + the comment count. For example, 2 attachments
        // and 4 comments give 9 rows.
        return numberOfAttachments +  1 + mCommentsList.size() + isLikeListVisible + isPreviousCommentViewVisible;
    }
}
