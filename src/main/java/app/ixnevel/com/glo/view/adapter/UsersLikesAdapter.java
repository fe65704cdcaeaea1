/*
 * Shows the users who liked a post as a row of avatars: up to five profile pictures and, when more
 * than five users liked it, a sixth item with a "more" icon. Each avatar tap goes to the item
 * click listener with its position. The more icon instead asks the feed-details listener to attach
 * the full likes fragment. Every item uses one layout and one view type.
 */
package app.ixnevel.com.glo.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.utils.LoadImageHelper;
import app.ixnevel.com.glo.framework.iface.CustomItemClickListener;
import app.ixnevel.com.glo.framework.iface.IFeedDetailsListener;
import app.ixnevel.com.glo.view.activities.CircularImageView;
import app.ixnevel.com.glo.view.model.vo.LikesVO;

import java.util.ArrayList;

public class UsersLikesAdapter extends RecyclerView.Adapter<UsersLikesAdapter.ViewHolder> {

    private static final int VIEW_TYPE_PADDING = 1;
    private static final int VIEW_TYPE_ITEM = 2;

    /**
     * Backing list supplied by the caller; getItemCount and onBindViewHolder index into it
     * directly.
     */
    private ArrayList<LikesVO.Result.Users> mUsersLikedResult;

    private CustomItemClickListener itemClickListener;

    private IFeedDetailsListener mIFeedDetailsListener;

    public UsersLikesAdapter(ArrayList<LikesVO.Result.Users> usersLikedResult ,
                             CustomItemClickListener itemClickListener, IFeedDetailsListener mIFeedDetailsListener) {
        this.mUsersLikedResult = usersLikedResult;
        this.itemClickListener = itemClickListener;
        this.mIFeedDetailsListener = mIFeedDetailsListener;
    }

    /**
     * For 8 likers this returns 6 (positions 0–4 are avatars, 5 is the more icon); for 3 likers it
     * returns 3, so position 5 exists only when the list has more than five entries.
     */
    @Override
    public int getItemCount() {
        // at most five avatars plus one "more" item
        return mUsersLikedResult.size() > 5 ? 6 : mUsersLikedResult.size();

    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports VIEW_TYPE_ITEM, so onCreateViewHolder inflates the same row
        // without looking at viewType.
        return VIEW_TYPE_ITEM;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.likes_each_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            // Positions 0–4 load an avatar, and getItemCount keeps these indices within the list
            // size.
            if (position == 0 || position < 5) {
                LoadImageHelper.getInstance().loadImage(mUsersLikedResult.get(position).getProfile_avatar(), holder.usersImage, 0, 0);
            }
            if (position == 5) {
                holder.usersImage.setImageResource(R.drawable.ic_more);
                holder.usersImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mIFeedDetailsListener != null) {
                            mIFeedDetailsListener.attachLikesDetailFragment();
                        }
                    }
                });

            }

        }
        // Holders are recycled, so every avatar position sets its own listener, replacing any
        // more-icon listener left by an earlier bind at position 5.
        if (position !=5) {
            holder.usersImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, position);
                }
            });
        }


    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        CircularImageView usersImage;

        public ViewHolder(View itemView) {
            super(itemView);
            usersImage = (CircularImageView) itemView.findViewById(R.id.comments_users_who_liked_image);

        }
    }

}
