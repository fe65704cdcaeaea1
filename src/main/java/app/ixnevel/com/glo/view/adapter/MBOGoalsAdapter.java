/*
 * Lists an MBO's goals. When the status contains "evaluation", each row also has editable boxes
 * for the actual percentage and the manager comment. Typed text is kept in two String arrays
 * indexed by goal position, so values outlive row recycling. onBindViewHolder refills each row's
 * boxes from those arrays and replaces its TextWatchers so typing lands in the right slot.
 * validateData checks every actual and builds a JSONArray of id, actual_percentage and
 * manager_comments objects that getData returns. getData therefore returns useful data only after
 * a validateData call has returned true.
 */
package app.ixnevel.com.glo.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.framework.iface.CustomItemClickListener;
import app.ixnevel.com.glo.view.FontUtility.RalewayBoldTextView;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularEditText;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularTextView;
import app.ixnevel.com.glo.view.model.vo.MBODetailsVO;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This adapter for Recycler View of MBO goals
 */
public class MBOGoalsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // The items to display in your RecyclerView
    private List<MBODetailsVO.Mbo.Goals> mGoals;
    private RecyclerView mGoalsList;
    private static final int VIEW_TYPE_ITEM = 0x00000002;
    private CustomItemClickListener mCustomItemClickListener;
    /**
     * Holds one slot per goal, at the same index as in mGoals. A slot is null until its box is
     * typed into, and it holds the box's full current text.
     */
    String[] actualsArray;
    /**
     * Comment text per goal, indexed like actualsArray. A slot may stay null if nothing was typed.
     */
    String[] managerCommentsArray;
    /**
     * Read in every ViewHolder constructor to choose which views show. It must be non-null because
     * toLowerCase is called on it.
     */
    private String mStatus;
    /**
     * Null until validateData succeeds, and set back to null whenever validation fails.
     */
    JSONArray goalsPostArray=null;
    boolean isValidated=false;


    /**
     * Constructor
     * @param mGoalsList recycler view showing the goals
     * @param listener item click listener
     * @param mGoals goals to display
     * @param status MBO status
     */
    public MBOGoalsAdapter(RecyclerView mGoalsList,CustomItemClickListener listener,List<MBODetailsVO.Mbo.Goals> mGoals,String status) {
        this.mGoalsList=mGoalsList;
        this.mCustomItemClickListener = listener;
        this.mGoals = mGoals;
        this.mStatus=status;
        // The arrays are sized once from the list's size. If the list later holds more goals,
        // binds, watchers and validateData would index past the arrays and throw
        // ArrayIndexOutOfBoundsException.
        actualsArray=new String[mGoals.size()];
        managerCommentsArray=new String[mGoals.size()];

    }

    @Override
    public int getItemCount() {
        return mGoals.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A single layout serves every row; viewType is not used.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.each_mbo_evaluation_goal, parent, false);
        return new ViewHolder(v);
    }

    /**
     * To get data after validating
     * @return the goals built by validateData, or null
     */
    public JSONArray getData(){
        // Returns null before any validateData call, and after one that failed.
        return goalsPostArray;
    }

    /**
     * To validate the edit box values and build the goals data from them
     */
    public boolean validateData(){

        int count=mGoals.size();
        // The result comes from this local; the field of the same name is not changed here.
        boolean isValidated=true;
        // Each call starts a fresh array and discards any earlier result.
        goalsPostArray=new JSONArray();
        for(int i=0;i<count;i++) {

            // An actual passes when it is non-empty and parses to at most 100: "85" passes, while
            // "120" or an empty box fails. Goals are checked in list order.
            if(!TextUtils.isEmpty(actualsArray[i]) && Integer.valueOf(actualsArray[i])<=100) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The id is sent as an integer and the actual as the typed string. The comment
                    // goes in as the stored value; if that value is null, org.json's put leaves
                    // the manager_comments key out.
                    jsonObject.put("id",Integer.valueOf(mGoals.get(i).getId()));
                    jsonObject.put("actual_percentage",actualsArray[i]);
                    jsonObject.put("manager_comments",managerCommentsArray[i]);
                    goalsPostArray.put(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                    goalsPostArray=null;
                    return false;
                }
            }else{
                // The first failing goal ends the loop and discards the goals already added, so
                // the data is all-or-nothing.
                isValidated=false;
                goalsPostArray=null;
                return false;
            }
        }
        // Reached only when every goal passed, so this returns true. An empty goal list also
        // returns true, with an empty array.
        return isValidated;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
                        ((ViewHolder) holder).mboGoalCount.setText("Goal " + (position + 1) + " -");

                        // Each text view is cleared when its field is null, so a recycled row
                        // never shows the previous goal's text. The goal label counts from one:
                        // position 0 reads "Goal 1 -".
                        if (mGoals.get(position).getWeightage() != null) {
                            ((ViewHolder) holder).mboWeightageCount.setText(mGoals.get(position).getWeightage());
                        } else {
                            ((ViewHolder) holder).mboWeightageCount.setText("");
                        }

                        if (mGoals.get(position).getMeasures() != null) {
                            ((ViewHolder) holder).mboMeasures.setText(mGoals.get(position).getMeasures());
                        } else {
                            ((ViewHolder) holder).mboMeasures.setText("");
                        }

                        if (mGoals.get(position).getTitle() != null) {
                            ((ViewHolder) holder).mboGoalTitle.setText(mGoals.get(position).getTitle());
                        } else {
                            ((ViewHolder) holder).mboGoalTitle.setText("");
                        }

                        if (mGoals.get(position).getEvidence() != null) {
                            ((ViewHolder) holder).mboEvidence.setText(mGoals.get(position).getEvidence());
                        }else{
                            ((ViewHolder) holder).mboEvidence.setText("");
                        }

                        // The watchers of the goal this row showed before go, and the boxes show this
                        // goal's own values.
                        ((ViewHolder) holder).mboActualValue.removeTextChangedListener(((ViewHolder) holder).actualWatcher);
                        ((ViewHolder) holder).mboManagerComment.removeTextChangedListener(((ViewHolder) holder).commentWatcher);
                        ((ViewHolder) holder).mboActualValue.setText(actualsArray[position]);
                        ((ViewHolder) holder).mboManagerComment.setText(managerCommentsArray[position]);
                        ((ViewHolder) holder).mboActualValue.addTextChangedListener(((ViewHolder) holder).actualWatcher = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                                // This watcher is attached only after setText, so restoring the
                                // saved value does not write back through it. From then on each
                                // change stores the whole current text: typing "8" then "5" leaves
                                // "85" in this position's slot.
                                actualsArray[position]=s.toString();
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });

                        ((ViewHolder) holder).mboManagerComment.addTextChangedListener(((ViewHolder) holder).commentWatcher = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                                // Works the same way as the actual box, storing the full comment
                                // text in this goal's slot of managerCommentsArray.
                                managerCommentsArray[position]=s.toString();
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                    }

    /**
     * View holder for the recycler view items
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        RalewayBoldTextView mboGoalTitle;
        RalewayBoldTextView mboGoalCount;
        RalewayRegularTextView mboMeasures;
        RalewayRegularTextView mboWeightageCount;
        RalewayRegularTextView mboEvidence;
        RalewayRegularEditText mboActualValue;
        RalewayRegularEditText mboManagerComment;
        /**
         * These keep the watchers currently attached to this row's boxes, so the next bind can
         * remove them before attaching new ones.
         */
        TextWatcher actualWatcher;
        TextWatcher commentWatcher;

        public ViewHolder(View itemView) {
            super(itemView);

            mboGoalTitle=itemView.findViewById(R.id.mbo_goal_title);
            mboGoalCount=itemView.findViewById(R.id.mbo_goal_count);
            mboMeasures=itemView.findViewById(R.id.mbo_measure_title);
            mboWeightageCount=itemView.findViewById(R.id.mbo_weightage_count);
            mboEvidence=itemView.findViewById(R.id.mbo_evidence_title);
            mboActualValue=itemView.findViewById(R.id.mbo_actual_editbox);
            mboManagerComment=itemView.findViewById(R.id.mbo_manager_comment_editbox);

            // The check is a case-insensitive substring test, so "Under Evaluation" shows the
            // evidence and the input sections. It runs once per holder, when the holder is
            // created, using the adapter-wide status.
            if(mStatus.toLowerCase().contains("evaluation")){
                mboEvidence.setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.mbo_actual).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.mbo_manager_comment).setVisibility(View.VISIBLE);
            }else{
                // Outside evaluation the edit boxes, their labels and the evidence are all removed
                // from the layout. The boxes are still bound and watched on every bind.
                mboActualValue.setVisibility(View.GONE);
                itemView.findViewById(R.id.mbo_actual).setVisibility(View.GONE);
                itemView.findViewById(R.id.mbo_manager_comment).setVisibility(View.GONE);
                mboManagerComment.setVisibility(View.GONE);
                mboEvidence.setVisibility(View.GONE);
                itemView.findViewById(R.id.mbo_evidence).setVisibility(View.GONE);
            }
        }
    }
}
