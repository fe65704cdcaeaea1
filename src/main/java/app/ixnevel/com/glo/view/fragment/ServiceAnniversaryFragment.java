/*
 * Shows today's wedding or service anniversaries for one tab in a paged list, and posts wishes
 * typed into a row's comment box. initializeAttributes reads which tab this is, initializeViews
 * binds the views and a scroll listener, and loadContent asks an AnniversaryController for data;
 * replies arrive in updateViewsOnSuccess or updateViewsOnFailure, which build or extend the
 * adapter or show an error. mPageNumber, mIsLoading, mTotalCount and mIsDataLoaded are shared by
 * the scroll listener, the reply handlers, setUserVisibleHint and onNetworkChanged to decide when
 * to request and which page. postComment stores the comment views that a later CommonVO success
 * changes, so it must run before that reply.
 */
package app.ixnevel.com.glo.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.ixnevel.com.glo.Error.Error;
import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.app.ConstantValues;
import app.ixnevel.com.glo.common.utility.FragmentOnScreen;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.common.utils.Logger;
import app.ixnevel.com.glo.framework.controller.AnniversaryController;
import app.ixnevel.com.glo.framework.controller.BirthdayController;
import app.ixnevel.com.glo.framework.controller.ControllerFactory;
import app.ixnevel.com.glo.framework.iface.IPerformTask;
import app.ixnevel.com.glo.framework.iface.NetworkCallback;
import app.ixnevel.com.glo.framework.iface.NoNetworkAnniversaryCallback;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularTextView;
import app.ixnevel.com.glo.view.adapter.BirthdayAnniversaryListAdapter;
import app.ixnevel.com.glo.view.model.ro.BirthdayRO;
import app.ixnevel.com.glo.view.model.vo.AnniversaryVO;
import app.ixnevel.com.glo.view.model.vo.CommonVO;

public class ServiceAnniversaryFragment extends BaseFragment implements IPerformTask, NetworkCallback {
    /**
     * Set once a list or no-result state arrives; setUserVisibleHint loads only while it is false,
     * and a no-network failure clears it to force a reload.
     */
    private boolean mIsDataLoaded;

    FragmentOnScreen mFragmentOnScreen;

    RecyclerView mAnniversaryList;

    private FrameLayout listView;

    private RelativeLayout mNoResultFoundView;

    private RalewayRegularTextView txtNoResultFound;

    private FrameLayout topView;

    private LinearLayout mCommentBox;

    private ImageView mSendComment;

    /**
     * Server-side total of people, refreshed from every page's reply and compared with the loaded
     * rows in the scroll listener.
     */
    private int mTotalCount;

    /**
     * One-based page of the latest service request; loadingMoreData pre-increments it and a failed
     * later page steps it back.
     */
    private int mPageNumber = 1;

    private final int RESULT_PER_PAGE = 12;

    /**
     * True while a paged request is in flight, so scrolling cannot fire a second request for the
     * same page; every success or failure clears it.
     */
    private boolean mIsLoading = false;

    //Interface Callback reference
    public NoNetworkAnniversaryCallback mCallback;

    /*init the call back listener*/
    public void initializeCallbackInstance(NoNetworkAnniversaryCallback callback) {

        mCallback = callback;
    }

    /*adapter*/
    BirthdayAnniversaryListAdapter mBirthdayAnniversaryListAdapter;

    /*Layout Manager*/
    LinearLayoutManager mLayoutManager;

    @Override
    protected void initializeAttributes() {
        // The fragment must be created with arguments holding a FragmentOnScreen under
        // "current_tab"; any value other than WEDDING_ANNIVERSARIES is loaded as service
        // anniversaries.
        mFragmentOnScreen = (FragmentOnScreen) getArguments().getSerializable("current_tab");
    }


    /*Initialize the views and the paginating scroll listener*/
    @Override
    protected void initializeViews(Bundle savedInstanceState) {
        mAnniversaryList = (RecyclerView) getFragmentView().findViewById(R.id.birthdayList);
        mNoResultFoundView = (RelativeLayout) getFragmentView().findViewById(R.id.no_result_found);
        txtNoResultFound = (RalewayRegularTextView) getFragmentView().findViewById(R.id.txtno_result_found);
        // The loader GIF inside anniversary_loader stays visible until the first reply, success or
        // failure, hides it.
        CommonUtils.loadGifImage((ImageView) getFragmentView().findViewById(R.id.anniversary_loader).findViewById(R.id.loaderImage), getActivity());

        topView = (FrameLayout) getFragmentView().findViewById(R.id.anniversary_top_RL);

        listView = (FrameLayout) getFragmentView().findViewById(R.id.list_view);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mAnniversaryList.setLayoutManager(mLayoutManager);
        mAnniversaryList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The end of the list is reached when first visible position plus visible count
                // meets the item count, e.g. 12 rows with row 6 first and 6 shown gives 6 + 6 >=
                // 12.
                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

                // findFirstVisibleItemPosition returns -1 when no row is laid out, so the
                // pastVisibleItems check stops an empty list from triggering a load.
                if (!mIsLoading && (visibleItemCount + pastVisibleItems) >= totalItemCount && pastVisibleItems >= 0) {
                    // Stop once the loaded people (the rows less the date header) reach the server
                    // total. For example, with a total of 30 and 12 per page, pages 2 and 3 are
                    // requested, and none after 30 people.
                    if (totalItemCount - 1 < mTotalCount)
                        loadingMoreData();
                }
            }
        });
    }


    private void loadingMoreData() {
        mIsLoading = true;
        BirthdayRO birthDayRo = new BirthdayRO();
        // Pre-increment, so the first scroll after page 1 asks for page 2; mIsLoading was set
        // above to block repeats until the reply.
        birthDayRo.setPageNo(++mPageNumber);
        birthDayRo.setPer_page(RESULT_PER_PAGE);
        AnniversaryController mAnniversaryController = ControllerFactory.getAnniversaryController(this);
        mAnniversaryController.getTodaysServiceAnniversaryByPagination(birthDayRo);
    }


    /*Load the content according to the Enum set on the screen*/
    @Override
    protected void loadContent() {
        // Wedding anniversaries come from one unpaged call. Service anniversaries are paged at
        // RESULT_PER_PAGE rows starting from mPageNumber.
        if (mFragmentOnScreen == FragmentOnScreen.WEDDING_ANNIVERSARIES) {
            AnniversaryController mAnniversaryController = ControllerFactory.getAnniversaryController(this);
            mAnniversaryController.getTodaysAnniversary();
        } else {
            // Set only on the paged branch, so the scroll listener waits for page 1 before it can
            // request page 2.
            mIsLoading = true;
            BirthdayRO birthDayRo = new BirthdayRO();
            birthDayRo.setPageNo(mPageNumber);
            birthDayRo.setPer_page(RESULT_PER_PAGE);
            AnniversaryController mAnniversaryController = ControllerFactory.getAnniversaryController(this);
            mAnniversaryController.getTodaysServiceAnniversaryByPagination(birthDayRo);
        }

    }


    /*Layout for the UI*/
    @Override
    protected int initializeLayoutId() {
        // Layout inflated by the base class; it must contain every id looked up in
        // initializeViews.
        return R.layout.anniversary_layout;
    }

    /*Back press is not consumed*/
    @Override
    public boolean onBackPress() {
        // Returning false leaves the back press to the host.
        return false;
    }

    /*Result is shown on the list*/
    @Override
    protected void updateViewsOnSuccess(Object object) {

        mIsLoading = false;
        mAnniversaryList.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);

        // A CommonVO reply is treated as a posted wish: it collapses the comment box and shows the
        // send icon stored by postComment.
        if (object instanceof CommonVO) {
            mCommentBox.setVisibility(View.GONE);
            mSendComment.setVisibility(View.VISIBLE);
            CommonUtils.showToast("You have wished successfully", Toast.LENGTH_LONG);
        } else {
            mIsDataLoaded = true;
            CommonUtils.dismissSnackBar();
            // mIsLoading is cleared here too, so both reply kinds unblock paging.
            mIsLoading = false;
            showNoResultFound(false);
            getFragmentView().findViewById(R.id.anniversary_loader).findViewById(R.id.loaderImage).setVisibility(View.GONE);
            mAnniversaryList.setVisibility(View.VISIBLE);
            if (object != null && object instanceof AnniversaryVO) {
                if (((AnniversaryVO) object).getResults() != null && ((AnniversaryVO) object).getResults().getColleagues() != null) {
                    mTotalCount = Integer.valueOf(((AnniversaryVO) object).getResults().getColleagues().getTotal());
                    // Page 1, and the wedding tab whose page number never grows, get a fresh
                    // adapter; a later page is appended, e.g. after loadingMoreData moves
                    // mPageNumber to 2, that reply goes to addPaginatedItem.
                    if (mPageNumber < 2) {
                        mBirthdayAnniversaryListAdapter = new BirthdayAnniversaryListAdapter(this, object, mFragmentOnScreen);
                        mAnniversaryList.setAdapter(mBirthdayAnniversaryListAdapter);
                    } else {
                        mBirthdayAnniversaryListAdapter.addPaginatedItem(object);
                    }
                } else
                    showNoResultFound(true);
            }
        }
    }

    /*On failure condition Handled*/
    @Override
    protected void updateViewsOnFailure(app.ixnevel.com.glo.Error.Error object) {
        // Failure hides the loader and releases the paging guard whether or not the error is
        // recognised.
        getFragmentView().findViewById(R.id.anniversary_loader).findViewById(R.id.loaderImage).setVisibility(View.GONE);
        mIsLoading = false;
        // A later page that failed is asked for again by the next scroll. Code 1 keeps the number,
        // as the snackbar's retry asks for that page itself.
        if (object != null && object.getErrorCode() != Error.ERR_NO_NETWORK && object.getErrorClass().equalsIgnoreCase("AnniversaryVO") && mPageNumber > 1) {
            mPageNumber--;
        }
        // Error code 1 for AnniversaryVO means the network is unavailable. The list is hidden and
        // a snackbar shown, and mIsDataLoaded is cleared so the next time the tab becomes visible
        // it retries. Code 2 is a timeout, and anything else, including null, gets the generic
        // message.
        if (object != null && object.getErrorCode() == Error.ERR_NO_NETWORK) {
            if (object.getErrorClass().equalsIgnoreCase("AnniversaryVO")) {
                listView.setVisibility(View.GONE);
                txtNoResultFound.setVisibility(View.GONE);
                if (mFragmentOnScreen == FragmentOnScreen.WEDDING_ANNIVERSARIES) {
                    // Both tabs show the same snackbar with the error class, but only the service
                    // branch also clears mIsDataLoaded inside; the line after clears it for both.
                    CommonUtils.showSnackBar(this, topView, getResources().getString(R.string.network_unavailable), object.getErrorClass());
                } else {
                    CommonUtils.showSnackBar(this, topView, getResources().getString(R.string.network_unavailable), object.getErrorClass());
                    mIsDataLoaded = false;
                }
                mIsDataLoaded = false;

            } else if (object.getErrorClass().equalsIgnoreCase("CommonVO")) {
                CommonUtils.showToast(getString(R.string.datafailure), Toast.LENGTH_LONG);
            }
        } else if (object != null && object.getErrorCode() == Error.ERR_NETWORK_TIMEOUT)
            CommonUtils.showToast(getResources().getString(R.string.timeout_error), Toast.LENGTH_LONG);
        else
            CommonUtils.showToast(getString(R.string.statusUpadteFailure), Toast.LENGTH_LONG);

    }


    /*posting the comment*/
    @Override
    public void postComment(String comment, String activityId, LinearLayout commentBox, ImageView sendComment) {
        CommonUtils.showProgressDialog(ConstantValues.PROGRESS_DIALOG_DEFAULT, false, false, false, getActivity());
        // Kept in fields so updateViewsOnSuccess can collapse this row's box once the wish
        // succeeds.
        mCommentBox = commentBox;
        mSendComment = sendComment;
        BirthdayController mBirthdayController = ControllerFactory.getBirthdayController(this);
        BirthdayRO mBirthdayRO = new BirthdayRO();
        // The wish carries the activity id and the text, and is sent through the birthday
        // controller's wishBirthday on both tabs.
        mBirthdayRO.setActivityId(activityId);
        mBirthdayRO.setComment(comment);
        mBirthdayController.wishBirthday(mBirthdayRO);
    }

    /*UI for the NO result Error*/
    public void showNoResultFound(boolean enable) {
        if (enable) {
            listView.setVisibility(View.GONE);
            // Both tabs fill noResultMsg_birthday with their own noun; the service branch also
            // marks data loaded and dismisses any network snackbar, so becoming visible again does
            // not refetch.
            if (mFragmentOnScreen == FragmentOnScreen.WEDDING_ANNIVERSARIES) {
                txtNoResultFound.setVisibility(View.VISIBLE);
                txtNoResultFound.setText(getString(R.string.noResultMsg_birthday, "anniversary"));
            } else {
                txtNoResultFound.setVisibility(View.VISIBLE);
                txtNoResultFound.setText(getString(R.string.noResultMsg_birthday, "service anniversary"));
                mIsDataLoaded = true;
                CommonUtils.dismissSnackBar();
            }
        } else {
            // Passing false restores the list container and the list itself, undoing both a
            // no-result state and a no-network hide.
            txtNoResultFound.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            mAnniversaryList.setVisibility(View.VISIBLE);
        }
    }

    /*on Selection of the fragment API are called according to the showing fragment*/
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The superclass always receives true whatever the argument is; only the local check below
        // uses isVisibleToUser.
        super.setUserVisibleHint(true);

        // isVisible is false until the fragment is added and shown, so an early hint does nothing
        // and loading waits for a later call.
        if (this.isVisible()) {
            // we check that the fragment is becoming visible
            CommonUtils.hideKeyboard(getActivity());
            // Loads at most once per visible period until mIsDataLoaded is cleared by a no-network
            // failure.
            if (isVisibleToUser && !mIsDataLoaded) {
                loadContent();
            }
        }
    }

    /*Handled net change*/
    @Override
    public void onNetworkChanged(String className) {
        // loadContent reuses mPageNumber as it stands, e.g. if page 3 failed without network the
        // reload asks for page 3 again, and since it is at least 2 the reply is appended to the
        // adapter.
        mAnniversaryList.setVisibility(View.VISIBLE);
        Logger.verbose("net change", "net change");
        loadContent();
    }


}
