/*
 * Shows MBO notifications as RecyclerView rows, one row per entry in the list given to the
 * constructor. onCreateViewHolder inflates mbo_each_row, and onBindViewHolder passes the position
 * to the holder's updateViews. updateViews reads the entry from the outer adapter's mMBOs and
 * fills the name, status and date views. It then sets a click handler that reports the same
 * position to the listener.
 */
package app.ixnevel.com.glo.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.framework.iface.CustomItemClickListener;
import app.ixnevel.com.glo.view.FontUtility.RalewayBoldTextView;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularTextView;
import app.ixnevel.com.glo.view.model.vo.MBOVO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * This adapter for Recycler View of MBO notifications
 */
public class MBOAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // The items to display in your RecyclerView
    List<MBOVO.MBONotification> mMBOs;
    private static final int VIEW_TYPE_ITEM = 0x00000002;
    private CustomItemClickListener mCustomItemClickListener;
    /**
     * Both arguments are stored as given. The list is read again on every count and bind, so it
     * must be non-null and must match what the RecyclerView was last told about.
     */
    public MBOAdapter(CustomItemClickListener listener,List<MBOVO.MBONotification> mbos) {
        mCustomItemClickListener = listener;
        this.mMBOs = mbos;
    }
    @Override
    public int getItemCount() {
        return mMBOs.size();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout. attachToRoot is false because
        // the RecyclerView adds the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mbo_each_row, parent, false);
        return new ViewHolder(v);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only this adapter's ViewHolder gets bound; any other holder type is left untouched.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).updateViews(position);
        }
    }
    /**
     * This method gives date in MMM dd, yyyy format
     */
    private String getDateFromUnixTimestamp(long timeStamp) {
        // The timestamp is in seconds and Date wants milliseconds. For example, 86400 becomes
        // 86,400,000 ms, which is Jan 02 00:00 UTC. In GMT-4 that is Jan 01 20:00, so the result
        // is "Jan 01, 1970".
        Date date = new Date(timeStamp * 1000L);
        long m = date.getMonth();
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
        // A fixed GMT-4 offset is used whatever the device's zone is, so the day shown can differ
        // from the local calendar day. The month name follows the device's default locale.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT-4"));
        return sdf.format(date);
    }
    /**
     * View holder for the recycler view items
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        RalewayBoldTextView mboUserName;
        RalewayRegularTextView mboTasks;
        RalewayRegularTextView mboDate;
        RelativeLayout mboBaseLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            mboUserName = itemView.findViewById(R.id.mbo_username);
            mboBaseLayout = itemView.findViewById(R.id.mbo_each_row_parent);
            mboTasks = itemView.findViewById(R.id.mbo_tasks);
            mboDate = itemView.findViewById(R.id.mbo_date);
        }

        /**
         * Method used to update the each item in the recycler view
         * @param position position of the recycler view
         */
        public void updateViews(final int position) {

            // A position outside the list throws IndexOutOfBoundsException.
            final MBOVO.MBONotification mbo = mMBOs.get(position);

            // A null entry skips every update, so the row keeps whatever an earlier bind set.
            if (mbo != null) {

                // A missing user clears the text so a recycled row shows no earlier name. Missing
                // name parts become empty strings, but the space stays: first "Ann" with last null
                // gives "Ann 's".
                if (mbo.getUser() != null) {
                    StringBuilder displayName=new StringBuilder();
                    displayName.append(mbo.getUser().getFirst_name()!=null?mbo.getUser().getFirst_name():"");
                    displayName.append(" ");
                    displayName.append(mbo.getUser().getLast_name()!=null?mbo.getUser().getLast_name():"");
                    displayName.append("'s");
                    mboUserName.setText(displayName);
                }else{
                    mboUserName.setText("");
                }

                // Null parts become empty, but every separator space is still added. For example,
                // year "2018", quarter null, type "Goal" and status "Submitted" give "2018  Goal
                // Submitted" with a double space.
                StringBuilder statusText=new StringBuilder();
                statusText.append(mbo.getFinancial_year()!=null?mbo.getFinancial_year():"");
                statusText.append(" ");
                statusText.append(mbo.getQuarter()!=null?mbo.getQuarter():"");
                statusText.append(" ");
                statusText.append(mbo.getObject_type()!=null?mbo.getObject_type():"");
                statusText.append(" ");
                statusText.append(mbo.getStatus()!=null?mbo.getStatus():"");

                mboTasks.setText(statusText);

                String dateString = getDateFromUnixTimestamp(mbo.getTimestamp());

                mboDate.setText(dateString);

                // A new listener is set on each bind and captures this bind's position, so a
                // recycled row reports its current position.
                mboBaseLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mCustomItemClickListener.onItemClick(view, position);
                    }
                });
            }
        }
    }
}
