/*
 * Routes typed keywords to one of two result pages held by a view pager. getCallback receives each
 * page built by the pager adapter, which is given this fragment, and stores it in mPages by kind.
 * dispatch looks up the page at the pager's current position and hands it to the activity's
 * doSearch together with the keyword and mCommunityId. Three triggers feed dispatch: typing more
 * than two characters asks for suggestions, while the search key, the search icon, and a tab
 * switch with text already in the box run a full search.
 */
package app.ixnevel.com.glo.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.app.ConstantValues;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.framework.iface.SearchPostCallbackListener;
import app.ixnevel.com.glo.framework.iface.SearchPostListener;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.adapter.SearchPostViewPagerAdapter;

/**
 * Post search of MainActivity mode COMMUNITY_POST_SEARCH: one search box over two result tabs,
 * posts of the community it was opened from and posts of all communities. Each keyword goes to
 * the page of the selected tab through MainActivity.doSearch.
 */
public class SearchPostFragment extends BaseFragment implements SearchPostCallbackListener,
        TextView.OnEditorActionListener {

    /**
     * Slot 0 holds the community page and slot 1 the all-communities page, matching the tab and
     * pager positions.
     */
    private final BaseFragment[] mPages = new BaseFragment[2];
    /**
     * Read from the arguments and sent with every search.
     */
    private int mCommunityId;
    private EditText mSearchKeyword;
    private ViewPager mViewPager;

    @Override
    protected int initializeLayoutId() {
        return R.layout.fragment_search_post;
    }

    @Override
    protected void initializeAttributes() {
        // Reads the COMMUNITYID argument, so the fragment needs arguments, then takes over the
        // action bar.
        mCommunityId = getArguments().getInt(ConstantValues.COMMUNITYID);
        setupToolbarLayout();
    }

    @Override
    protected void initializeViews(Bundle savedInstanceState) {
        mSearchKeyword = (EditText) getFragmentView().findViewById(R.id.searchKeyword);
        // Stops emoji from being typed into the search box.
        mSearchKeyword.setFilters(new InputFilter[]{CommonUtils.EMOJI_FILTER});
        mSearchKeyword.setOnEditorActionListener(this);
        mSearchKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // More than 2 characters ask the selected page for suggestions.
                if (s.toString().trim().length() > 2) {
                    // true marks a suggestion request; "ab" sends nothing, while "abc" asks for
                    // suggestions.
                    dispatch(s.toString().trim(), true);
                }
            }
        });
        getFragmentView().findViewById(R.id.search_icon_IV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearch();
            }
        });

        final TabLayout tabLayout = (TabLayout) getFragmentView().findViewById(R.id.tabanim_tabs);
        // The tab order must match mPages: the community tab is position 0 and the all-communities
        // tab is position 1.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.search_post_tab_community));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.search_post_tab_all));
        mViewPager = (ViewPager) getFragmentView().findViewById(R.id.tabanim_viewpager);
        // The adapter gets the page count 2 and this fragment, which receives each built page
        // through getCallback.
        mViewPager.setAdapter(new SearchPostViewPagerAdapter(getFragmentManager(), 2, this));
        // Swiping the pager moves the tab selection, and the tab listener below moves the pager,
        // so the two stay in step.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
                // The newly shown page searches the keyword already typed.
                if (!TextUtils.isEmpty(mSearchKeyword.getText().toString().trim())) {
                    // false marks a full search rather than a suggestion request.
                    dispatch(mSearchKeyword.getText().toString().trim(), false);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    protected void loadContent() {
    }

    /**
     * Keeps the page the pager has just built; the pager may build a page again, so the latest
     * instance of each kind replaces the earlier one.
     */
    @Override
    public void getCallback(BaseFragment fragment) {
        // Any page other than SearchPostInAllCommunity goes into slot 0.
        mPages[fragment instanceof SearchPostInAllCommunity ? 1 : 0] = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is handled; other actions return false and keep their default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            onSearch();
            return true;
        }
        return false;
    }

    private void onSearch() {
        String keyword = mSearchKeyword.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            CommonUtils.showToast("Search field can't be blank", Toast.LENGTH_LONG);
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard before the search runs.
        imm.hideSoftInputFromWindow(mSearchKeyword.getWindowToken(), 0);
        dispatch(keyword, false);
    }

    private void dispatch(String keyword, boolean searchSuggestion) {
        // The slot is null until the pager has built that page; a keyword typed before then is
        // dropped without a message.
        BaseFragment page = mPages[mViewPager.getCurrentItem()];
        if (page != null) {
            ((SearchPostListener) getActivity()).doSearch(page, keyword, mCommunityId, searchSuggestion);
        }
    }

    @Override
    protected void updateViewsOnSuccess(Object object) {
    }

    @Override
    protected void updateViewsOnFailure(app.ixnevel.com.glo.Error.Error error) {
    }

    @Override
    public boolean onBackPress() {
        return false;
    }

    /**
     * Makes the screen's own toolbar, holding the search box, the MainActivity action bar.
     */
    public void setupToolbarLayout() {
        Toolbar toolbar = (Toolbar) getFragmentView().findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            // The up button shows the search back icon.
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back_search);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(null);
        }
    }
}
