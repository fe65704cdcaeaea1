/*
 * Feeds a RecyclerView grid of dashboard tiles, each showing an upper-cased title from a string
 * list paired with the icon at the same index of a TypedArray. onCreateViewHolder inflates each
 * tile and onBindViewHolder fills it. A tap on a tile goes through its holder to one click
 * listener kept in a static field, so that listener is shared by every instance of the adapter.
 * addItem and deleteItem change only the title list and then tell the RecyclerView which index
 * moved.
 */
package app.ixnevel.com.glo.view.adapter;

import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.view.FontUtility.RalewayBoldTextView;

import java.util.List;

/**
 * Use the {@link app.ixnevel.com.glo.view.adapter.DashboardGridItemAdapter#setOnItemClickListener} method
 * to set a listener that will be called when the user clicks any item in
 * the RecyclerView.
 */

public class DashboardGridItemAdapter extends RecyclerView.Adapter<DashboardGridItemAdapter.DataObjectHolder> {

    private static String LOG_TAG = "DashboardItemAdapter";

    private List<String> mGridItemTitle;
    private TypedArray mGridItemIconList;
    /**
     * Static, so setting a listener on one adapter replaces it for every other one; it must be set
     * before the first tap.
     */
    private static DashboardItemClickListener mItemClickListener;

    public void setOnItemClickListener(DashboardItemClickListener myClickListener) {
        this.mItemClickListener = myClickListener;
    }

    public static  class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RalewayBoldTextView mTitle;
        ImageView mThumbnail;

        public DataObjectHolder(View itemView) {
            super(itemView);
            mTitle = (RalewayBoldTextView) itemView.findViewById(R.id.title);
            mThumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            // The holder handles taps on the whole tile itself and reports the tile's adapter
            // position.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            mItemClickListener.onItemClick(getPosition(), v);
        }
    }

    public DashboardGridItemAdapter(List<String> mGridItemTitle, TypedArray mGridItemIconList) {
        this.mGridItemTitle = mGridItemTitle;
        this.mGridItemIconList = mGridItemIconList;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dashboard_item_layout, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        holder.mTitle.setText(mGridItemTitle.get(position).toString().toUpperCase());
        // Falls back to -1 when the entry at this index is not a resource; the i-th title is shown
        // with the i-th icon entry.
        holder.mThumbnail.setImageResource(mGridItemIconList.getResourceId(position, -1));
    }

    public void addItem(String dataObj, int index) {
        mGridItemTitle.add(index, dataObj);
        notifyItemInserted(index);
    }

    public void deleteItem(int index) {
        mGridItemTitle.remove(index);
        notifyItemRemoved(index);
    }

    public void setEnable(int position, boolean isEnable) {
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        // The row count comes from the titles alone; the icon array is only read by index.
        return mGridItemTitle.size();
    }

    public interface DashboardItemClickListener {
        void onItemClick(int position, View v);
    }
}
