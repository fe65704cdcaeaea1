/*
 * Lists either today's wedding anniversaries or service anniversaries, chosen by the "current_tab"
 * argument, and lets the user post a wish on an entry. The wedding tab is paged 12 at a time:
 * loadContent asks for page mPageNumber, and scrolling to the end calls loadingMoreData. The
 * service tab makes a single unpaged request. Loading begins in setUserVisibleHint once the
 * fragment is visible and mIsDataLoaded is false. Network recovery calls loadContent again.
 * postComment sends the wish through the birthday controller; a CommonVO reply marks the wish as
 * sent, while anniversary replies build or extend the adapter. The failure handler chooses its
 * message and retry behaviour from the error code and error class.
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

/**
 * postComment comes from IPerformTask, and onNetworkChanged from NetworkCallback.
 */
public class WeddingAnniversaryFragment extends BaseFragment implements IPerformTask,NetworkCallback {
    RecyclerView mAnniversaryList;
    BirthdayAnniversaryListAdapter mBirthdayAnniversaryListAdapter;
    private FrameLayout topView,listView;
    private LinearLayout mCommentBox;
    private ImageView mSendComment;
    private RalewayRegularTextView txtNoResultFound;
    private RelativeLayout mNoResultFoundView;
    /**
     * Read from the arguments in initializeAttributes. Any value other than WEDDING_ANNIVERSARIES,
     * null included, takes the service-anniversary paths.
     */
    FragmentOnScreen mFragmentOnScreen;
    /**
     * Set true by every success, and by the empty wedding result. Set false when an anniversary
     * request fails with no network. setUserVisibleHint loads only while this is false.
     */
    private boolean mIsDataLoaded;
    /**
     * Page last requested, starting at 1. loadingMoreData raises it and the failure handler may
     * lower it.
     */
    private int mPageNumber=1;
    private final int RESULT_PER_PAGE=12;
    private boolean mIsLoading=false;
    /**
     * Taken from the colleagues total of an AnniversaryVO reply and 0 before that, so the scroll
     * listener cannot page until one has arrived.
     */
    private int mTotalCount;
    LinearLayoutManager mLayoutManager;
    public NoNetworkAnniversaryCallback mCallback;
    @Override
    protected void initializeAttributes() {
        // Arguments must carry "current_tab" as a serializable FragmentOnScreen value.
        mFragmentOnScreen=(FragmentOnScreen)getArguments().getSerializable("current_tab");

    }

    public void initializeCallbackInstance(NoNetworkAnniversaryCallback mCallback){
        this.mCallback=mCallback;
    }
    @Override
    protected void initializeViews(Bundle savedInstanceState) {
        mAnniversaryList = (RecyclerView) getFragmentView().findViewById(R.id.birthdayList);
        mNoResultFoundView = (RelativeLayout) getFragmentView().findViewById(R.id.no_result_found);
        txtNoResultFound = (RalewayRegularTextView) getFragmentView().findViewById(R.id.txtno_result_found);
        // Starts the animated loader inside the anniversary_loader view. Both response handlers
        // hide it.
        CommonUtils.loadGifImage((ImageView) getFragmentView().findViewById(R.id.anniversary_loader).findViewById(R.id.loaderImage), getActivity());
        topView = (FrameLayout) getFragmentView().findViewById(R.id.anniversary_top_RL);
        listView= (FrameLayout) getFragmentView().findViewById(R.id.list_view);
        mLayoutManager=new LinearLayoutManager(getActivity());
        mAnniversaryList.setLayoutManager(mLayoutManager);
        mAnniversaryList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                final int visibleItemCount = mLayoutManager.getChildCount();
                final int totalItemCount = mLayoutManager.getItemCount();
                final int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();

                // Fetch the next page once the end of the list is reached and more items remain
                if (!mIsLoading) {
                    // The last test equals totalItemCount <= mTotalCount. For example, 12 items
                    // against a total of 30 gives 11 < 30, so the next page is fetched.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                            && firstVisibleItemPosition >= 0 &&
                            totalItemCount - 1 < mTotalCount) {
                        loadingMoreData();
                    }
                }
            }
        });
    }


    private void loadingMoreData() {
        mIsLoading=true;
        BirthdayRO birthDayRo = new BirthdayRO();
        // The pre-increment makes mPageNumber match the page being fetched, which
        // updateViewsOnSuccess uses to choose append over rebuild. This always requests wedding
        // anniversary pages, whatever the current tab.
        birthDayRo.setPageNo(++mPageNumber);
        birthDayRo.setPer_page(RESULT_PER_PAGE);
            // The same controller method as the first wedding page, with only the page number
            // changed.
            AnniversaryController mAnniversaryController = ControllerFactory.getAnniversaryController(this);
            mAnniversaryController.getTodaysAnniversaryByPagination(birthDayRo);
    }

    @Override
    protected void loadContent() {

            // The wedding branch pages by mPageNumber. The service branch sends no page parameters
            // and sets mIsLoading itself.
            if (mFragmentOnScreen == FragmentOnScreen.WEDDING_ANNIVERSARIES) {
                BirthdayRO birthDayRo = new BirthdayRO();
                birthDayRo.setPageNo(mPageNumber);
                birthDayRo.setPer_page(RESULT_PER_PAGE);
                AnniversaryController mAnniversaryController = ControllerFactory.getAnniversaryController(this);
                mAnniversaryController.getTodaysAnniversaryByPagination(birthDayRo);
            } else {
                mIsLoading=true;
                AnniversaryController mAnniversaryController = ControllerFactory.getAnniversaryController(this);
                mAnniversaryController.getTodaysServiceAnniversary();
            }
    }

    @Override
    protected int initializeLayoutId() {

        return R.layout.anniversary_layout;
    }

    @Override
    public boolean onBackPress() {
        return false;
    }

    @Override
    protected void updateViewsOnSuccess(Object object) {

            // Runs for wish replies as well as list replies, so a successful wish also counts as
            // loaded and clears any snackbar.
            mIsDataLoaded = true;
            CommonUtils.dismissSnackBar();
            mAnniversaryList.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            txtNoResultFound.setVisibility(View.GONE);
            if (object instanceof CommonVO) {
                // These views are the ones postComment stored, so this branch relies on
                // postComment having run first.
                mCommentBox.setVisibility(View.GONE);
                mSendComment.setVisibility(View.VISIBLE);
                CommonUtils.showToast("You have wished successfully", Toast.LENGTH_LONG);
            }  else {

                mIsLoading = false;
                showNoResultFound(false);
                getFragmentView().findViewById(R.id.anniversary_loader).findViewById(R.id.loaderImage).setVisibility(View.GONE);
                mAnniversaryList.setVisibility(View.VISIBLE);
                if (object != null) {
                    if (object instanceof AnniversaryVO) {
                       if(((AnniversaryVO) object).getResults() !=null && ((AnniversaryVO) object).getResults().getColleagues()!=null) {
                           mTotalCount=Integer.valueOf(((AnniversaryVO) object).getResults().getColleagues().getTotal());
                           // Below 2 means the first page, so a new adapter is built from the raw
                           // reply. Later pages go to addPaginatedItem on the existing adapter.
                           if(mPageNumber < 2){
                               mBirthdayAnniversaryListAdapter = new BirthdayAnniversaryListAdapter(this, object, mFragmentOnScreen);
                               mAnniversaryList.setAdapter(mBirthdayAnniversaryListAdapter);
                           } else {
                               mBirthdayAnniversaryListAdapter.addPaginatedItem(object);
                           }
                       }
                        else
                        {
                            // A reply without results or colleagues shows the empty-state message
                            // instead of a list.
                            showNoResultFound(true);
                        }
                    }


                }
            }
        }


    @Override
    protected void updateViewsOnFailure(app.ixnevel.com.glo.Error.Error object) {
        getFragmentView().findViewById(R.id.anniversary_loader).findViewById(R.id.loaderImage).setVisibility(View.GONE);
        mIsLoading=false;
        // A later page that failed is asked for again by the next scroll. Code 1 keeps the number,
        // as the snackbar's retry asks for that page itself.
        if (object != null && object.getErrorCode() != Error.ERR_NO_NETWORK && object.getErrorClass().equalsIgnoreCase("AnniversaryVO") && mPageNumber > 1) {
            mPageNumber--;
        }
        // A no-network failure on the anniversary list hides the list and shows a retry snackbar.
        // It also clears mIsDataLoaded so the next visibility change reloads. On a wish (CommonVO)
        // it only shows a toast, and on any other class it shows the snackbar.
        if (object != null && object.getErrorCode()==Error.ERR_NO_NETWORK) {
            if (object.getErrorClass().equalsIgnoreCase("AnniversaryVO")) {
                listView.setVisibility(View.GONE);
                txtNoResultFound.setVisibility(View.INVISIBLE);
                if (mFragmentOnScreen == FragmentOnScreen.WEDDING_ANNIVERSARIES) {

                    CommonUtils.showSnackBar(this, topView, getResources().getString(R.string.network_unavailable), object.getErrorClass());
                } else {
                    CommonUtils.showSnackBar(this, topView, getResources().getString(R.string.network_unavailable), object.getErrorClass());
                    mIsDataLoaded = false;

                }

                mIsDataLoaded = false;

            } else if (object.getErrorClass().equalsIgnoreCase("CommonVO")) {
                CommonUtils.showToast(getString(R.string.datafailure), Toast.LENGTH_LONG);
            } else {
                    CommonUtils.showSnackBar(this, topView, getResources().getString(R.string.network_unavailable), object.getErrorClass());
                }
            }else if (object != null && object.getErrorCode()==Error.ERR_NETWORK_TIMEOUT) {
            CommonUtils.showToast(getResources().getString(R.string.timeout_error),Toast.LENGTH_LONG);
        }
        else {
            // Reached by a null error and by codes other than no-network or timeout.
            CommonUtils.showToast(getString(R.string.statusUpadteFailure), Toast.LENGTH_LONG);
        }
    }
    @Override
    public void postComment(String comment, String activityId, LinearLayout commentBox, ImageView sendComment) {
        CommonUtils.showProgressDialog(ConstantValues.PROGRESS_DIALOG_DEFAULT, false, false, false, this.getActivity());
        mCommentBox = commentBox;
        mSendComment = sendComment;
        BirthdayController mBirthdayController = ControllerFactory.getBirthdayController(this);
        BirthdayRO mBirthdayRO = new BirthdayRO();
        mBirthdayRO.setActivityId(activityId);
        mBirthdayRO.setComment(comment);
        mBirthdayController.wishBirthday(mBirthdayRO);
    }


    /**
     * With show true, the wedding tab also marks data as loaded and dismisses the snackbar. Its
     * message says "anniversary", while the other tab's message says "service anniversary".
     */
    public void showNoResultFound(boolean show) {
        if (show) {
            listView.setVisibility(View.GONE);
            if (mFragmentOnScreen == FragmentOnScreen.WEDDING_ANNIVERSARIES) {
                mIsDataLoaded = true;
                CommonUtils.dismissSnackBar();
                txtNoResultFound.setVisibility(View.VISIBLE);
                txtNoResultFound.setText(getString(R.string.noResultMsg_birthday, "anniversary"));
            } else {
                txtNoResultFound.setVisibility(View.VISIBLE);
                txtNoResultFound.setText(getString(R.string.noResultMsg_birthday, "service anniversary"));
            }
        } else {
            listView.setVisibility(View.VISIBLE);
            txtNoResultFound.setVisibility(View.GONE);
            mAnniversaryList.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Always passes true to the superclass whatever the argument. The load below still checks
        // the real isVisibleToUser value, along with isVisible and mIsDataLoaded.
        super.setUserVisibleHint(true);
        if (isVisible()) {
            CommonUtils.hideKeyboard(getActivity());
            if (isVisibleToUser && !mIsDataLoaded) {
                loadContent();
            }
        }
    }

    @Override
    public void onNetworkChanged(String className) {
        Logger.verbose("net change","net change");
        // loadContent uses mPageNumber as it stands. For example, if page 3 failed with no
        // network, the number stays 3, the wedding tab asks for page 3 again, and because 3 >= 2
        // the reply is appended.
        loadContent();
    }
}
