/*
 * Binds the summary row under a post: the comment count, the like count with its separator line,
 * and a horizontal list of the users who liked it. The holder passes itself to UsersLikesAdapter
 * as the item-click listener. A tap on a liker's entry then forwards that entry's position to the
 * feed-details listener's loadUserProfileScreen.
 */
package app.ixnevel.com.glo.view.adapter.ViewHolders;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.framework.iface.CustomItemClickListener;
import app.ixnevel.com.glo.framework.iface.IFeedDetailsListener;
import app.ixnevel.com.glo.view.FontUtility.RalewayBoldTextView;
import app.ixnevel.com.glo.view.adapter.UsersLikesAdapter;
import app.ixnevel.com.glo.view.model.vo.LikesVO;
import app.ixnevel.com.glo.view.model.vo.UserFeedVO;

import java.util.ArrayList;

public class FeedDetailsLikeBox extends RecyclerView.ViewHolder implements CustomItemClickListener {

    private RalewayBoldTextView mShareLikesCount, mShareCommentsCount;
    private RecyclerView mUsersWhoLikedList;
    private View mBottomSeparator;
    private UsersLikesAdapter likesadapter;
    private IFeedDetailsListener mIFeedDetailsListener;

    public FeedDetailsLikeBox(View itemView) {
        super(itemView);
        mShareLikesCount = (RalewayBoldTextView) itemView.findViewById(R.id.comments_noOf_likes_TV);
        mShareCommentsCount = (RalewayBoldTextView) itemView.findViewById(R.id.comments_noOf_comments_TV);
        mUsersWhoLikedList = (RecyclerView) itemView.findViewById(R.id.comments_users_who_liked_List);
        mBottomSeparator= itemView.findViewById(R.id.bottom_separator);
    }

    /**
     * The comment count is always set. When userList is null, the like count, separator and list
     * keep whatever state they already had. The activity's details must be non-null.
     */
    public void setUp(final UserFeedVO.Results.Activities mActivities, ArrayList<LikesVO.Result.Users> userList, IFeedDetailsListener iFeedDetailsListener) {
        mIFeedDetailsListener = iFeedDetailsListener;
        setCommentCount(mActivities.getDetails().getComments_count());
        if (userList != null) {
            setLikeCount(userList.size());
            setLikesAdapter(userList);
        }
    }

    /**
     * Zero hides the count and the separator. Any other count is shown as text, so 3 gives "3
     * Likes" and 1 gives "1 Likes".
     */
    private void setLikeCount(int count) {
        if (count == 0) {
            mShareLikesCount.setVisibility(View.GONE);
            mBottomSeparator.setVisibility(View.GONE);
        } else {
            mShareLikesCount.setVisibility(View.VISIBLE);
            mBottomSeparator.setVisibility(View.VISIBLE);
            mShareLikesCount.setText(count + " Likes");
        }
    }

    private void setCommentCount(int count) {
        if (count == 0) {
            // The text begins with a space.
            mShareCommentsCount.setText(" No Comments");
        } else {
            mShareCommentsCount.setText(count + " Comments");
        }
    }

    private void setLikesAdapter(ArrayList<LikesVO.Result.Users> mResults) {
        if (mResults.size() > 0) {
            mUsersWhoLikedList.setVisibility(View.VISIBLE);
        } else {
            mUsersWhoLikedList.setVisibility(View.GONE);
        }

        // A new adapter and layout manager are made on every bind, and the list is hidden when it
        // is empty.
        likesadapter = new UsersLikesAdapter(mResults, this, mIFeedDetailsListener);
        mUsersWhoLikedList.setAdapter(likesadapter);
        LinearLayoutManager likeslayoutManager = new LinearLayoutManager(mUsersWhoLikedList.getContext());
        likeslayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mUsersWhoLikedList.setLayoutManager(likeslayoutManager);
    }

    @Override
    public void onItemClick(View v, int position) {
        // Clicks are dropped when no listener was supplied.
        if (mIFeedDetailsListener != null)
            mIFeedDetailsListener.loadUserProfileScreen(position);
    }
}
