/*
 * Lists recruitment notifications, reusing the MBO row layout and its view ids. The name slot
 * shows the object type and number, the tasks slot shows the proposed-for line, and the date slot
 * shows a date from the timestamp. onBindViewHolder passes straight to setViews, which fills the
 * holder and sets a row click that reports the position to the listener.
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
import app.ixnevel.com.glo.view.model.vo.RecruitmentVO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * This adapter for Recycler View of recruitment notifications
 */
public class RecruitmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // The items to display in your RecyclerView
    List<RecruitmentVO.RecruitmentNotification> mVacancies;
    private static final int VIEW_TYPE_ITEM = 0x00000002;
    private CustomItemClickListener mCustomItemClickListener;
    /**
     * The list is kept as given and read again on every count and bind, so it must be non-null.
     */
    public RecruitmentAdapter(CustomItemClickListener listener, List<RecruitmentVO.RecruitmentNotification> recruitments) {
        mCustomItemClickListener = listener;
        this.mVacancies = recruitments;
    }
    @Override
    public int getItemCount() {
        return mVacancies.size();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // mbo_each_row is shared with the MBO adapter, so the ids looked up in ViewHolder must
        // match that layout.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mbo_each_row, parent, false);
        return new ViewHolder(v);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // setViews casts without a check. That holds because onCreateViewHolder only ever creates
        // this adapter's ViewHolder.
        setViews(holder,position);
    }

    /**
     * Without getProposed_for() the proposed-for line is blank; its object type must not be null.
     * Other null fields are printed as the text "null" by string concatenation.
     */
    private void setViews(RecyclerView.ViewHolder holder, final int position) {
                        ((ViewHolder) holder).recruitmentType.setText(mVacancies.get(position).
                                getObject_type()+" "+mVacancies.get(position).getIrc_number());

                        // For example, object type "Department" and name "Sales" give "for
                        // department Sales is waiting for approval"; only the object type is
                        // lowercased.
                        if (mVacancies.get(position).getProposed_for() != null) {
                        ((ViewHolder) holder).recruitmentProposedFor.setText("for "+mVacancies.get(position).
                                getProposed_for().getObject_type().toLowerCase()+" "+mVacancies.get(position).
                                getProposed_for().getName()+" is waiting for approval");
                        } else {
                            ((ViewHolder) holder).recruitmentProposedFor.setText("");
                        }

                        // The timestamp is a string of seconds. Long.parseLong throws
                        // NumberFormatException on null or non-numeric text, so it must hold a
                        // plain integer.
                        String dateString = getDateFromUnixTimestamp(Long.parseLong(mVacancies.get(position).getTimestamp()));

                        ((ViewHolder) holder).recruitmentDate.setText(dateString);

                        ((ViewHolder) holder).recruitmentBaseLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Each bind sets a new listener that captures that bind's
                                // position, so a recycled row reports the item it now shows.
                                mCustomItemClickListener.onItemClick(view, position);
                            }
                        });
    }

    /**
                         * This method gives date in MMM dd, yyyy format
                         */

                    private String getDateFromUnixTimestamp(long timeStamp) {
                        // Seconds become milliseconds. For example, "1500000000" gives 14 Jul 2017
                        // 02:40 UTC, which is 13 Jul 22:40 at the fixed GMT-4 offset, so the text
                        // is "Jul 13, 2017".
                        Date date = new Date(timeStamp * 1000L);
                        long m = date.getMonth();
                        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
                        sdf.setTimeZone(TimeZone.getTimeZone("GMT-4"));
                        return sdf.format(date);
                    }


                    /**
                         * View holder for the recycler view items
                         */
                    public class ViewHolder extends RecyclerView.ViewHolder {

        RalewayBoldTextView recruitmentType;
        RalewayRegularTextView recruitmentProposedFor;
        RalewayRegularTextView recruitmentDate;
        RelativeLayout recruitmentBaseLayout;

        public ViewHolder(View itemView) {
                            super(itemView);
            // The MBO layout ids are reused: mbo_username holds the type line, mbo_tasks the
            // proposed-for line, and mbo_each_row_parent is the click target.
            recruitmentType = itemView.findViewById(R.id.mbo_username);
            recruitmentProposedFor = itemView.findViewById(R.id.mbo_tasks);
            recruitmentDate = itemView.findViewById(R.id.mbo_date);
            recruitmentBaseLayout = itemView.findViewById(R.id.mbo_each_row_parent);
                        }
                    }
}
