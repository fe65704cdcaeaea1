/*
 * Searches posts through CommunityController and shows them in a list. onSearch and
 * onSearchSuggestion both go through start(), which resets the page, and request() then picks the
 * suggestion or the full-search call. The answer arrives in updateViewsOnSuccess or
 * updateViewsOnFailure. Those update the shared paging state (mPageNumber, mTotalCount, mIsLoading
 * and mPosts), which the scroll listener reads to decide whether to fetch more. initializeViews
 * must run before any answer arrives, because both result handlers touch the views it finds.
 */
package app.ixnevel.com.glo.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.ixnevel.com.glo.Error.Error;
import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.app.ConstantValues;
import app.ixnevel.com.glo.common.utility.FragmentOnScreen;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.framework.controller.CommunityController;
import app.ixnevel.com.glo.framework.controller.ControllerFactory;
import app.ixnevel.com.glo.framework.iface.CustomItemClickListenerSearch;
import app.ixnevel.com.glo.framework.iface.NetworkCallback;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.adapter.SearchPostResultAdapter;
import app.ixnevel.com.glo.view.model.vo.CommunityPostsVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Page 0 of the post search: posts of the community whose id comes with each search. A full
 * search pages on scrolling; suggestions show one page without a count. A tapped post opens its
 * detail screen.
 */
public class SearchPostInACommunity extends BaseFragment implements CustomItemClickListenerSearch, NetworkCallback {

    /**
     * Page size sent with every request in both modes.
     */
    private static final int RESULT_PER_PAGE = 12;
    private RecyclerView mResultList;
    private LinearLayoutManager mLayoutManager;
    private View mNoResultFound;
    private TextView mNoResultFoundTxt;
    /**
     * The one list for the fragment's life: an answer for page 1 empties it, and later pages are
     * appended to it while the adapter is only notified, not rebuilt.
     */
    private final List<CommunityPostsVO.Results.Posts> mPosts = new ArrayList<>();
    private String mKeyword;
    private int mCommunityId;
    private boolean mSearchSuggestion;
    /**
     * One-based page of the last request. The scroll listener raises it before asking for more,
     * and a failed later page lowers it again.
     */
    private int mPageNumber = 1;
    /**
     * Server total of matching posts. It stays 0 in suggestion mode, so the paging condition in
     * the scroll listener never holds there.
     */
    private int mTotalCount;
    /**
     * Set true by request() and false when an answer arrives, so repeated scroll events don't ask
     * for the same page twice while one is in flight.
     */
    private boolean mIsLoading;

    @Override
    protected int initializeLayoutId() {
        return R.layout.fragment_search_post_page;
    }

    @Override
    protected void initializeAttributes() {
    }

    @Override
    protected void initializeViews(Bundle savedInstanceState) {
        mResultList = (RecyclerView) getFragmentView().findViewById(R.id.search_result);
        mNoResultFound = getFragmentView().findViewById(R.id.no_result_found);
        mNoResultFoundTxt = (TextView) getFragmentView().findViewById(R.id.no_result_found_txt);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mResultList.setLayoutManager(mLayoutManager);
        mResultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The next page of a full search is asked for once the last row shows and fewer
                // posts are held than the server total.
                if (!mSearchSuggestion && !mIsLoading && mPosts.size() < mTotalCount
                        && mLayoutManager.findLastVisibleItemPosition() >= mLayoutManager.getItemCount() - 1) {
                    // Example: 12 posts held, total 30, and the last row visible, so page 2 is
                    // asked for. After it arrives, 24 are held and scrolling asks for page 3. At
                    // 30, size equals total and paging stops.
                    mPageNumber++;
                    request();
                }
            }
        });
    }

    @Override
    protected void loadContent() {
    }

    /**
     * Full search for the keyword, from its first page.
     */
    public void onSearch(String keyword, int communityId) {
        start(keyword, communityId, false);
    }

    /**
     * Suggestions for the keyword typed so far.
     */
    public void onSearchSuggestion(String keyword, int communityId) {
        start(keyword, communityId, true);
    }

    /**
     * The held posts are not cleared here. The old list stays on screen until the answer for page
     * 1 arrives and clears it.
     */
    private void start(String keyword, int communityId, boolean searchSuggestion) {
        mKeyword = keyword;
        mCommunityId = communityId;
        mSearchSuggestion = searchSuggestion;
        mPageNumber = 1;
        request();
    }

    private void request() {
        // Set before the call so the scroll listener sees the request as busy at once.
        mIsLoading = true;
        CommunityController controller = ControllerFactory.getCommunityController(this);
        if (mSearchSuggestion) {
            controller.getSearchPostInCommunitySuggestion(mKeyword, mCommunityId, RESULT_PER_PAGE, mPageNumber);
        } else {
            controller.getSearchPostInCommunity(mKeyword, mCommunityId, RESULT_PER_PAGE, mPageNumber);
        }
    }

    @Override
    protected void updateViewsOnSuccess(Object object) {
        if (!(object instanceof CommunityPostsVO)) {
            return;
        }
        mIsLoading = false;
        CommunityPostsVO.Results results = ((CommunityPostsVO) object).getResults();
        // Only a first-page answer replaces the list; a later page adds to it.
        if (mPageNumber == 1) {
            mPosts.clear();
        }
        if (results != null && results.getPosts() != null) {
            mPosts.addAll(Arrays.asList(results.getPosts()));
            // The total comes as text and is updated only when the answer carries a posts array.
            // Suggestions keep it at 0.
            mTotalCount = mSearchSuggestion ? 0 : Integer.parseInt(results.getTotal());
        }
        // An empty list after this answer, whether from a null posts array or an empty one, shows
        // the no-result view.
        if (mPosts.isEmpty()) {
            showNoResultFound();
            return;
        }
        mNoResultFound.setVisibility(View.GONE);
        mResultList.setVisibility(View.VISIBLE);
        if (mPageNumber == 1) {
            // A first page builds a new adapter over mPosts, giving it the total as text and the
            // mode.
            mResultList.setAdapter(new SearchPostResultAdapter(mPosts, String.valueOf(mTotalCount), this, mSearchSuggestion));
        } else {
            mResultList.getAdapter().notifyDataSetChanged();
        }
    }

    private void showNoResultFound() {
        mNoResultFoundTxt.setText("No result(s) found for '" + mKeyword + "'");
        mNoResultFound.setVisibility(View.VISIBLE);
        mResultList.setVisibility(View.GONE);
    }

    @Override
    protected void updateViewsOnFailure(app.ixnevel.com.glo.Error.Error error) {
        mIsLoading = false;
        // With no network, only a snackbar is shown and the page and list stay as they are, so a
        // later request() from onNetworkChanged repeats the same page.
        if (error.getErrorCode() == Error.ERR_NO_NETWORK) {
            CommonUtils.showSnackBar(this, getFragmentView(), getString(R.string.network_unavailable), error.getErrorClass());
            return;
        }
        CommonUtils.showToast(getString(error.getErrorCode() == Error.ERR_NETWORK_TIMEOUT ? R.string.timeout_error : R.string.datafailure), Toast.LENGTH_LONG);
        // A failed later page keeps the posts already shown.
        if (mPageNumber == 1) {
            showNoResultFound();
        } else {
            // Example: page 3 fails, so the page goes back to 2, and the next scroll to the end
            // asks for page 3 again.
            mPageNumber--;
        }
    }

    /**
     * Repeats the request that failed for want of a network.
     */
    @Override
    public void onNetworkChanged(String className) {
        // Keyword, community, mode and page are unchanged since the failed call, so this resends
        // it as it was.
        request();
    }

    /**
     * Opens the tapped post; position is already an index into the posts.
     */
    @Override
    public void onItemClick(View view, int position, Object value) {
        Intent postDetails = new Intent(getActivity(), MainActivity.class);
        postDetails.putExtra(ConstantValues.LAUNCH_FRAGMENT_KEY, FragmentOnScreen.COMMUNITY_POST_DETAILS);
        // The post object itself goes to the detail screen in the intent extra.
        postDetails.putExtra(ConstantValues.POST, mPosts.get(position));
        startActivity(postDetails);
    }

    @Override
    public boolean onBackPress() {
        return false;
    }
}
