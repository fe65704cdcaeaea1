/*
 * Shows today's birthdays or anniversaries for one tab, chosen by the "current_tab" argument, and
 * posts wishes to them. loadContent starts the first request. Anniversaries come from one
 * AnniversaryController call, while birthdays are paged through BirthdayController at 12 rows per
 * page, and scrolling to the end asks for the next page. Results return to updateViewsOnSuccess: a
 * first page builds a new adapter, later pages are appended to it, and a CommonVO means a wish was
 * posted. mIsLoading is set before each paged request and cleared on success or failure, so scroll
 * events cannot start overlapping requests.
 */
package app.ixnevel.com.glo.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.ixnevel.com.glo.Error.Error;
import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.app.ConstantValues;
import app.ixnevel.com.glo.common.utility.FragmentOnScreen;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.framework.controller.AnniversaryController;
import app.ixnevel.com.glo.framework.controller.BirthdayController;
import app.ixnevel.com.glo.framework.controller.ControllerFactory;
import app.ixnevel.com.glo.framework.iface.IPerformTask;
import app.ixnevel.com.glo.framework.iface.NetworkCallback;
import app.ixnevel.com.glo.framework.iface.NoNetworkAnniversaryCallback;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularTextView;
import app.ixnevel.com.glo.view.adapter.BirthdayAnniversaryListAdapter;
import app.ixnevel.com.glo.view.model.ro.BirthdayRO;
import app.ixnevel.com.glo.view.model.vo.BirthdayVO;
import app.ixnevel.com.glo.view.model.vo.CommonVO;
import app.ixnevel.com.glo.view.model.vo.IValueObject;

import java.util.List;

public class BirthdayAnniversaryFragment extends BaseFragment implements IPerformTask, NetworkCallback {

    /**
     * One page size serves both the first request and each request made while scrolling.
     */
    private final int RESULT_PER_PAGE = 12;
    RecyclerView mBirthdayAnniversaryList;
    LinearLayoutManager mLayoutManager;
    FragmentOnScreen mFragmentOnScreen;
    private RelativeLayout mNoResultFoundView;
    private LinearLayout mCommentBox;
    private ImageView mSendComment;
    private RalewayRegularTextView txtNoResultFound;

    private int mPageNumber = 1;
    private boolean mIsLoading = false;
    private int mTotalCount;
    BirthdayAnniversaryListAdapter mBirthdayAnniversaryListAdapter;

    List<? extends IValueObject> mUserList;

    @Override
    protected void initializeAttributes() {
        // A missing "current_tab" value leaves mFragmentOnScreen null, which loadContent and
        // showNoResultFound treat as birthdays.
        mFragmentOnScreen = (FragmentOnScreen) getArguments().getSerializable("current_tab");
    }

    public void initializeCallbackInstance(NoNetworkAnniversaryCallback noNetworkAnniversaryCallback) {
    }

    @Override
    protected void initializeViews(Bundle savedInstanceState) {

        mBirthdayAnniversaryList = (RecyclerView) getFragmentView().findViewById(R.id.birthdayList);
        mNoResultFoundView = (RelativeLayout) getFragmentView().findViewById(R.id.no_result_found);
        txtNoResultFound = (RalewayRegularTextView) getFragmentView().findViewById(R.id.txtno_result_found);
        ImageView loader_image = (ImageView) getFragmentView().findViewById(R.id.birthday_loader).
                findViewById(R.id.loaderImage);
        // The loader animation stays visible until a success or failure response hides it.
        CommonUtils.loadGifImage(loader_image, getActivity());

        // The no-result view stays hidden until a response shows there is nothing to list.
        mNoResultFoundView.setVisibility(View.GONE);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mBirthdayAnniversaryList.setLayoutManager(mLayoutManager);
        mBirthdayAnniversaryList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Child count is the number of rows currently laid out, item count is the
                // adapter's total, and the first visible position can be partly visible.
                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

                // load the next page once the end of the list is reached
                if (!mIsLoading) {
                    // For example, 5 laid-out rows starting at row 8 of 13 items gives 5 + 8 = 13
                    // >= 13, so the end has been reached.
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        // findFirstVisibleItemPosition returns -1 when there are no rows, so an
                        // empty list never triggers a request.
                        if ((pastVisibleItems) >= 0) {
                            // Stops once every person is loaded (the rows less the date header),
                            // e.g. with a total of 30 it requests at 12 and 24 loaded, then stops at
                            // 30. mTotalCount is set only from BirthdayVO, so while it is 0 nothing
                            // is requested.
                            if (totalItemCount - 1 < mTotalCount) {
                                loadingMoreData();
                            }
                        }

                    }
                }

            }
        });

    }

    private void loadingMoreData (){
        // Set before the request goes out, so the scroll events that follow skip loading until a
        // response clears the flag.
        mIsLoading = true;
        CommonUtils.showProgressDialog(ConstantValues.PROGRESS_DIALOG_DEFAULT,false,false,false,getActivity());
        BirthdayRO birthDayRo = new BirthdayRO();
        // Pre-increment: the first extra request is page 2. A failure puts the counter back (see
        // updateViewsOnFailure).
        birthDayRo.setPageNo(++mPageNumber);
        birthDayRo.setPer_page(RESULT_PER_PAGE);
        // The controller is given this fragment, so the page arrives in updateViewsOnSuccess or
        // updateViewsOnFailure.
        BirthdayController mBirthdayController = ControllerFactory.getBirthdayController(this);
        mBirthdayController.getTodaysBirthdayByPagination(birthDayRo);
    }

    @Override
    protected void loadContent() {

        // Anniversaries are fetched in one call with no page or size, and mIsLoading is not set
        // for them.
        if (mFragmentOnScreen == FragmentOnScreen.ANNIVERSARIES) {
            AnniversaryController mAnniversaryController = ControllerFactory.getAnniversaryController(this);
            mAnniversaryController.getTodaysAnniversary();
        } else {
            // The first birthday request uses mPageNumber as it stands, which is 1 on a first
            // load.
            mIsLoading = true;
            BirthdayRO birthDayRo = new BirthdayRO();
            birthDayRo.setPageNo(mPageNumber);
            birthDayRo.setPer_page(RESULT_PER_PAGE);
            BirthdayController mBirthdayController = ControllerFactory.getBirthdayController(this);
            mBirthdayController.getTodaysBirthdayByPagination(birthDayRo);
        }


    }

    @Override
    protected int initializeLayoutId() {
        return R.layout.fragment_birthday_main;
    }

    @Override
    public boolean onBackPress() {
        return false;
    }

    @Override
    protected void updateViewsOnSuccess(Object object) {
        // A CommonVO is the reply to postComment. It hides the comment box and shows the send icon
        // stored there, so postComment must have run before this branch.
        if (object instanceof CommonVO) {
            mCommentBox.setVisibility(View.GONE);
            mSendComment.setVisibility(View.VISIBLE);
            CommonUtils.showToast("Wished successfully", Toast.LENGTH_LONG);
        } else {
            mIsLoading = false;
            // The list is shown first; a reply without results or colleagues then switches to the
            // no-result view below.
            showNoResultFound(false);
            ImageView loader_image = (ImageView) getFragmentView().findViewById(R.id.birthday_loader).
                    findViewById(R.id.loaderImage);
            loader_image.setVisibility(View.GONE);
            mBirthdayAnniversaryList.setVisibility(View.VISIBLE);
            if (object != null) {
                if (object instanceof BirthdayVO) {
                    if (((BirthdayVO) object).getResults() != null && ((BirthdayVO) object).getResults().getColleagues() != null) {
                        // The total arrives as text, so "30" becomes 30; text that is not a number
                        // makes Integer.valueOf throw NumberFormatException.
                        if (((BirthdayVO) object).getResults().getColleagues().getTotal() != null)
                            mTotalCount = Integer.valueOf(((BirthdayVO) object).getResults().getColleagues().getTotal());
                        // While the page number is below 2, the reply replaces the adapter with a
                        // new one; later pages add their rows to the existing adapter.
                        if (mPageNumber < 2){
                            mBirthdayAnniversaryListAdapter = new BirthdayAnniversaryListAdapter(this, object, mFragmentOnScreen);
                            mBirthdayAnniversaryList.setAdapter(mBirthdayAnniversaryListAdapter);
                        } else {
                            mBirthdayAnniversaryListAdapter.addPaginatedItem(object);
                        }

                    } else {
                        showNoResultFound(true);
                    }

                }
            }
        }
    }

    @Override
    protected void updateViewsOnFailure(app.ixnevel.com.glo.Error.Error object) {
        // The loader is hidden and mIsLoading is cleared on every failure, so scrolling can try
        // again.
        ImageView loader_image = (ImageView) getFragmentView().findViewById(R.id.birthday_loader).
                findViewById(R.id.loaderImage);
        loader_image.setVisibility(View.GONE);
        mIsLoading = false;
        // A later page that failed is asked for again by the next scroll. Code 1 keeps the number,
        // as the snackbar's retry asks for that page itself.
        if (object != null && object.getErrorCode() != Error.ERR_NO_NETWORK && object.getErrorClass().equalsIgnoreCase("BirthdayVO") && mPageNumber > 1) {
            mPageNumber--;
        }
        if (object != null) {
            // With no network, a birthday request replaces the list with the no-result view and a
            // snackbar, while a failed wish (CommonVO) shows only a toast. Other classes with this
            // code show nothing.
            if (object.getErrorCode() == Error.ERR_NO_NETWORK) {
                if (object.getErrorClass().equalsIgnoreCase("BirthdayVO")) {
                    mBirthdayAnniversaryList.setVisibility(View.GONE);
                    mNoResultFoundView.setVisibility(View.VISIBLE);
                    txtNoResultFound.setVisibility(View.VISIBLE);
                    CommonUtils.showSnackBar(this, getFragmentView().findViewById(R.id.coordinator_View),
                            getResources().getString(R.string.network_unavailable), object.getErrorClass());
                } else if (object.getErrorClass().equalsIgnoreCase("CommonVO")) {

                    CommonUtils.showToast(getString(R.string.datafailure), Toast.LENGTH_LONG);
                }
            } else if ((object.getErrorCode() == Error.ERR_NETWORK_TIMEOUT)) {
                // error code 2: socket timeout
                CommonUtils.showToast(getResources().getString(R.string.timeout_error), Toast.LENGTH_LONG);
            } else
                CommonUtils.showToast(getString(R.string.statusUpadteFailure), Toast.LENGTH_LONG);
        }

    }

    @Override
    public void postComment(String comment, String activityId, LinearLayout mCommentBox, ImageView sendComment) {
        // The comment box and send icon are kept in fields so that the success reply, a CommonVO,
        // can hide the box and show the icon again.
        CommonUtils.showProgressDialog(ConstantValues.PROGRESS_DIALOG_DEFAULT, false, false, false, getActivity());
        this.mCommentBox = mCommentBox;
        this.mSendComment = sendComment;
        BirthdayController mBirthdayController = ControllerFactory.getBirthdayController(this);
        BirthdayRO mBirthdayRO = new BirthdayRO();
        mBirthdayRO.setActivityId(activityId);
        mBirthdayRO.setComment(comment);
        mBirthdayController.wishBirthday(mBirthdayRO);
    }

    /**
     * The shared message is filled with "anniversary" on the anniversaries tab and with "birthday"
     * on every other tab.
     */
    public void showNoResultFound(boolean show) {
        if (show) {
            mBirthdayAnniversaryList.setVisibility(View.GONE);
            mNoResultFoundView.setVisibility(View.VISIBLE);
            if (mFragmentOnScreen == FragmentOnScreen.ANNIVERSARIES) {
                txtNoResultFound.setText(getString(R.string.noResultMsg_birthday, "anniversary"));
            } else {
                txtNoResultFound.setText(getString(R.string.noResultMsg_birthday, "birthday"));
            }
        } else {
            mBirthdayAnniversaryList.setVisibility(View.VISIBLE);
            mNoResultFoundView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onNetworkChanged(String apiName) {
        // Clears the message and shows the loader before retrying. mPageNumber is not reset, so
        // the retry asks for the last requested page.
        txtNoResultFound.setText("");
        ImageView loader_image = (ImageView) getFragmentView().findViewById(R.id.birthday_loader).
                findViewById(R.id.loaderImage);
        loader_image.setVisibility(View.VISIBLE);
        loadContent();
    }

    public void scrollToPosition(int position) {


    }

}
