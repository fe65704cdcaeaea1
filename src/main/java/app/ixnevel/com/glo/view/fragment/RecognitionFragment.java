/*
 * Shows one user's appreciations as a paged RecyclerView list and lets the viewer post a new
 * appreciation from a comment box that lives in the host activity's layout. The user shown comes
 * from the fragment arguments, the host MainActivity, or a user record stored as JSON in
 * preferences. loadContent asks the RecognitionController for page mPageNumber with this fragment
 * as the callback. Results come back through updateViewsOnSuccess and updateViewsOnFailure, which
 * tell a list load from a post by the response's class or by the error's class name. Scrolling
 * near the end appends a null placeholder row, moves to the next page and loads again, and
 * isDataLoaded stops another scroll-triggered load until the current one answers. A successful
 * post puts the new item at position 0 and raises the total count string, which is shared with the
 * adapter and the toolbar callback.
 */
package app.ixnevel.com.glo.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.ixnevel.com.glo.Error.Error;
import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.app.ConstantValues;
import app.ixnevel.com.glo.common.utility.FragmentOnScreen;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.common.utils.PrefHelper;
import app.ixnevel.com.glo.framework.controller.ControllerFactory;
import app.ixnevel.com.glo.framework.controller.RecognitionController;
import app.ixnevel.com.glo.framework.iface.InProperProfileDataCallback;
import app.ixnevel.com.glo.framework.iface.NetworkCallback;
import app.ixnevel.com.glo.framework.iface.OnBackPressedListener;
import app.ixnevel.com.glo.view.FontUtility.ActionEditText;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularTextView;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.adapter.AppreciationsTabAdapter;
import app.ixnevel.com.glo.view.model.ro.UserIdRO;
import app.ixnevel.com.glo.view.model.vo.AppreciationsVO;
import app.ixnevel.com.glo.view.model.vo.CommentAppreciationVO;
import app.ixnevel.com.glo.view.model.vo.UserInfoVO;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecognitionFragment extends BaseFragment implements NetworkCallback, DialogInterface.OnClickListener,
        OnBackPressedListener {

    FragmentOnScreen mFragmentOnScreen;
    //Mark:Local Variables

    private boolean isSelfUser, isDataAvailable, isDataLoaded;
    /**
     * PER_PAGE items are requested per call; mPageNumber is 1-based and steps back when a further
     * page fails, so the next scroll asks for that page again.
     */
    private int PER_PAGE = 6, mPageNumber = 1;
    private RecyclerView mAppreciationRecyclerView;
    /**
     * The adapter is built on this same list, so changes here must be followed by a notify call. A
     * trailing null entry is the loading placeholder for the next page, and it is only added when
     * the last entry is not already null.
     */
    private ArrayList<AppreciationsVO.Results.Appreciations> mAppreciations = new ArrayList<>();
    private AppreciationsTabAdapter mAppreciationsTabAdapter;
    private ActionEditText mAppreciateEditText;
    private LinearLayout mPostButton, mCommentLayout;
    /**
     * Optional; when it is null, the toolbar count is simply not updated.
     */
    private InProperProfileDataCallback mInProperDataCallbacks;
    /**
     * The server total is kept as a string and parsed with Integer.valueOf for paging and after a
     * post. It is set from the first non-empty page, or from the first post if no page has set it.
     */
    private String mAppreciationCount;
    private UserInfoVO.UserInfo mUserModel;
    private RalewayRegularTextView mNOResultFound;

    /**
     * Registers this fragment as the activity's back listener so that doBack runs. The argument
     * "USER_MODEL" is read only while no model is set, so an existing model is not replaced.
     */
    @Override
    protected void initializeAttributes() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setOnBackPressedListener(this);
        }
        if(getActivity() instanceof  MainActivity && mUserModel ==null && getArguments()!=null)
        mUserModel=(UserInfoVO.UserInfo) getArguments().getSerializable("USER_MODEL");
    }

    public void setmInProperDataCallbacks(InProperProfileDataCallback mInProperDataCallbacks) {
        this.mInProperDataCallbacks = mInProperDataCallbacks;
    }

    /**
     * The comment box and post button are looked up on the activity rather than on the fragment
     * view, because they belong to the activity's layout.
     */
    @Override
    protected void initializeViews(Bundle savedInstanceState) {
        mAppreciationRecyclerView = (RecyclerView) getFragmentView().findViewById(R.id.recognitionList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mAppreciationRecyclerView.setLayoutManager(mLayoutManager);
        mNOResultFound = (RalewayRegularTextView)getFragmentView().findViewById(R.id.no_result_found_txt);
        mNOResultFound.setVisibility(View.GONE);
        mCommentLayout = (LinearLayout)getActivity().findViewById(R.id.commentWrapper);
        mAppreciateEditText = (ActionEditText)getActivity().findViewById(R.id.comments_submit_ET);
        if (mAppreciateEditText != null) {
            mAppreciateEditText.setFilters(new InputFilter[]{CommonUtils.EMOJI_FILTER});
        }
        // Falls back to the activity or stored user before the hint and padding below are worked
        // out from the model.
        if(mUserModel==null)
            loadModelData();
        mPostButton = (LinearLayout)getActivity().findViewById(R.id.comments_post_IV);
        // The button starts dimmed and disabled because the box is empty; the watcher below keeps
        // it in step from then on.
        if (mPostButton != null) {
            mPostButton.setAlpha(0.3f);
            mPostButton.setEnabled(false);
        }
        mAppreciateEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only whitespace counts as empty, so "  " leaves the button disabled and "a "
                // enables it.
                if (TextUtils.isEmpty(s.toString().trim())){
                    mPostButton.setAlpha(0.3f);
                    mPostButton.setEnabled(false);
                }else{
                    mPostButton.setAlpha(1.0f);
                    mPostButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if (mUserModel != null) {
            mAppreciateEditText.setHint("Appreciate " + mUserModel.getFirst_name() + " " + mUserModel.getLast_name());
            // The list gets 60dp of bottom padding only when the shown user's ecode differs from
            // the stored emp_id. The +0.5f rounds to the nearest pixel: at density 2.0 the value
            // is (int)120.5, which is 120 px.
            if (!PrefHelper.getInstance().getValue("emp_id").equalsIgnoreCase(mUserModel.getEcode())) {
                final float scale = getResources().getDisplayMetrics().density;
//convert the DP into pixel
                int pixel = (int) (60 * scale + 0.5f);
                mAppreciationRecyclerView.setPadding(0, 0, 0, pixel);
            } else {
                mAppreciationRecyclerView.setPadding(0, 0, 0, 0);
            }
        } else {
            mAppreciateEditText.setHint("Appreciate ");
        }
        mPostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog opens before doAppreciate runs; doAppreciate dismisses it
                // when the text is blank, and the success and failure handlers dismiss it
                // otherwise.
                CommonUtils.showProgressDialog(ConstantValues.PROGRESS_DIALOG_DEFAULT, false, false, false, getActivity());
                doAppreciate();
            }
        });
        mAppreciationRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The flag is cleared before the page moves on, so further scroll events are
                // ignored until a success or failure sets it again.
                if (isDataLoaded) {
                    // Loading triggers when the last fully visible row is within two of the end:
                    // with 6 rows, a last visible position of 4 or more starts the next page.
                    if (layoutManager.findLastCompletelyVisibleItemPosition() >= layoutManager.getItemCount() - 2) {
                        //bottom of list!
                        isDataLoaded = false;
                        mPageNumber = mPageNumber + 1;
                        // The placeholder is added only while rows remain on the server: with a
                        // total of "20" and 12 rows held, 12 < 20, so a null becomes row 12.
                        // loadContent is called either way.
                        if (mAppreciations.size() > 0 && mAppreciations.get(mAppreciations.size() - 1) != null && mAppreciations.size() < Integer.valueOf(mAppreciationCount)) {
                            mAppreciations.add(mAppreciations.size(), null);
                            postAndNotifyAdapter(mAppreciationRecyclerView, mAppreciationsTabAdapter);
                        }
                        loadContent();
                    }
                }
            }
        });
    }

    /**
     * Handler() binds to the calling thread's looper, which here is the scroll callback's thread.
     * Notifying a RecyclerView while it computes layout throws IllegalStateException, so the
     * runnable reposts itself until the layout pass is over.
     */
    private void postAndNotifyAdapter(final RecyclerView recyclerView, final RecyclerView.Adapter adapter) {
        Handler handler = null;
        if (handler == null) handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!recyclerView.isComputingLayout() && adapter != null) {
                    adapter.notifyDataSetChanged();
                } else postAndNotifyAdapter(recyclerView, adapter);
            }
        });
    }

    /**
     * The trimmed text is checked again here, but the text is sent untrimmed. The blank branch has
     * to dismiss the dialog the click handler opened, because no request will answer it.
     */
    private void doAppreciate() {
        if (!mAppreciateEditText.getText().toString().trim().isEmpty()) {
            RecognitionController recognitionController = ControllerFactory.getRecognitionController(this);
            UserIdRO userIdRO = new UserIdRO();
            userIdRO.setUserName(mUserModel.getLogin());
            userIdRO.setId(mUserModel.getId());
            recognitionController.doAppreciate(userIdRO, mAppreciateEditText.getText().toString());
        } else {
            CommonUtils.dismissDialog(getActivity());
            CommonUtils.showToast("Comment can't be blank", Toast.LENGTH_SHORT);
        }

    }

    /**
     * Tries the sources in order: the MainActivity's model, then the stored "userInfo" JSON parsed
     * as a wrapper holding a user, then the same JSON parsed as a bare user. isSelfUser is set
     * only when a stored record is used.
     */
    private void loadModelData() {
        if (getActivity() instanceof MainActivity) {
            mUserModel = ((MainActivity) getActivity()).getUserModel();
        }
        if (mUserModel == null) {
            UserInfoVO mUserInfoVO = new Gson().fromJson(PrefHelper.getInstance().getValue("userInfo"), UserInfoVO.class);
            if (mUserInfoVO != null && mUserInfoVO.getUser() != null) {
                isSelfUser = true;
                mUserModel = mUserInfoVO.getUser();
            } else {
                UserInfoVO.UserInfo mUserInfo = new Gson().fromJson(PrefHelper.getInstance().getValue("userInfo"), UserInfoVO.UserInfo.class);
                if (mUserInfo != null) {
                    isSelfUser = true;
                    mUserModel = mUserInfo;
                }

            }
        }
    }


    /**
     * Requires mUserModel to be set. The page asked for is whatever mPageNumber holds, so the
     * scroll listener and the failure handler steer paging by changing that field before or after
     * this call.
     */
    @Override
    protected void loadContent() {
        RecognitionController recognitionController = ControllerFactory.getRecognitionController(this);
        UserIdRO userIdRO = new UserIdRO();
        userIdRO.setUserName(mUserModel.getLogin());
        userIdRO.setId(mUserModel.getId());
        recognitionController.getRecognitions(userIdRO, mPageNumber, PER_PAGE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(true);
        // Works only once the fragment is visible. The model and first page load here until a
        // success sets isDataAvailable, so later visibility changes do not reload.
        if (this.isVisible()) {
            if (isVisibleToUser  && getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).setOnBackPressedListener(this);
            }
            if (isVisibleToUser && !isDataAvailable) {
                loadModelData();
                loadContent();
            }
        }
    }

    @Override
    protected int initializeLayoutId() {
        return R.layout.fragment_recognition_tab;
    }

    @Override
    public boolean onBackPress() {
        return true;
    }

    /**
     * Answers the leave dialog from doBack: the positive button closes the activity and drops the
     * typed text, and the negative one just closes the dialog.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                getActivity().finish();
                break;
        }
    }

    @Override
    protected void updateViewsOnSuccess(Object object) {
        if (object instanceof AppreciationsVO) {
            // Raises the comment bar to 15; the failure handler sets it to 0 when nothing is
            // loaded.
            if(mCommentLayout!=null)
            mCommentLayout.setElevation(15);
            // remove(null) drops the first null, which is the trailing placeholder. Afterwards the
            // size equals its old index: with 13 rows and the placeholder at 12, removal leaves 12
            // and notifies position 12.
            if(mAppreciations.size()>0 && mAppreciations.contains(null)){
                mAppreciations.remove(null);
                if(mAppreciationsTabAdapter!=null)
                mAppreciationsTabAdapter.notifyItemRemoved(mAppreciations.size());
            }
            // Both flags are set even for an empty page, so scrolling can trigger paging again and
            // visibility changes do not trigger another full load.
            isDataLoaded = true;
            isDataAvailable = true;
            if (((AppreciationsVO) object).getResults() != null && ((AppreciationsVO) object).getResults().getAppreciations() != null && ((AppreciationsVO) object).getResults().getAppreciations().length > 0) {
                List<AppreciationsVO.Results.Appreciations> tempList = Arrays.asList(((AppreciationsVO) object).getResults().getAppreciations());
                mAppreciationRecyclerView.setVisibility(View.VISIBLE);
                mNOResultFound.setVisibility(View.GONE);
                // A non-empty list means this is a later page, so rows are appended. Otherwise
                // this is the first page: the total is stored, sent to the toolbar and saved to
                // preferences, and only then is the adapter created.
                if (mAppreciations.size() > 0) {
                    mAppreciations.addAll(tempList);
                    mAppreciationsTabAdapter.notifyDataSetChanged();
                } else {
                    mAppreciationCount = ((AppreciationsVO) object).getResults().getTotal();
                    if (mInProperDataCallbacks != null)
                        mInProperDataCallbacks.changeToolbar(mAppreciationCount);
                    PrefHelper mPrefHelper = PrefHelper.getInstance();
                    mPrefHelper.saveAppreciationsCount(mAppreciationCount);
                    mAppreciations.addAll(0, tempList);
                    mAppreciationsTabAdapter = new AppreciationsTabAdapter(getActivity(), mAppreciations, mAppreciationCount);
                    mAppreciationRecyclerView.setAdapter(mAppreciationsTabAdapter);
                }
            } else if(((AppreciationsVO) object).getResults() != null && ((AppreciationsVO) object).getResults().getAppreciations() != null && Integer.valueOf(((AppreciationsVO) object).getResults().getTotal())==0){
                if(mAppreciations.size()>0) {
                    mAppreciationRecyclerView.setVisibility(View.VISIBLE);
                    mNOResultFound.setVisibility(View.GONE);
                }
                else{
                    mAppreciationRecyclerView.setVisibility(View.GONE);
                    mNOResultFound.setVisibility(View.VISIBLE);
                }
            }
            else{
                if(mAppreciations.size()>0) {
                    mAppreciationRecyclerView.setVisibility(View.VISIBLE);
                    mNOResultFound.setVisibility(View.GONE);
                }
                else{
                    mAppreciationRecyclerView.setVisibility(View.GONE);
                    mNOResultFound.setVisibility(View.VISIBLE);
                }
            }

        }else if(object instanceof  CommentAppreciationVO){
                // The post is treated as done only when the response holds the new appreciation.
                // Clearing the box also disables the post button through the text watcher.
                if(object!=null && ((CommentAppreciationVO) object).getResult()!=null && ((CommentAppreciationVO) object).getResult().getAppreciation()!=null){
                    mAppreciateEditText.setText("");
                    CommonUtils.dismissDialog(getActivity());
                    mAppreciationRecyclerView.setVisibility(View.VISIBLE);
                    mNOResultFound.setVisibility(View.GONE);
                    // The count goes up by one: "5" becomes "6", and a count never set from a page
                    // becomes "1".
                    if(mAppreciationCount!=null)
                        mAppreciationCount =String.valueOf(Integer.valueOf(mAppreciationCount)+1);
                    else
                        mAppreciationCount =String.valueOf(1);
                    mAppreciations.add(0, ((CommentAppreciationVO) object).getResult().getAppreciation());
                    // When more than one row now exists, the adapter already exists. Notifying an
                    // insert at 1 and a change at 0 shows the old first row moved down and rebinds
                    // row 0 to the new item. With a single row, the adapter may not exist yet, so
                    // it is built fresh.
                    if(mAppreciations.size()>1) {
                        mAppreciationsTabAdapter.updateAppreciationCount(mAppreciationCount);
                        mAppreciationsTabAdapter.notifyItemInserted(1);
                        mAppreciationsTabAdapter.notifyItemChanged(0);
                    }
                    else {
                        mAppreciationsTabAdapter = new AppreciationsTabAdapter(getActivity(), mAppreciations, mAppreciationCount);
                        mAppreciationRecyclerView.setAdapter(mAppreciationsTabAdapter);
                    }
                    if(mInProperDataCallbacks!=null)
                    mInProperDataCallbacks.changeToolbar(mAppreciationCount);
                }
                else
                    CommonUtils.showToast(getString(R.string.datafailure), Toast.LENGTH_SHORT);

        }
    }

    /**
     * Resetting isDataLoaded lets scrolling request pages again after any failure.
     */
    @Override
    protected void updateViewsOnFailure(app.ixnevel.com.glo.Error.Error error) {
        isDataLoaded = true;
        // The page steps back only for list-load errors beyond page 1, so a failed post leaves
        // paging alone.
        if (error != null && "AppreciationsVO".equals(error.getErrorClass()) && mPageNumber > 1)
            mPageNumber = mPageNumber - 1;
        CommonUtils.dismissDialog(getActivity());
        // The three error kinds are handled the same way and differ only in the message. For a
        // list load with rows already held, the placeholder is removed and a toast shown. With no
        // rows, the comment bar's elevation is reset and a snackbar carrying the error class is
        // shown. A failed post only shows a toast.
        if (error != null && error.getErrorCode() == Error.ERR_NO_NETWORK) {
            if (error.getErrorClass().equals("AppreciationsVO")) {
                if (mAppreciations.size() > 0) {
                    if (mAppreciations.contains(null)) {
                        mAppreciations.remove(null);
                        if (mAppreciationsTabAdapter != null)
                            mAppreciationsTabAdapter.notifyItemRemoved(mAppreciations.size());
                    }
                    CommonUtils.showToast(getString(R.string.network_unavailable), Toast.LENGTH_SHORT);
                }
                else {
                    if(mCommentLayout!=null)
                        mCommentLayout.setElevation(0);
                    CommonUtils.showSnackBar(this, getFragmentView().findViewById(R.id.coordinator_View), getResources().getString(R.string.network_unavailable), error.getErrorClass());
                }
            }
            else if(error.getErrorClass().equals("CommentAppreciationVO")){
                CommonUtils.showToast(getString(R.string.network_unavailable), Toast.LENGTH_SHORT);
            }
        } else if (error.getErrorCode() == Error.ERR_NETWORK_TIMEOUT) {
            if (error.getErrorClass().equals("AppreciationsVO")) {
                if (mAppreciations.size() > 0) {
                    if (mAppreciations.contains(null)) {
                        mAppreciations.remove(null);
                        if (mAppreciationsTabAdapter != null)
                            mAppreciationsTabAdapter.notifyItemRemoved(mAppreciations.size());
                    }
                    CommonUtils.showToast(getString(R.string.timeout_error), Toast.LENGTH_SHORT);
                }
                else{
                    if(mCommentLayout!=null)
                        mCommentLayout.setElevation(0);
                    CommonUtils.showSnackBar(this, getFragmentView().findViewById(R.id.coordinator_View), getResources().getString(R.string.timeout_error), error.getErrorClass());
                }
            }
            else if(error.getErrorClass().equals("CommentAppreciationVO")){
                CommonUtils.showToast(getString(R.string.timeout_error), Toast.LENGTH_SHORT);
            }
        } else {
            if (error.getErrorClass().equals("AppreciationsVO")) {
                if (mAppreciations.size() > 0) {
                    if (mAppreciations.contains(null)) {
                        mAppreciations.remove(null);
                        if (mAppreciationsTabAdapter != null)
                            mAppreciationsTabAdapter.notifyItemRemoved(mAppreciations.size());
                    }
                    CommonUtils.showToast(getString(R.string.datafailure), Toast.LENGTH_SHORT);

                }
                else{
                    if(mCommentLayout!=null)
                        mCommentLayout.setElevation(0);
                    CommonUtils.showSnackBar(this, getFragmentView().findViewById(R.id.coordinator_View), getResources().getString(R.string.datafailure), error.getErrorClass());
                }
            }
            else if(error.getErrorClass().equals("CommentAppreciationVO")){
                CommonUtils.showToast(getString(R.string.datafailure), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Only the list load is repeated when the network changes, and it asks again for the current
     * mPageNumber. A failed post is not resent.
     */
    @Override
    public void onNetworkChanged(String className) {
        if (className.equals("AppreciationsVO"))
            loadContent();
    }

    /**
     * The confirmation dialog appears only when the box holds non-blank text, and this fragment
     * handles its buttons in onClick. An empty box closes the activity at once.
     */
    @Override
    public void doBack() {
        if (!mAppreciateEditText.getText().toString().trim().isEmpty()) {
            CommonUtils.getAlertDialog(getActivity(), getString(R.string.exitmsg), getString(R.string.positivemsg), getString(R.string.negativemsg), this).show();
        } else
            getActivity().finish();
    }
}
