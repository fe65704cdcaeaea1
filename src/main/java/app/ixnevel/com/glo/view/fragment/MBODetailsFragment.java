/*
 * Shows one MBO fetched by its id and lets the viewer approve, evaluate, reopen or reject it. The
 * id comes from the fragment arguments, loadContent asks MBOController for the detail, and
 * updateViewsOnSuccess fills the header, the goals list and the button state from the
 * MBODetailsVO. The loaded Mbo is kept in mboObject, and each button action branches on its status
 * text to pick the controller call and action string to send. A RecruitmentAcceptRejectVO reply
 * shows its message, sets result code 10 and finishes the host activity.
 */
package app.ixnevel.com.glo.view.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import app.ixnevel.com.glo.Error.Error;
import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.app.ConstantValues;
import app.ixnevel.com.glo.common.utility.FragmentOnScreen;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.common.utils.LoadImageHelper;
import app.ixnevel.com.glo.framework.controller.ControllerFactory;
import app.ixnevel.com.glo.framework.controller.MBOController;
import app.ixnevel.com.glo.framework.iface.CustomItemClickListener;
import app.ixnevel.com.glo.framework.iface.NetworkCallback;
import app.ixnevel.com.glo.view.FontUtility.RalewayBoldButton;
import app.ixnevel.com.glo.view.FontUtility.RalewayBoldTextView;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularEditText;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularTextView;
import app.ixnevel.com.glo.view.activities.CircularImageView;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.adapter.MBOGoalsAdapter;
import app.ixnevel.com.glo.view.model.vo.MBODetailsVO;
import app.ixnevel.com.glo.view.model.vo.RecruitmentAcceptRejectVO;
import app.ixnevel.com.glo.view.model.vo.UserInfoVO;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

public class MBODetailsFragment extends BaseFragment implements CustomItemClickListener, View.OnClickListener, NetworkCallback {

    RecyclerView mGoalsList;
    LinearLayoutManager mLayoutManager;
    /**
     * Holds a LinkedList copy of the loaded goals array, and is the list handed to
     * MBOGoalsAdapter.
     */
    List<MBODetailsVO.Mbo.Goals> goals = null;
    private String mboID;
    private CircularImageView mMboImg;
    private RalewayBoldTextView mMboUserName, mMboStatus;
    private RalewayRegularTextView mMboFYQ, mMboDate;
    private RalewayBoldButton mMboAccept, mMboReject;
    private MBOGoalsAdapter mboGoalsAdapter;
    private TextView toolbarTitle;
    FragmentOnScreen mFragmentOnScreen;
    /**
     * Null until a detail reply with a non-null Mbo arrives; the accept and reject actions read
     * its status and id, and the profile click checks it for null first.
     */
    private MBODetailsVO.Mbo mboObject = null;
    /**
     * Shown in place of the action buttons only when the Mbo allows neither approve nor reject.
     */
    private RalewayRegularTextView mMboMessage;

    @Override
    protected void initializeAttributes() {
        // The id is stored as a Serializable but read back as a String; if the key is absent,
        // mboID stays null.
        Bundle bundle = getArguments();
        if (bundle.containsKey("mbo_id")) {
            mboID = (String) bundle.getSerializable("mbo_id");
        }
        setupToolbarLayout();
    }

    public void setupToolbarLayout() {
        Toolbar toolbar = (Toolbar) getFragmentView().findViewById(R.id.toolbar);
        toolbarTitle = (TextView) getFragmentView().findViewById(R.id.toolbar_title);
        toolbarTitle.setText("MBO");
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // A null title leaves only the custom toolbar_title text ("MBO") visible.
            actionBar.setTitle(null);
        }
    }

    @Override
    protected void initializeViews(Bundle savedInstanceState) {
        // This progress dialog stays up until updateViewsOnSuccess or updateViewsOnFailure
        // dismisses it.
        CommonUtils.showProgressDialog(ConstantValues.PROGRESS_DIALOG_DEFAULT, false, false, false, getActivity());
        mGoalsList = (RecyclerView) getFragmentView().findViewById(R.id.goalsList);
        mMboUserName = (RalewayBoldTextView) getFragmentView().findViewById(R.id.mbo_user_name);
        mMboDate = (RalewayRegularTextView) getFragmentView().findViewById(R.id.mbo_date);
        mMboAccept = (RalewayBoldButton) getFragmentView().findViewById(R.id.mbo_accept_btn);
        // Both buttons start visible but disabled, so a disabled button delivers no click to
        // onClick before mboObject is set.
        mMboAccept.setVisibility(View.VISIBLE);
        mMboAccept.setEnabled(false);
        mMboReject = (RalewayBoldButton) getFragmentView().findViewById(R.id.mbo_reject_btn);
        mMboReject.setVisibility(View.VISIBLE);
        mMboReject.setEnabled(false);
        mMboFYQ = (RalewayRegularTextView) getFragmentView().findViewById(R.id.mbo_financial_yr_quarter);
        mMboStatus = (RalewayBoldTextView) getFragmentView().findViewById(R.id.mbo_status);
        mMboImg = (CircularImageView) getFragmentView().findViewById(R.id.mbo_user_img);
        mMboMessage = (RalewayRegularTextView) getFragmentView().findViewById(R.id.recruitment_message);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mGoalsList.setLayoutManager(mLayoutManager);
        mMboReject.setOnClickListener(this);
        mMboAccept.setOnClickListener(this);
        // The name and the avatar also go to onClick, which opens the user's profile.
        mMboUserName.setOnClickListener(this);
        mMboImg.setOnClickListener(this);
    }

    @Override
    protected void loadContent() {
        MBOController mboController = ControllerFactory.getMBOController(this);
        // Integer.valueOf needs mboID to be decimal integer text; null or other text throws
        // NumberFormatException.
        mboController.getMBODetail(Integer.valueOf(mboID));
    }


    @Override
    public boolean onBackPress() {
        return false;
    }


    @Override
    protected void updateViewsOnSuccess(Object object) {
        CommonUtils.dismissDialog(getActivity());
        // This callback serves two replies: the detail load and the result of an approve,
        // evaluate, reopen or reject request.
        if (object instanceof MBODetailsVO) {
            // A reply without an Mbo only shows a toast, so the buttons stay disabled.
            if (((MBODetailsVO) object).getMbo() != null) {
                mboObject = ((MBODetailsVO) object).getMbo();
                setViews(object);
                enableDisableAcceptRejectButtons(object);
                // Arrays.asList gives a fixed-size view; the LinkedList copy can grow and shrink.
                // The adapter below also receives the Mbo status string.
                goals = new LinkedList<MBODetailsVO.Mbo.Goals>(Arrays.asList(((MBODetailsVO) object).getMbo().getGoals()));
                mboGoalsAdapter = new MBOGoalsAdapter(mGoalsList, this, goals, ((MBODetailsVO) object).getMbo().getStatus());
                mGoalsList.setAdapter(mboGoalsAdapter);
            } else {
                CommonUtils.showToast(getString(R.string.datafailure), Toast.LENGTH_SHORT);
            }
        } else if (object instanceof RecruitmentAcceptRejectVO) {
            CommonUtils.showToast(((RecruitmentAcceptRejectVO) object).getSuccess(), Toast.LENGTH_SHORT);
            // Result code 10 is the value MBOFragment.onActivityResult checks before dropping the
            // handled entry from its list.
            getActivity().setResult(10, new Intent());
            getActivity().finish();
        }
    }

    @Override
    protected void updateViewsOnFailure(app.ixnevel.com.glo.Error.Error error) {
        CommonUtils.dismissDialog(getActivity());
        if (error != null && error.getErrorCode() == Error.ERR_NO_NETWORK) {
            if (error.getErrorClass().equalsIgnoreCase("MBODetailsVO")) {
                // The snackbar receives this fragment and the error class; onNetworkChanged
                // reloads the detail when it is given that same class name.
                CommonUtils.showSnackBar(this, getFragmentView().findViewById(R.id.coordinator_View), getResources().getString(R.string.network_unavailable), error.getErrorClass());
            } else {
                CommonUtils.showToast(getResources().getString(R.string.network_unavailable), Toast.LENGTH_SHORT);
            }

        } else if (error != null) {
            if (error.getErrorClass().equalsIgnoreCase("MBODetailsVO")) {
                CommonUtils.showSnackBar(this, getFragmentView().findViewById(R.id.coordinator_View), getResources().getString(R.string.datafailure), error.getErrorClass());
            } else {
                CommonUtils.showToast(getResources().getString(R.string.datafailure), Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first makes the inflated items replace any already in the menu, so nothing is
        // added twice.
        menu.clear();
        inflater.inflate(R.menu.base_activity_with_nav_drawer, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_search);
    }

    @Override
    protected int initializeLayoutId() {
        // Without setHasOptionsMenu the menu callbacks below are not called for this fragment.
        setHasOptionsMenu(true);
        return R.layout.each_mbo_details;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Search starts a new MainActivity with the SEARCH key and a "data" bundle whose
            // "isCommunity" flag is false.
            case R.id.action_search:
                Intent searchActivity = new Intent(getActivity(), MainActivity.class);
                searchActivity.putExtra("launch_fragment_key", FragmentOnScreen.SEARCH);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isCommunity", false);
                searchActivity.putExtra("data", bundle);
                startActivityForResult(searchActivity, ConstantValues.DETAILS_ACTIVITY_REQUEST_CODE);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(View v, int position) {

    }

    private void enableDisableAcceptRejectButtons(Object object) {
        // Each button's enabled state follows its own flag: can_approve drives accept, can_reject
        // drives reject.
        if (((MBODetailsVO) object).getMbo().isCan_approve() == false) {
            mMboAccept.setEnabled(false);
        } else {
            mMboAccept.setEnabled(true);

        }

        if (((MBODetailsVO) object).getMbo().isCan_reject() == false) {
            mMboReject.setEnabled(false);
        } else {
            mMboReject.setEnabled(true);

        }

        // With both flags false the buttons are hidden with INVISIBLE, which keeps their space,
        // and the message shows. Otherwise both show, though one may still be disabled.
        if (((MBODetailsVO) object).getMbo().isCan_approve() == false && ((MBODetailsVO) object).getMbo().isCan_reject() == false) {
            mMboMessage.setVisibility(View.VISIBLE);
            mMboAccept.setVisibility(View.INVISIBLE);
            mMboReject.setVisibility(View.INVISIBLE);
        } else {
            mMboMessage.setVisibility(View.INVISIBLE);
            mMboAccept.setVisibility(View.VISIBLE);
            mMboReject.setVisibility(View.VISIBLE);
        }
    }

    private void setViews(Object object) {
        if (((MBODetailsVO) object).getMbo().getUser() != null) {
            StringBuilder userName = new StringBuilder();
            // Each missing name part becomes empty and a space always joins them, so a user with
            // both names null yields two spaces.
            userName.append(((MBODetailsVO) object).getMbo().getUser().getFirst_name() != null ? ((MBODetailsVO) object).getMbo().getUser().getFirst_name() : "").append(" ");
            userName.append(((MBODetailsVO) object).getMbo().getUser().getLast_name() != null ? ((MBODetailsVO) object).getMbo().getUser().getLast_name() : " ");
            mMboUserName.setText(userName.toString());
        } else {
            mMboUserName.setText("");
        }
        if (((MBODetailsVO) object).getMbo().getStatus() != null) {
            mMboStatus.setText(((MBODetailsVO) object).getMbo().getStatus());
        } else {
            mMboStatus.setText("");
        }

        // A timestamp of 0 counts as no date and leaves the text empty.
        if (((MBODetailsVO) object).getMbo().getTimestamp() != 0) {
            mMboDate.setText(getDateFromUnixTimestamp(((MBODetailsVO) object).getMbo().getTimestamp()));
        } else {
            mMboDate.setText("");
        }
        if (((MBODetailsVO) object).getMbo().getMessage() != null) {
            mMboMessage.setText(((MBODetailsVO) object).getMbo().getMessage());
        } else {
            mMboMessage.setText("");
        }

        StringBuilder FYQ = new StringBuilder();
        // Year and quarter are joined by a space; a null year with quarter "Q2" gives " Q2", and
        // both null give a single space.
        FYQ.append(((MBODetailsVO) object).getMbo().getFinancial_year() != null ? ((MBODetailsVO) object).getMbo().getFinancial_year() : "").append(" ");
        FYQ.append(((MBODetailsVO) object).getMbo().getQuarter() != null ? ((MBODetailsVO) object).getMbo().getQuarter() : "");
        mMboFYQ.setText(FYQ.toString());

        // The avatar loads only when a user is present; otherwise the image view keeps whatever it
        // showed before.
        if (((MBODetailsVO) object).getMbo().getUser() != null) {
            LoadImageHelper.getInstance().loadImage(((MBODetailsVO) object).getMbo().getUser().getSmall_avatar(), mMboImg, 0, 0);
        }

    }

    /**
     * Utility method to get date from unix timestamp
     */
    private String getDateFromUnixTimestamp(long unixSeconds) {
        // The value is in seconds and Date needs milliseconds, so 86400 becomes 86,400,000.
        Date date = new Date(unixSeconds * 1000L);
        long dateStamp = date.getMonth();
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
        // A fixed GMT-4 zone is used instead of the device zone, so an instant just after midnight
        // UTC prints as the previous day.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT-4"));
        return sdf.format(date);
    }

    @Override
    public void onClick(View v) {
        // Each click creates its own controller for this fragment.
        MBOController mboController = ControllerFactory.getMBOController(this);

        switch (v.getId()) {
            case R.id.mbo_accept_btn:
                // Status matching ignores case. Any status other than the three below makes the
                // accept button do nothing.
                if (mboObject.getStatus().equalsIgnoreCase("Review Pending")) {
                    CommonUtils.showProgressDialog(ConstantValues.PROGRESS_DIALOG_DEFAULT, false, false, false, getActivity());
                    mboController.approveRejectMBOReview(String.valueOf(mboObject.getId()), "approve", null);
                } else if (mboObject.getStatus().equalsIgnoreCase("Evaluation Pending")) {

                    // Evaluation first needs the adapter's validation to pass, then non-empty
                    // adapter data, which becomes the evaluate payload; either failure only shows
                    // a toast.
                    if (mboGoalsAdapter.validateData()) {
                        if (mboGoalsAdapter.getData() != null && mboGoalsAdapter.getData().length() != 0) {
                            CommonUtils.showProgressDialog(ConstantValues.PROGRESS_DIALOG_DEFAULT, false, false, false, getActivity());
                            mboController.evaluateMBO(String.valueOf(mboObject.getId()), "evaluate", mboGoalsAdapter.getData());
                        } else {
                            CommonUtils.showToast(getResources().getString(R.string.datafailure), Toast.LENGTH_SHORT);
                        }
                    } else {
                        CommonUtils.showToast("Each Goal's actuals is mandatory and should not exceed 100", Toast.LENGTH_SHORT);
                    }

                } else if (mboObject.getStatus().equalsIgnoreCase("Reopen Requested")) {
                    CommonUtils.showProgressDialog(ConstantValues.PROGRESS_DIALOG_DEFAULT, false, false, false, getActivity());
                    mboController.approveRejectMBOReview(String.valueOf(mboObject.getId()), "reopen", null);
                }
                break;

            case R.id.mbo_reject_btn:
                // Reject always asks for a reason first; the request itself is sent from the
                // dialog's Send button.
                showRejectReasonDialog();
                break;

            case R.id.mbo_user_img:
            case R.id.mbo_user_name:
                // The avatar and the name both open the profile, once a loaded MBO has a user.
                if (mboObject != null && mboObject.getUser() != null) {
                    launchProfileScreen(mboObject.getUser());
                }
                break;
            default:
                break;
        }
    }

    private void showRejectReasonDialog() {
        // Builds a modal reason dialog whose Send button maps the current status to an action:
        // "disapprove" for Review Pending, "pass" for Evaluation Pending, "reject" for Reopen
        // Requested.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rejectdialog);
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;
        // Width is six sevenths of the screen using integer math, so 1080 pixels gives 6480 / 7 =
        // 925.
        dialog.getWindow().setLayout(6 * width / 7, WindowManager.LayoutParams.WRAP_CONTENT);
        // Back and outside taps are ignored, so only Send with a reason or Cancel closes the
        // dialog.
        dialog.setCancelable(false);
        final RalewayRegularEditText reasonText = (RalewayRegularEditText) dialog.findViewById(R.id.reason_ET);
        reasonText.setFilters(new InputFilter[]{CommonUtils.EMOJI_FILTER});
        RalewayBoldButton sendBtn = (RalewayBoldButton) dialog.findViewById(R.id.send_btn);
        RalewayBoldButton cancelBtn = (RalewayBoldButton) dialog.findViewById(R.id.cancel_btn);

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so a reason of only spaces counts as blank and the dialog
                // stays open.
                if (!reasonText.getText().toString().trim().isEmpty()) {
                    MBOController mboController = ControllerFactory.getMBOController(MBODetailsFragment.this);
                    CommonUtils.showProgressDialog(ConstantValues.PROGRESS_DIALOG_DEFAULT, false, false, false, getActivity());
                    if (mboObject.getStatus().equalsIgnoreCase("Review Pending")) {
                        mboController.approveRejectMBOReview(String.valueOf(mboObject.getId()), "disapprove", reasonText.getText().toString().trim());
                    } else if (mboObject.getStatus().equalsIgnoreCase("Evaluation Pending")) {
                        mboController.approveRejectMBOReview(String.valueOf(mboObject.getId()), "pass", reasonText.getText().toString().trim());
                    } else if (mboObject.getStatus().equalsIgnoreCase("Reopen Requested")) {
                        mboController.approveRejectMBOReview(String.valueOf(mboObject.getId()), "reject", reasonText.getText().toString().trim());
                    }
                    // The dialog closes as soon as a request is sent, before any reply arrives.
                    dialog.dismiss();
                } else {
                    CommonUtils.showToast("Comment can't be blank", Toast.LENGTH_SHORT);
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Launch the profile activity
     */
    public void launchProfileScreen(UserInfoVO.UserInfo user) {
        // Callers pass a non-null user; its model, login and id go in a bundle sent under
        // "user_feed_key" with the MY_PROFILE launch key.
        Bundle bundle = new Bundle();
        bundle.putSerializable("USER_MODEL", user);
        bundle.putString("user_login", user.getLogin());
        bundle.putString("user_id", user.getId());
        Intent myProfileActivity = new Intent(getActivity(), MainActivity.class);
        myProfileActivity.putExtra("launch_fragment_key",
                FragmentOnScreen.MY_PROFILE);
        myProfileActivity.putExtra("user_feed_key", bundle);
        startActivity(myProfileActivity);
    }

    @Override
    public void onNetworkChanged(String className) {
        // Only the detail load is retried when the network returns; failed action requests are not
        // resent.
        if (className.equalsIgnoreCase("MBODetailsVO")) {
            loadContent();
        }
    }
}
