/*
 * Shows post search results as a header row followed by one row per post. getItemViewType marks
 * position 0 as the header, and item rows read mPosts at their position minus one. The header
 * shows the label "Posts" and, unless suggestions are showing, the stored total count string. Item
 * rows show the post title, the author avatar through LoadImageHelper and the community name, and
 * a click reports the data index to the search listener.
 */
package app.ixnevel.com.glo.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.utils.LoadImageHelper;
import app.ixnevel.com.glo.framework.iface.CustomItemClickListenerSearch;
import app.ixnevel.com.glo.view.FontUtility.RalewayBoldTextView;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularTextView;
import app.ixnevel.com.glo.view.activities.CircularImageView;
import app.ixnevel.com.glo.view.model.vo.CommunityPostsVO;

import java.util.List;

/**
 * This adapter for Recycler View of After login search posts screen
 */
public class SearchPostResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static int VIEW_HEADER = 0;
    private final static int TYPE_ITEM = 1;
    /**
     * When true the header hides the count and the "found" text and shows only the result type.
     */
    private boolean searchSuggestion;
    private String mTotalPost;
    private CustomItemClickListenerSearch mItemClickListener;
    private List<CommunityPostsVO.Results.Posts> mPosts;

    /**
     * The list is raw-typed, and its elements are later used as Posts, so any other element type
     * throws ClassCastException when a row binds.
     */
    public SearchPostResultAdapter(List data, String totalPostCount,
                                   CustomItemClickListenerSearch itemClickListener, boolean isSearchSuggestion) {
        searchSuggestion = isSearchSuggestion;
        mPosts = data;
        mTotalPost = totalPostCount;
        mItemClickListener = itemClickListener;
    }
    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, so rows 1..n map to mPosts indexes 0..n-1.
        return position == 0 ? VIEW_HEADER : TYPE_ITEM;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_header, parent, false);
            holder = new HeaderViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_item, parent, false);
            holder = new ViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof HeaderViewHolder)  ((HeaderViewHolder)holder).updateView();
        else if(holder instanceof ViewHolder) ((ViewHolder) holder).updateView(position);
    }
    @Override
    public int getItemCount() {
        // The extra row is for the header. For example, 3 posts give 4 rows, while an empty list
        // gives 0 rows, so no header shows when there are no results.
        return mPosts.size()>0 ? mPosts.size() + 1 : 0;
    }

    public  void updateTotalCount(String mTotalPost) {
        // This only stores the new value; the header shows it the next time it is bound.
        this.mTotalPost = mTotalPost;
    }

    /**
     * Header view
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final RalewayBoldTextView mResultCount;
        private final RalewayBoldTextView mSearchType;

        private final RalewayBoldTextView mSearchResultText;

        public HeaderViewHolder(View v) {
            super(v);
            mResultCount = (RalewayBoldTextView) v.findViewById(R.id.tvCount);
            mSearchType = (RalewayBoldTextView) v.findViewById(R.id.tvResultType);
            mSearchResultText = (RalewayBoldTextView) v.findViewById(R.id.tvResultFound);
        }

        /**
         * Shows the result type and, unless showing suggestions, the total count
         */
        public void updateView() {

            mSearchType.setText("Posts");
            if(!searchSuggestion) {
                mResultCount.setVisibility(View.VISIBLE);
                mSearchResultText.setVisibility(View.VISIBLE);
                // The count string is shown as given, after a space: "42" displays as " 42".
                mResultCount.setText(" " + mTotalPost);

            } else {
                mResultCount.setVisibility(View.GONE);
                mSearchResultText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * View holder for the recycler view items
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The root view of the row, used as the click target for the whole row.
         */
        private final View mView;
        private final RalewayRegularTextView mTitleView;
        private final RalewayRegularTextView mSubTitleView;
        private final CircularImageView mContentImage;
        private final LinearLayout mSubTitle;
        private final ImageView mCallUser;


        public ViewHolder(View view) {
            super(view);
            mView = view;
            mTitleView = (RalewayRegularTextView) view.findViewById(R.id.tvTitleText);
            mSubTitleView = (RalewayRegularTextView) view.findViewById(R.id.tvSubTitleTxt);
            mContentImage = (CircularImageView) view.findViewById(R.id.contentImg);
            mSubTitle = (LinearLayout) view.findViewById(R.id.llSubTitle);
            mCallUser = (ImageView) view.findViewById(R.id.call_user);

        }
        public void updateView(final int rowPosition) {
            // Row 0 is the header, so data items are shifted by one
            final int dataPosition = rowPosition - 1;
            // INVISIBLE hides the call icon but keeps its space in the layout.
            mCallUser.setVisibility(View.INVISIBLE);
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reported index is the data index, not the adapter position, and no extra
                    // object is passed.
                    mItemClickListener.onItemClick(v, dataPosition, null);

                }
            });
            // A null or empty title clears the text so a recycled row shows nothing old.
            if(!TextUtils.isEmpty(mPosts.get(dataPosition).getTitle_data())) {
                mTitleView.setText(mPosts.get(dataPosition).getTitle_data());
            } else mTitleView.setText("");

            // Both branches call the loader with ic_user_default, passing null when there is no
            // author or avatar, so every bind sets the image view.
            if (mPosts.get(dataPosition ).getAuthor() != null && mPosts.get(dataPosition ).getAuthor().getSmall_avatar()!= null) {
                LoadImageHelper.getInstance().loadImage(mPosts.get(dataPosition ).getAuthor().getSmall_avatar(), mContentImage, R.drawable.ic_user_default, 0);
            }
            else LoadImageHelper.getInstance().loadImage(null, mContentImage, R.drawable.ic_user_default, 0);
           // The community name is set only when both the community and its name exist; otherwise
           // the text is cleared.
           if(mPosts.get(dataPosition ).getCommunity() != null && mPosts.get(dataPosition).getCommunity().getName() != null) {
                mSubTitleView.setText(mPosts.get(dataPosition ).getCommunity().getName());
            }
            else mSubTitleView.setText("");
            // The subtitle container is set to GONE on every bind, whatever community text was set
            // above.
            mSubTitle.setVisibility(View.GONE);

        }
    }
}
