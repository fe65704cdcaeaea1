/*
 * Binds the counts row of a community post detail screen. Comment and view counts come from the
 * post, while the like count comes from the size of the liker list. The likers appear in a
 * horizontal list, and taps on its rows come back through this holder to the feed-details
 * listener. setUp must run before any tap, because it stores the listener that both the inner
 * adapter and onItemClick use.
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
import app.ixnevel.com.glo.view.model.vo.CommunityPostsVO;
import app.ixnevel.com.glo.view.model.vo.LikesVO;

import java.util.ArrayList;

public class CommunityDetailsLikeViewHolder extends RecyclerView.ViewHolder implements CustomItemClickListener {

    /**
     * Set by each setUp call. While it is still null, onItemClick does nothing.
     */
    private IFeedDetailsListener mIFeedDetailsListener;
    private RecyclerView mUsersWhoLikedList;
    private RalewayBoldTextView mShareLikesCount;
    private RalewayBoldTextView mShareViewsCount;
    private RalewayBoldTextView mShareCommentsCount;
    private View mBottomSeparator;
    private UsersLikesAdapter likesadapter;

    public CommunityDetailsLikeViewHolder(View itemView) {
        super(itemView);
        mShareLikesCount = (RalewayBoldTextView) itemView.findViewById(R.id.comments_noOf_likes_TV);
        mShareViewsCount = (RalewayBoldTextView) itemView.findViewById(R.id.comments_noOf_views_TV);
        mShareCommentsCount = (RalewayBoldTextView) itemView.findViewById(R.id.comments_noOf_comments_TV);
        mUsersWhoLikedList = (RecyclerView) itemView.findViewById(R.id.comments_users_who_liked_List);
        mBottomSeparator = itemView.findViewById(R.id.bottom_separator);

    }

    public void setUp(CommunityPostsVO.Results.Posts post, ArrayList<LikesVO.Result.Users> userList, IFeedDetailsListener iFeedDetailsListener) {
        mIFeedDetailsListener = iFeedDetailsListener;
        setCommentCount(post.getComments_count());
        setViewCount(post.getViews_count());
        // A null or empty list hides the liker row. With a null list, the like count and adapter
        // below are not touched, so a recycled holder keeps whatever an earlier bind set.
        if(userList == null || userList.size() == 0) {
            mUsersWhoLikedList.setVisibility(View.GONE);
        } else {
            mUsersWhoLikedList.setVisibility(View.VISIBLE);
        }
        if (userList != null){
            setLikeCount(userList.size());
            setLikesAdapter(userList);
        }
    }

    private void setViewCount(int views_count) {
        mShareViewsCount.setVisibility(View.VISIBLE);
        mShareViewsCount.setText(views_count+" Views");
    }

    /**
     * Zero hides both the count and the bottom separator. Any other value shows both, so 3 gives
     * "3 Likes".
     */
    private void setLikeCount(int count){
        if(count == 0) {
            mShareLikesCount.setVisibility(View.GONE);
            mBottomSeparator.setVisibility(View.GONE);
        } else {
            mShareLikesCount.setVisibility(View.VISIBLE);
            mBottomSeparator.setVisibility(View.VISIBLE);
            mShareLikesCount.setText(count+" Likes");
        }
    }

    /**
     * Zero shows " No Comments" with its leading space, and 5 shows "5 Comments".
     */
    private void setCommentCount(int count){
        if(count == 0){
            mShareCommentsCount.setText(" No Comments");
        }else {
            mShareCommentsCount.setText(count+" Comments");
        }
    }

    private void setLikesAdapter(ArrayList<LikesVO.Result.Users> userList){
        if(userList.size()>0){
            mUsersWhoLikedList.setVisibility(View.VISIBLE);
        } else {
            mUsersWhoLikedList.setVisibility(View.GONE);
        }
        // A fresh adapter and horizontal layout manager are built on every bind. This holder is
        // passed as the adapter's click listener, so row taps arrive at onItemClick.
        likesadapter = new UsersLikesAdapter(userList,this,mIFeedDetailsListener);
        mUsersWhoLikedList.setAdapter(likesadapter);
        LinearLayoutManager likeslayoutManager = new LinearLayoutManager(mUsersWhoLikedList.getContext());
        likeslayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mUsersWhoLikedList.setLayoutManager(likeslayoutManager);
    }

    @Override
    public void onItemClick(View v, int position) {
        if(mIFeedDetailsListener != null){
            mIFeedDetailsListener.loadUserProfileScreen(position);
        }
    }
}
