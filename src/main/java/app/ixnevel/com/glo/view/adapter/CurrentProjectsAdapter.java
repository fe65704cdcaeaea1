/*
 * Lists project names from a ProjectVO, with one row per element of its getProjects() array.
 * Tapping a name passes the view and position to the listener given to the constructor. Both the
 * count and each name are read from the stored response at the time of the call.
 */
package app.ixnevel.com.glo.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.framework.iface.CustomItemClickListener;
import app.ixnevel.com.glo.view.model.vo.ProjectVO;

public class CurrentProjectsAdapter extends RecyclerView.Adapter<CurrentProjectsAdapter.ItemHolder> {

    private LayoutInflater layoutInflater;
    private ProjectVO mProjectResponse;
   private CustomItemClickListener onItemClickListener;
    private CustomItemClickListener itemClickListener;

    public CurrentProjectsAdapter(Context context, ProjectVO mProjectVO, CustomItemClickListener listener) {
        // Built once from the constructor's context and reused for every row.
        layoutInflater = LayoutInflater.from(context);
        this.mProjectResponse = mProjectVO;
        itemClickListener = listener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent without attaching it, as RecyclerView requires.
        View view = layoutInflater.inflate(R.layout.current_project_row, parent, false);
        return new ItemHolder(view, this);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {

        holder.update(position);
    }

    @Override
    public int getItemCount() {
        // The projects array must be non-null, and its length is the row count.
        return mProjectResponse.getProjects().length;
    }

    public  CustomItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        TextView mProjectName;
        private CurrentProjectsAdapter parent;

        public ItemHolder(View itemView, CurrentProjectsAdapter parent) {
            super(itemView);
            this.parent = parent;
            mProjectName = (TextView) itemView.findViewById(R.id.project_name);
        }

        public void setItemName(CharSequence name) {
            mProjectName.setText(name);
        }

        public CharSequence getItemName() {
            return mProjectName.getText();
        }

        public void update(final int position) {
            // The click listener is set on the name text only, not on the whole row. It is set
            // again on each bind, so the captured position stays current after recycling.
            mProjectName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, position);
                }
            });
            // The name is read from the projects array at this row's position.
            mProjectName.setText(mProjectResponse.getProjects()[position].getName());
        }
    }
}
