/*
 * Drives a search screen that finds people, skills or communities, picked with a spinner, from a
 * keyword typed into a text field. Typing more than two characters asks the SearchController for
 * typeahead suggestions. The keyboard search action or the search icon sends a full search of
 * twelve results per page, and scrolling to the end asks for further pages. Every server answer
 * comes back through updateViewsOnSuccess or updateViewsOnFailure, and the flags searchSuggestion,
 * mPageNumber and mIsLoading decide there whether a new adapter is built, rows are appended or an
 * empty view is shown. Items the user opens, calls or searches by skill are kept in three
 * ActiveAndroid tables of recent searches. Each history holds at most ten entries, newest first,
 * and is shown whenever the field holds fewer than three characters.
 */
package app.ixnevel.com.glo.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.ixnevel.com.glo.Error.Error;
import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.app.ConstantValues;
import app.ixnevel.com.glo.common.utility.FragmentOnScreen;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.common.utils.CommunityPostData;
import app.ixnevel.com.glo.common.utils.Logger;
import app.ixnevel.com.glo.common.utils.PermissionUtils;
import app.ixnevel.com.glo.framework.controller.ControllerFactory;
import app.ixnevel.com.glo.framework.controller.SearchController;
import app.ixnevel.com.glo.framework.iface.CustomItemClickListenerSearch;
import app.ixnevel.com.glo.framework.iface.NetworkCallback;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularEditText;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularTextView;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.adapter.SearchResultAdapter;
import app.ixnevel.com.glo.view.model.ro.SearchRO;
import app.ixnevel.com.glo.view.model.vo.FollowUserModels;
import app.ixnevel.com.glo.view.model.vo.MyCommunityVO;
import app.ixnevel.com.glo.view.model.vo.Recent_Search_Community_DB_VO;
import app.ixnevel.com.glo.view.model.vo.Recent_Search_Skill_DB_VO;
import app.ixnevel.com.glo.view.model.vo.Recent_Search_User_DB_VO;
import app.ixnevel.com.glo.view.model.vo.SearchByNameResultVO;
import app.ixnevel.com.glo.view.model.vo.SearchBySkillResultVO;
import app.ixnevel.com.glo.view.model.vo.SearchCommunityResultVO;
import app.ixnevel.com.glo.view.model.vo.SearchSkillSuggestionVO;
import app.ixnevel.com.glo.view.model.vo.UserInfoVO;

import com.activeandroid.Model;
import com.activeandroid.query.Select;
import com.activeandroid.util.SQLiteUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as its own listener for the keyboard search action, for row clicks coming from
 * SearchResultAdapter, for the search and clear icons, and for network change callbacks.
 */
public class SearchFragment extends BaseFragment implements TextView.OnEditorActionListener,
        CustomItemClickListenerSearch, View.OnClickListener, NetworkCallback {
    /**
     * Shared with the scroll listener, which reads the child count, the item count and the first
     * visible position from it.
     */
    LinearLayoutManager mLayoutManager;
    /**
     * One-based page of the latest full search request. onSearch resets it to 1 and
     * loadingMoreData raises it. A failed further page lowers it back by one.
     */
    private int mPageNumber = 1;
    /**
     * Sent as per_page with each full search request, first page and further pages alike.
     */
    private final int RESULT_PER_PAGE = 12;
    /**
     * Only loadingMoreData sets this true, and both response callbacks clear it. It therefore
     * marks a further-page request still in flight.
     */
    private boolean mIsLoading = false;
    /**
     * Read from the arguments. When true, the screen opens on spinner position 2, which
     * setAdapterToView treats as the community history.
     */
    private boolean isCommunity = false;
    /**
     * The next three fields are captured in onItemClick when a community row is opened. They let
     * onActivityResult put the community returned by the detail screen back into the same list
     * slot.
     */
    private List mCommunityList;
    private int mClickedItemPosition;
    private Object mResultObject;
    /**
     * Lets the spinner's first selection callback keep the keyword. Only later selections clear
     * the field.
     */
    private boolean isFirstTime = true;

    private RecyclerView mSearchResultList;
    private SearchResultAdapter mSearchResultViewAdapter;
    /**
     * True after a full search started from the keyboard or the icon. False for typeahead and for
     * the history list. It decides whether scrolling pages, how null results are shown and whether
     * totals are read, and it is passed to the adapter.
     */
    private boolean searchSuggestion;
    private RalewayRegularEditText mSearchKeyword;

    /**
     * The Spinner for Search type
     */
    private Spinner mSearchSpinner;

    private RelativeLayout mNoResultFoundView;
    private RalewayRegularTextView mNoResultFoundTxt;
    /**
     * Server total taken from page 1 of a full search, so "30" becomes 30. Set to 0 for any other
     * answer. The scroll listener compares the loaded row count against it.
     */
    private int mTotalCount;

    //DB
    List<? extends Model> userModelListDB;
    /**
     * Raw rows read from the three recent-search tables, ordered by time, newest first.
     */
    List<? extends Model> communityModelListDB;
    List<? extends Model> skillsModelListDB;
    /**
     * Decoded history lists, one per search type, with the newest entry at index 0. The insert
     * methods keep each one at ten entries or fewer and mirror every change into its table.
     */
    ArrayList<UserInfoVO.UserInfo> userListDB = null;
    ArrayList<MyCommunityVO.Results.Communities> communityListDB = null;
    ArrayList<SearchSkillSuggestionVO.Results.Skills> skillsListDB = null;

    /**
     * Set in onItemClick to whether the clicked item was already in the history before it was
     * recorded. onResume reloads the history from the database only when this is true.
     */
    private boolean ifExistInDB = false;
    /**
     * True while the adapter shows a history list rather than a server answer. It is passed to
     * SearchResultAdapter.
     */
    private boolean isDBData = false;
    /**
     * Set by callPhoneNumber so that the resume after the call screen skips the history reload.
     * That resume then clears it.
     */
    private boolean isCalled = false;

    @Override
    protected int initializeLayoutId() {
        return R.layout.search_fragment;
    }

    @Override
    public boolean onBackPress() {
        return false;
    }

    /**
     * Requires an arguments bundle, since getArguments() is dereferenced directly. A missing
     * "isCommunity" key reads as false. setupToolbarLayout assigns mSearchKeyword and
     * mSearchSpinner here, and initializeViews and onResume rely on both being set.
     */
    @Override
    protected void initializeAttributes() {

        isCommunity = getArguments().getBoolean("isCommunity");
        if (isCommunity) {
            CommonUtils.CURRENT_FRAGMENT = FragmentOnScreen.COMMUNITY_SEARCH;
        } else {
            CommonUtils.CURRENT_FRAGMENT = FragmentOnScreen.PEOPLE_SEARCH;
        }

        setupToolbarLayout();
    }

    /**
     * Fills the three in-memory history lists from their tables. Each stored row keeps one item as
     * a JSON string, which Gson turns back into the VO type the adapter expects. Rows are read
     * newest first, so index 0 matches where the insert methods place a new entry. It also runs
     * again from onNetworkChanged.
     */
    @Override
    protected void loadContent() {

        userListDB = new ArrayList<>();
        communityListDB = new ArrayList<>();
        skillsListDB = new ArrayList<>();

        userModelListDB = new Select().from(Recent_Search_User_DB_VO.class).orderBy("time DESC").execute();
        communityModelListDB = new Select().from(Recent_Search_Community_DB_VO.class).orderBy("time DESC").execute();
        skillsModelListDB = new Select().from(Recent_Search_Skill_DB_VO.class).orderBy("time DESC").execute();

        Gson mGson = new Gson();
        // Decoding goes row by row in table order. A row whose text is not valid JSON for the
        // target type makes Gson throw, and the rest of the lists are then not filled.
        for (int i = 0; i < userModelListDB.size(); i++) {
            String user = ((Recent_Search_User_DB_VO) userModelListDB.get(i)).user;
            UserInfoVO.UserInfo userObject = mGson.fromJson(user, UserInfoVO.UserInfo.class);
            userListDB.add(userObject);
        }
        for (int i = 0; i < communityModelListDB.size(); i++) {
            String community = ((Recent_Search_Community_DB_VO) communityModelListDB.get(i)).community;
            MyCommunityVO.Results.Communities communityObject = mGson.fromJson(community, MyCommunityVO.Results.Communities.class);
            communityListDB.add(communityObject);
        }
        for (int i = 0; i < skillsModelListDB.size(); i++) {
            String skill = ((Recent_Search_Skill_DB_VO) skillsModelListDB.get(i)).skill;
            SearchSkillSuggestionVO.Results.Skills skillObject = mGson.fromJson(skill, SearchSkillSuggestionVO.Results.Skills.class);
            skillsListDB.add(skillObject);
        }
    }

    /**
     * Binds the result list and the empty view, wires the two icons to onClick, and installs the
     * paging scroll listener and the text watcher. mSearchKeyword must already be bound by
     * setupToolbarLayout.
     */
    @Override
    protected void initializeViews(Bundle savedInstanceState) {

        mSearchResultList = (RecyclerView) getFragmentView().findViewById(R.id.search_result);
        mNoResultFoundView = (RelativeLayout) getFragmentView().findViewById(R.id.no_result_found);
        mNoResultFoundTxt = (RalewayRegularTextView) getFragmentView().findViewById(R.id.no_result_found_txt);
        getFragmentView().findViewById(R.id.search_layout).findViewById(R.id.search_icon_IV).setOnClickListener(this);
        getFragmentView().findViewById(R.id.search_layout).findViewById(R.id.clear_search_IV).setOnClickListener(this);
        // Stays hidden until a search answers with nothing or fails on its first page.
        mNoResultFoundView.setVisibility(View.GONE);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mSearchResultList.setLayoutManager(mLayoutManager);

        mSearchResultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Paging applies only to full search results. Typeahead lists and history lists
                // never ask for a further page.
                if (searchSuggestion) {
                    int visibleItemCount = mLayoutManager.getChildCount();
                    int totalItemCount = mLayoutManager.getItemCount();
                    int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                    // The next page loads once the last visible row reaches the end of the list
                    // and fewer rows are loaded than the server total. Example: 12 per page with a
                    // total of 30. After page 1, totalItemCount is 13 (the header row and 12
                    // results); 12 is less than 30, so page 2 is requested.
                    if (!mIsLoading && visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0
                            && totalItemCount - 1 < mTotalCount) {
                        // loadingMoreData raises mPageNumber and sets mIsLoading, which keeps this
                        // condition false until the response arrives.
                        loadingMoreData();
                    }
                }
            }
        });

        addTextWatcherOnSearchView();

    }

    /**
     * Hides the soft keyboard using the window token of whichever view is focused in the activity.
     * onSearch calls it before sending page 1.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = getActivity().getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(getActivity());
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Asks for the page after mPageNumber, using the same keyword, page size and spinner type as
     * the current results. A keyword that is blank after trimming sends nothing and shows a toast
     * instead. The keyword is sent untrimmed, because only the blank check trims it.
     */
    private void loadingMoreData() {

        if (!TextUtils.isEmpty(mSearchKeyword.getText().toString().trim())) {
            SearchController mSearchController = ControllerFactory.getSearchController(this);
            SearchRO mSearchRO = new SearchRO();
            mSearchRO.setSearchKeyword(mSearchKeyword.getText().toString());
            mSearchRO.setPer_page(RESULT_PER_PAGE);
            // mPageNumber is incremented before the request is sent. In updateViewsOnSuccess a
            // value of 2 or more therefore marks the response as a further page, which is appended
            // rather than replacing the adapter.
            mSearchRO.setPageNo(++mPageNumber);
            // Further scrolls send nothing until this page's answer or failure has landed.
            mIsLoading = true;
            // The progress dialog opens before the request. Its closing is not done anywhere in
            // this fragment's code.
            CommonUtils.showProgressDialog(ConstantValues.PROGRESS_DIALOG_DEFAULT, false, false, false, getActivity());
            // The search type is chosen by the lowercased spinner text. Only "people", "community"
            // and "skill" send a request, and any other text sends nothing.
            if (mSearchSpinner.getSelectedItem().toString().toLowerCase().equals("people")) {
                mSearchController.searchUserByNameByPagination(mSearchRO);
            } else if (mSearchSpinner.getSelectedItem().toString().toLowerCase().equals("community")) {
                mSearchController.searchCommunityByPagination(mSearchRO);
            } else if (mSearchSpinner.getSelectedItem().toString().toLowerCase().equals("skill")) {
                mSearchController.searchUserBySkillByPagination(mSearchRO);
            }
        } else {
            CommonUtils.showToast("Search field can't be blank", Toast.LENGTH_LONG);
        }
    }

    /**
     * Runs when the user returns from a profile or community screen opened by onItemClick. If the
     * clicked item was already in the history, the people history (position 0) or community
     * history (position 2) is reread from its table and shown again. The skill position is not
     * reloaded here. After a phone call, the reload is skipped once and isCalled is reset.
     */
    @Override
    public void onResume() {

        if (ifExistInDB && !isCalled) {
            Gson mGson = new Gson();
            // Only the history matching the current spinner position is reloaded, and
            // setAdapterToView then replaces whatever list was on screen.
            if (mSearchSpinner.getSelectedItemPosition() == 0) {
                userListDB = new ArrayList<>();
                userModelListDB = new Select().from(Recent_Search_User_DB_VO.class).orderBy("time DESC").execute();
                for (int i = 0; i < userModelListDB.size(); i++) {
                    String user = ((Recent_Search_User_DB_VO) userModelListDB.get(i)).user;
                    UserInfoVO.UserInfo userObject = mGson.fromJson(user, UserInfoVO.UserInfo.class);
                    userListDB.add(userObject);
                }
                setAdapterToView(mSearchSpinner.getSelectedItemPosition());
            } else if (mSearchSpinner.getSelectedItemPosition() == 2) {
                communityListDB = new ArrayList<>();
                communityModelListDB = new Select().from(Recent_Search_Community_DB_VO.class).orderBy("time DESC").execute();
                for (int i = 0; i < communityModelListDB.size(); i++) {
                    String community = ((Recent_Search_Community_DB_VO) communityModelListDB.get(i)).community;
                    MyCommunityVO.Results.Communities communityObject = mGson.fromJson(community, MyCommunityVO.Results.Communities.class);
                    communityListDB.add(communityObject);
                }
                setAdapterToView(mSearchSpinner.getSelectedItemPosition());
            }
        } else if (isCalled) {
            // A resume after the call screen keeps the current list and consumes the flag. The
            // following resume is handled normally.
            isCalled = false;
        }
        super.onResume();
    }

    /**
     * Handles four answer types: name search, skill search, community search and skill
     * suggestions. For each type, an error text is shown as a toast and a null results object is
     * handled by itself, both before any adapter work. A full search (searchSuggestion true)
     * appends rows on page 2 and beyond. On page 1 it reads the server total and builds a new
     * adapter. Every other answer builds a new adapter with mTotalCount set to 0.
     */
    @Override
    protected void updateViewsOnSuccess(Object object) {
        // Cleared first, so any answer frees the scroll listener to request again, even one that
        // returns early below.
        mIsLoading = false;
        //no result found OR getResults()==null
        if (object instanceof SearchBySkillResultVO) {

            // The error text shown in the toast comes from the response itself. The list on screen
            // is left as it was.
            if (((SearchBySkillResultVO) object).getError() != null) {
                CommonUtils.showToast(((SearchBySkillResultVO) object).getError(), Toast.LENGTH_LONG);
                return;
            } else if (((SearchBySkillResultVO) object).getResults() == null) {
                mNoResultFoundTxt.setText("No result(s) found for '" + mSearchKeyword.getText().toString().trim() + "'");
                mNoResultFoundView.setVisibility(View.VISIBLE);
                mSearchResultList.setVisibility(View.GONE);
                return;
            }
        } else if (object instanceof SearchByNameResultVO) {
            if (((SearchByNameResultVO) object).getError() != null) {
                CommonUtils.showToast(((SearchByNameResultVO) object).getError(), Toast.LENGTH_LONG);
                return;
            } else if (((SearchByNameResultVO) object).getResults() == null) {
                // For a full search with no results, page 1 swaps the list for the empty view. On
                // a later page the rows already loaded stay visible and the message text stays
                // hidden. A typeahead answer with no results just leaves the current list showing.
                if (searchSuggestion) {
                    mNoResultFoundTxt.setText("No result(s) found for '" + mSearchKeyword.getText().toString().trim() + "'");
                    if (mPageNumber < 2) {
                        mNoResultFoundView.setVisibility(View.VISIBLE);
                        mSearchResultList.setVisibility(View.GONE);
                    } else {
                        mNoResultFoundView.setVisibility(View.GONE);
                        mSearchResultList.setVisibility(View.VISIBLE);
                    }

                } else {
                    mSearchResultList.setVisibility(View.VISIBLE);
                }
                return;
            }
        } else if (object instanceof SearchCommunityResultVO) {
            //COMMUNITY
            if (((SearchCommunityResultVO) object).getError() != null) {
                CommonUtils.showToast(((SearchCommunityResultVO) object).getError(), Toast.LENGTH_LONG);
                return;
            } else if (((SearchCommunityResultVO) object).getResults() == null) {
                if (searchSuggestion) {
                    mNoResultFoundTxt.setText("No result(s) found for '" + mSearchKeyword.getText().toString().trim() + "'");
                    if (mPageNumber < 2) {
                        mNoResultFoundView.setVisibility(View.VISIBLE);
                        mSearchResultList.setVisibility(View.GONE);
                    } else {
                        mNoResultFoundView.setVisibility(View.GONE);
                        mSearchResultList.setVisibility(View.VISIBLE);
                    }

                } else {
                    mSearchResultList.setVisibility(View.VISIBLE);
                }
                return;
            }
        } else if (object instanceof SearchSkillSuggestionVO) {
            if (((SearchSkillSuggestionVO) object).getError() != null) {
                CommonUtils.showToast(((SearchSkillSuggestionVO) object).getError(), Toast.LENGTH_LONG);
                return;
            } else if (((SearchSkillSuggestionVO) object).getResults() == null) {
                // Skill suggestions with no results hide the list and show no message.
                mSearchResultList.setVisibility(View.GONE);
                return;
            }
        }
        // Only full search answers reach this branch. Typeahead name or community answers and
        // skill suggestions take the else branch.
        if (((object instanceof SearchByNameResultVO) || (object instanceof SearchBySkillResultVO) || object instanceof SearchCommunityResultVO) && searchSuggestion) {
            // Checks users for name and skill answers and communities for community answers. When
            // that list is null, the current adapter stays in place.
            if (object instanceof SearchByNameResultVO ? ((SearchByNameResultVO) object).getResults().getUsers() == null :
                    object instanceof SearchBySkillResultVO ? ((SearchBySkillResultVO) object).getResults().getUsers() == null
                            : ((SearchCommunityResultVO) object).getResults().getCommunities() == null) {
                return;
            }
            // mPageNumber was raised before a further-page request, so 2 or more means these rows
            // extend the list already shown.
            if (mPageNumber >= 2) {
                mSearchResultViewAdapter.updateList(object);
                mNoResultFoundView.setVisibility(View.GONE);
                mSearchResultList.setVisibility(View.VISIBLE);
                return;
            }
            if (object instanceof SearchByNameResultVO) {
                // The total arrives as a string. Integer.valueOf throws NumberFormatException if
                // it is not numeric, so "30" gives 30 but an empty string throws.
                mTotalCount = Integer.valueOf(((SearchByNameResultVO) object).getResults().getTotal());
            } else if (object instanceof SearchBySkillResultVO) {
                mTotalCount = Integer.valueOf(((SearchBySkillResultVO) object).getResults().getTotal());
            }  else {
                mTotalCount = Integer.valueOf(((SearchCommunityResultVO) object).getResults().getTotal());
            }
            // Marks the adapter as holding server rows, not history.
            isDBData = false;
            mSearchResultViewAdapter = new SearchResultAdapter(object, this, searchSuggestion, getActivity(), getActivity(), isDBData);
        } else {
            // With mTotalCount at 0 there is nothing to page. The scroll listener also ignores
            // these lists because searchSuggestion is false for typeahead.
            mTotalCount = 0;
            isDBData = false;
            mSearchResultViewAdapter = new SearchResultAdapter(object, this, searchSuggestion, getActivity(), getActivity(), isDBData);
        }
        mSearchResultList.setAdapter(mSearchResultViewAdapter);
        mNoResultFoundView.setVisibility(View.GONE);
        mSearchResultList.setVisibility(View.VISIBLE);


    }


    /**
     * A missing network gets a snackbar on the coordinator view and a timeout gets a toast. Both
     * leave the list as it was. Any other error, or a null error, shows the data-failure toast and
     * the no-result message.
     */
    @Override
    protected void updateViewsOnFailure(app.ixnevel.com.glo.Error.Error error) {

        if (error != null && error.getErrorCode() == Error.ERR_NO_NETWORK) {
            CommonUtils.showSnackBar(this, getFragmentView().
                    findViewById(R.id.coordinator_View), getResources().getString(R.string.network_unavailable), error.getErrorClass());
        } else if (error != null && error.getErrorCode() == Error.ERR_NETWORK_TIMEOUT) {
            CommonUtils.showToast(getResources().getString(R.string.timeout_error), Toast.LENGTH_LONG);
        } else {
            mNoResultFoundTxt.setText("No result(s) found for '" + mSearchKeyword.getText().toString().trim() + "'");
            CommonUtils.showToast(getString(R.string.datafailure), Toast.LENGTH_LONG);
            // mPageNumber has not been lowered yet at this point. A failed page 2 therefore reads
            // 2 here and keeps page 1's rows on screen, while a failed page 1 shows the empty
            // view.
            if (mPageNumber < 2) {
                mNoResultFoundView.setVisibility(View.VISIBLE);
                mSearchResultList.setVisibility(View.GONE);
            } else {
                mNoResultFoundView.setVisibility(View.GONE);
                mSearchResultList.setVisibility(View.VISIBLE);
            }
        }
        // A further page that failed is asked for again on the next scroll.
        if (mIsLoading) {
            mPageNumber--;
            mIsLoading = false;
        }
    }

    /**
     * Sets the activity window's soft input mode so the keyboard is requested as always visible.
     */
    public void showKeypad() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }


    /**
     * This method is used to setup header View
     */
    public void setupToolbarLayout() {
        // Besides the toolbar, this binds the keyword field and the spinner, so it must run before
        // any code that reads them.
        Toolbar toolbar = (Toolbar) getFragmentView().findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();

        mSearchKeyword = (RalewayRegularEditText) getFragmentView().findViewById(R.id.search_layout).findViewById(R.id.searchKeyword);
        // Every edit to the keyword passes through this CommonUtils input filter.
        mSearchKeyword.setFilters(new InputFilter[]{CommonUtils.EMOJI_FILTER});
        mSearchSpinner = (Spinner) getFragmentView().findViewById(R.id.searchType);

        // Spinner entries come from the search_by string array. setAdapterToView reads positions
        // 0, 1 and 2 as people, skill and community. Both views below load the Raleway font from
        // assets on each call.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.view_spinner_item, getActivity().getResources().getStringArray(R.array.search_by)) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                Typeface externalFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Raleway-Regular.ttf");
                ((TextView) v).setTypeface(externalFont);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                // Dropdown rows are recycled through convertView, so a non-"People" row must have
                // its drawables cleared. Otherwise a reused row would keep the icon that only the
                // "People" row should show on its right.
                if (!((TextView) v).getText().equals("People")) {
                    ((TextView) v).setCompoundDrawables(null, null, null, null);
                    ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    Drawable img = getActivity().getResources().getDrawable(R.drawable.ic_dropdown_close);
                    ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                }
                Typeface externalFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Raleway-Regular.ttf");
                ((TextView) v).setTypeface(externalFont);
                return v;
            }
        };
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        mSearchSpinner.setAdapter(adapter);
        // A change of type after the first callback clears the keyword. That fires the text
        // watcher with empty text, which shows the history list. setAdapterToView then shows the
        // new type's history once more.
        mSearchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!isFirstTime) {
                    mSearchKeyword.setText("");
                } else {
                    isFirstTime = false;
                }
                setAdapterToView(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Opening straight on the community type. The selection callback then shows the community
        // history.
        if (isCommunity) {
            mSearchSpinner.setSelection(2);
        }
        mSearchKeyword.setOnEditorActionListener(this);

        // The home indicator becomes the search back icon, and the title and icon are removed.
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back_search);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setIcon(null);
            actionBar.setTitle(null);
        }
    }

    /**
     * Wraps a history list in the same response type the server returns, so SearchResultAdapter
     * can draw it. Three recent users, for example, become a name result with total "3". Positions
     * other than 0, 1 and 2 build nothing and only send the screen name. Each call also sets
     * CURRENT_FRAGMENT and leaves searchSuggestion false, which turns off paging.
     */
    public void setAdapterToView(int position) {
        isDBData = true;
        searchSuggestion = false;
        if (position == 0) {
            CommonUtils.CURRENT_FRAGMENT = FragmentOnScreen.PEOPLE_SEARCH;
            SearchByNameResultVO.Result result = new SearchByNameResultVO.Result();
            result.setUsers(userListDB);
            // The total is set to the list size so the wrapper looks complete. mTotalCount itself
            // is not changed here.
            result.setTotal(String.valueOf(userListDB.size()));
            SearchByNameResultVO mSearchByNameResultVO = new SearchByNameResultVO();
            mSearchByNameResultVO.setResults(result);
            mSearchResultViewAdapter = new SearchResultAdapter(mSearchByNameResultVO, this, searchSuggestion, getActivity(), getActivity(), isDBData);
            mSearchResultList.setAdapter(mSearchResultViewAdapter);
        } else if (position == 1) {
            CommonUtils.CURRENT_FRAGMENT = FragmentOnScreen.SKILLS_SEARCH;
            SearchSkillSuggestionVO.Results result = new SearchSkillSuggestionVO.Results();
            // The skill result holds an array, so the list is copied into an array of the same
            // size.
            result.setSkills(skillsListDB.toArray(new SearchSkillSuggestionVO.Results.Skills[skillsListDB.size()]));
            SearchSkillSuggestionVO mSearchSkillSuggestionVO = new SearchSkillSuggestionVO();
            mSearchSkillSuggestionVO.setResults(result);
            mSearchResultViewAdapter = new SearchResultAdapter(mSearchSkillSuggestionVO, this, searchSuggestion, getActivity(), getActivity(), isDBData);
            mSearchResultList.setAdapter(mSearchResultViewAdapter);
        } else if (position == 2){
            CommonUtils.CURRENT_FRAGMENT = FragmentOnScreen.COMMUNITY_SEARCH;
            SearchCommunityResultVO.Result result = new SearchCommunityResultVO.Result();
            result.setCommunities(communityListDB);
            result.setTotal(String.valueOf(communityListDB.size()));
            SearchCommunityResultVO mSearchByCommunityResultVO = new SearchCommunityResultVO();
            mSearchByCommunityResultVO.setResults(result);
            mSearchResultViewAdapter = new SearchResultAdapter(mSearchByCommunityResultVO, this, searchSuggestion, getActivity(), getActivity(), isDBData);
            mSearchResultList.setAdapter(mSearchResultViewAdapter);
        }
        // Analytics Functionality
        CommonUtils.sendScreenName(getActivity());
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Identifier of the action. This will be either the identifier you supplied,
        // or EditorInfo.IME_NULL if being called due to the enter key being pressed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Marks the coming results as a full search before onSearch sends it, so
            // updateViewsOnSuccess reads the total and paging becomes active. Returning true
            // consumes the action.
            searchSuggestion = true;
            onSearch();
            return true;
        }
        // Other editor actions, such as the enter key reported as IME_NULL, are not consumed here.
        return false;
    }

    /**
     * Sends page 1 of a full search for the spinner's type. Both callers set searchSuggestion to
     * true first. The blank check trims the keyword, but the keyword is sent untrimmed. Anything
     * other than "people", "community" or "skill" sends no request.
     */
    private void onSearch() {
        if (!TextUtils.isEmpty(mSearchKeyword.getText().toString().trim())) {
            // Resetting to 1 makes updateViewsOnSuccess build a new adapter rather than append to
            // the previous search's rows.
            mPageNumber = 1;
            hideKeyboard();
            SearchController mSearchController = ControllerFactory.getSearchController(this);
            SearchRO mSearchRO = new SearchRO();
            mSearchRO.setSearchKeyword(mSearchKeyword.getText().toString());
            mSearchRO.setPer_page(RESULT_PER_PAGE);
            mSearchRO.setPageNo(mPageNumber);
            CommonUtils.showProgressDialog(ConstantValues.PROGRESS_DIALOG_DEFAULT, false, false, false, getActivity());
            if (mSearchSpinner.getSelectedItem().toString().toLowerCase().equals("people")) {
                mSearchController.searchUserByNameByPagination(mSearchRO);
            } else if (mSearchSpinner.getSelectedItem().toString().toLowerCase().equals("community")) {
                mSearchController.searchCommunityByPagination(mSearchRO);
            } else if (mSearchSpinner.getSelectedItem().toString().toLowerCase().equals("skill")) {
                /**
                 * Local Skill Suggestion object for setting the user edit skill name
                 */
                SearchSkillSuggestionVO.Results.Skills skills = new SearchSkillSuggestionVO.Results.Skills();
                // The skill history records the text exactly as typed, before the server answers,
                // so it is kept even when the search finds nobody.
                skills.setName(mSearchKeyword.getText().toString());
                SearchSkillSuggestionVO.Results results = new SearchSkillSuggestionVO.Results();
                results.setSkill(skills);
                SearchSkillSuggestionVO searchSkillSuggestionVO = new SearchSkillSuggestionVO();
                searchSkillSuggestionVO.setResults(results);
                /**
                 * Insert searchSkillSuggestionVO object to database for showing at initial auto search time
                 *
                 */
                insertSkillToDB(searchSkillSuggestionVO.getResults().getSkill());
                // The request goes out only after the typed skill is recorded in the history.
                mSearchController.searchUserBySkillByPagination(mSearchRO);
            }
        } else {
            CommonUtils.showToast("Search field can't be blank", Toast.LENGTH_LONG);
        }
    }

    /**
     * Method to add text watcher on search view
     */
    private void addTextWatcherOnSearchView() {
        // Only afterTextChanged does any work. It runs on every edit, including the clears done by
        // the spinner listener and the clear icon.
        mSearchKeyword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides the no-result view left from an earlier search.
                mNoResultFoundView.setVisibility(View.GONE);
                mSearchResultList.setVisibility(View.VISIBLE);
                // Trimmed length decides the mode. "ab" shows the history again, while "abc"
                // requests typeahead suggestions for the whole untrimmed text.
                if (s.toString().trim().length() > 2) {
                    //auto search
                    searchSuggestion = false;
                    SearchSuggestionTask(mSearchSpinner.getSelectedItem().toString(), s.toString());
                } else {
                    // Short text, including an empty field, shows the history for the current
                    // spinner position and turns paging off.
                    setAdapterToView(mSearchSpinner.getSelectedItemPosition());
                }
            }
        });
    }

    /*create TypeAheadkey  and call controller layer- getSuggestion(name) -> response in updateView(object) */
    private void SearchSuggestionTask(String searchType, String typeaheadKey) {
        // The spinner text is matched ignoring case, and each type has its own suggestion call.
        // Text that matches none of the three sends nothing. Answers arrive in
        // updateViewsOnSuccess.
        if (searchType.equalsIgnoreCase("skill")) {
            SearchController searchController = ControllerFactory.getSearchController(this);
            searchController.getSuggestionsForSkill(typeaheadKey);
        } else if (searchType.equalsIgnoreCase("people")) {
            SearchController searchController = ControllerFactory.getSearchController(this);
            searchController.getSuggestions(typeaheadKey);
        } else if (searchType.equalsIgnoreCase("community")) {
            SearchController searchController = ControllerFactory.getSearchController(this);
            searchController.getSuggestionsForCommunity(typeaheadKey);
        }
    }


    /**
     * The search icon acts exactly like the keyboard search action. The clear icon empties the
     * field, and the text watcher then shows the history.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_icon_IV:
                searchSuggestion = true;
                onSearch();
                break;
            case R.id.clear_search_IV:
                mSearchKeyword.setText("");
                break;
        }
    }


    /**
     * Only refills the three history lists from the database. The list on screen changes when
     * setAdapterToView next runs.
     */
    @Override
    public void onNetworkChanged(String className) {
        Logger.verbose("net change", "net change");
        loadContent();
    }

    /**
     * Switches on resultCode, not requestCode. The detail screen's community response replaces the
     * entry at mClickedItemPosition. That relies on mCommunityList and mResultObject still holding
     * the community result clicked in onItemClick, and on data being non-null for this code. A
     * null "community" extra changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case ConstantValues.DETAILS_COMMUNITY_RESPONSE_CODE:
                MyCommunityVO.Results.Communities community = (MyCommunityVO.Results.Communities) data.getSerializableExtra("community");
                if (community != null) {
                    String action = data.getStringExtra("actionString");
                    ((MainActivity) getActivity()).setUpdatedCommunities(community, action);
                    // The same list is set back into the saved result object, then
                    // notifyDataSetChanged redraws the rows.
                    mCommunityList.set(mClickedItemPosition, community);
                    ((SearchCommunityResultVO) mResultObject).getResults().setCommunities(mCommunityList);
                    mSearchResultViewAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Records a skill as most recent. A skill not yet in the list, arriving when the list already
     * holds ten, first costs the oldest table row and the last in-memory entry. A skill already
     * present only moves to the front. In both cases a new row stamped with the current time is
     * saved. contains and remove go by the Skills class's equals. A null skill is ignored.
     */
    public void insertSkillToDB(SearchSkillSuggestionVO.Results.Skills skill) {

        if (skill != null) {
            boolean isUpdate = false;
            Gson mGson = new Gson();
            if (!skillsListDB.contains(skill)) {
                // The list is newest first, so its last entry is the oldest, matching the table
                // row with the smallest time. Ten entries plus a new skill therefore delete one
                // and end at ten again.
                if (skillsListDB.size() >= 10) {
                    // The delete matches on the smallest time, so every row sharing that time is
                    // removed.
                    SQLiteUtils.execSql("DELETE FROM recent_search_skill  Where time = (Select min(time) from recent_search_skill)");
                    skillsListDB.remove(skillsListDB.size() - 1);
                }
            } else {
                isUpdate = true;
            }
            Recent_Search_Skill_DB_VO skill_db_object = new Recent_Search_Skill_DB_VO();
            String skill_json = mGson.toJson(skill);
            Calendar c = Calendar.getInstance();
            long mseconds = c.getTimeInMillis();
            skill_db_object.time = mseconds;
            skill_db_object.skill = skill_json;
            skill_db_object.save();

            if (isUpdate) {
                skillsListDB.remove(skill);
            }
            // An existing skill at index 4, for example, is removed and put back at index 0. The
            // other entries keep their order.
            skillsListDB.add(0, skill);

        }
    }

    /**
     * Same ten-entry, newest-first rule as insertSkillToDB, for users. The row also stores the
     * user's ecode parsed as an int. Integer.valueOf throws before save if the ecode is not
     * numeric, and the list is then left unchanged.
     */
    public void insertResult(UserInfoVO.UserInfo user) {
        if (user != null) {
            boolean isUpdate = false;
            Gson mGson = new Gson();
            if (!userListDB.contains(user)) {
                if (userListDB.size() >= 10) {
                    SQLiteUtils.execSql("DELETE FROM recent_search_user  Where time = (Select min(time) from recent_search_user)");
                    userListDB.remove(userListDB.size() - 1);
                }
            } else {
                isUpdate = true;
            }

            Recent_Search_User_DB_VO user_db_object = new Recent_Search_User_DB_VO();
            String user_json = mGson.toJson(user);
            Calendar c = Calendar.getInstance();
            long mseconds = c.getTimeInMillis();
            user_db_object.empId = Integer.valueOf(user.getEcode());
            user_db_object.time = mseconds;
            user_db_object.user = user_json;
            user_db_object.save();

            if (isUpdate) {
                userListDB.remove(user);
            }
            userListDB.add(0, user);

        }
    }

    /**
     * Same ten-entry, newest-first rule as insertSkillToDB, for communities. Each row also stores
     * the community id.
     */
    public void insertCommunityToDB(MyCommunityVO.Results.Communities community) {
        if (community != null) {
            boolean isUpdate = false;
            Gson mGson = new Gson();
            if (!communityListDB.contains(community)) {
                if (communityListDB.size() >= 10) {
                    SQLiteUtils.execSql("DELETE FROM recent_search_community  Where time = (Select min(time) from recent_search_community)");
                    communityListDB.remove(communityListDB.size() - 1);
                }
            } else {
                isUpdate = true;
            }

            Recent_Search_Community_DB_VO community_db_object = new Recent_Search_Community_DB_VO();
            String community_json = mGson.toJson(community);
            Calendar c = Calendar.getInstance();
            long mseconds = c.getTimeInMillis();
            community_db_object.communityId = community.getId();
            community_db_object.time = mseconds;
            community_db_object.community = community_json;
            community_db_object.save();

            if (isUpdate) {
                communityListDB.remove(community);
            }
            communityListDB.add(0, community);

        }

    }

    /**
     * Adapter positions count a header row at 0, so the item list index is position - 1. A row
     * tagged "call" records the user in history and dials their number. Other clicks open
     * MainActivity on a profile or community detail, or, for a skill suggestion, fill the field
     * with that skill. mResultObject keeps the clicked answer for onActivityResult.
     */
    @Override
    public void onItemClick(View v, int position, Object object) {
        mResultObject = object;
        if (v.getTag() != null && v.getTag().equals("call")) {
            if (mResultObject instanceof SearchByNameResultVO) {

                // Position 0 is the header and has no item. A null result or user list also does
                // nothing.
                if (position - 1 >= 0 && ((SearchByNameResultVO) mResultObject).getResults() != null && ((SearchByNameResultVO) mResultObject).getResults().getUsers() != null) {
                    UserInfoVO.UserInfo user = ((SearchByNameResultVO) mResultObject).getResults().getUsers().get(position - 1);
                    // Checked before insertResult, because the user is always in the list
                    // afterwards. onResume uses the flag to decide whether to reload.
                    if (userListDB.contains(user)) {
                        ifExistInDB = true;
                    } else {
                        ifExistInDB = false;
                    }
                    insertResult(user);
                    callUser(user.getMobile());
                }
            } else if (mResultObject instanceof SearchBySkillResultVO) {
                if (position - 1 >= 0 && ((SearchBySkillResultVO) mResultObject).getResults() != null && ((SearchBySkillResultVO) mResultObject).getResults().getUsers() != null) {
                    UserInfoVO.UserInfo user = ((SearchBySkillResultVO) mResultObject).getResults().getUsers().get(position - 1);
                    if (userListDB.contains(user)) {
                        ifExistInDB = true;
                    } else {
                        ifExistInDB = false;
                    }
                    insertResult(user);
                    callUser(user.getMobile());
                }
            }
        } else {
            Intent myProfileActivity = new Intent(getActivity().getApplicationContext(), MainActivity.class);
            myProfileActivity.putExtra("launch_fragment_key", FragmentOnScreen.MY_PROFILE);
            if (mResultObject instanceof SearchByNameResultVO) {
                if (position - 1 >= 0 && ((SearchByNameResultVO) mResultObject).getResults() != null && ((SearchByNameResultVO) mResultObject).getResults().getUsers() != null) {
                    UserInfoVO.UserInfo user = ((SearchByNameResultVO) mResultObject).getResults().getUsers().get(position - 1);
                    if (userListDB.contains(user)) {
                        ifExistInDB = true;
                    } else {
                        ifExistInDB = false;
                    }
                    insertResult(user);
                    // If FollowUserModels holds a model with the same id, that copy replaces the
                    // search result in the intent. The history has already stored the search copy.
                    if (FollowUserModels.getInstance().getUserModel(user.getId()) != null) {
                        user = FollowUserModels.getInstance().getUserModel(user.getId());
                    }
                    myProfileActivity.putExtra("user_info_key", user);
                    myProfileActivity.putExtra("isComingFromSearch", true);
                    startActivity(myProfileActivity);
                }


            } else if (mResultObject instanceof SearchBySkillResultVO) {
                if (position - 1 >= 0 && ((SearchBySkillResultVO) mResultObject).getResults() != null && ((SearchBySkillResultVO) mResultObject).getResults().getUsers() != null) {
                    UserInfoVO.UserInfo user = ((SearchBySkillResultVO) mResultObject).getResults().getUsers().get(position - 1);
                    if (userListDB.contains(user)) {
                        ifExistInDB = true;
                    } else {
                        ifExistInDB = false;
                    }
                    insertResult(user);
                    if (FollowUserModels.getInstance().getUserModel(user.getId()) != null) {
                        user = FollowUserModels.getInstance().getUserModel(user.getId());
                    }
                    myProfileActivity.putExtra("user_info_key", user);
                    myProfileActivity.putExtra("isComingFromSearch", true);
                    startActivity(myProfileActivity);
                }


            } else if (mResultObject instanceof SearchSkillSuggestionVO) {
                if (position - 1 >= 0 && ((SearchSkillSuggestionVO) mResultObject).getResults() != null && ((SearchSkillSuggestionVO) mResultObject).getResults().getSkills() != null) {
                    // setText fires the text watcher, so a skill name longer than two characters
                    // starts another typeahead request. The cursor is moved to the end only
                    // afterwards, once the new text length is in place.
                    mSearchKeyword.setText(((SearchSkillSuggestionVO) mResultObject).getResults().getSkills()[position - 1].getName().toString());

                    insertSkillToDB(((SearchSkillSuggestionVO) mResultObject).getResults().getSkills()[position - 1]);
                    mSearchKeyword.setSelection(((SearchSkillSuggestionVO) mResultObject).getResults().getSkills()[position - 1].getName().toString().length());
                }
            } else if (mResultObject instanceof SearchCommunityResultVO) {
                // Clears the shared community post cache before the detail screen opens.
                CommunityPostData.getInstance().getCommunityPosts().clear();
                myProfileActivity.putExtra("launch_fragment_key", FragmentOnScreen.COMMUNITY_DETAIL);
                mCommunityList = ((SearchCommunityResultVO) mResultObject).getResults().getCommunities();
                // The "position" extra carries the raw adapter position, header included, while
                // mClickedItemPosition holds the list index. Tapping the third community passes 3
                // and stores 2.
                myProfileActivity.putExtra("position", position);
                myProfileActivity.putExtra("community_key", (MyCommunityVO.Results.Communities) mCommunityList.get(position - 1));
                if (communityListDB.contains(mCommunityList.get(position - 1))) {
                    ifExistInDB = true;
                } else {
                    ifExistInDB = false;
                }
                insertCommunityToDB((MyCommunityVO.Results.Communities) mCommunityList.get(position - 1));
                mClickedItemPosition = position - 1;
                // The answer comes back to onActivityResult, which matches on the result code.
                startActivityForResult(myProfileActivity, ConstantValues.DETAILS_ACTIVITY_REQUEST_CODE);
            }
        }
    }

    /**
     * isCalled is set before the permission check, so the next resume skips the history reload
     * even when no call starts. The call starts only while CALL_PHONE is granted, and otherwise
     * nothing happens.
     */
    private void callPhoneNumber(String mobile) {
        isCalled = true;
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + mobile));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        }
    }

    /**
     * A null or empty number does nothing. The history entry for the user is already saved by the
     * time this runs.
     */
    private void callUser(String mobile) {
        if (mobile != null && !mobile.isEmpty()) {
            //call action for android 6.0 and above, with permission check
            if (Build.VERSION.SDK_INT > 22) {
                // When PermissionUtils.callPermission reports false, a toast explains the
                // permission and no call is placed.
                if (PermissionUtils.callPermission(getActivity())) {
                    callPhoneNumber(mobile);
                } else {
                    CommonUtils.showToast("This permission is for using calling functionality.", Toast.LENGTH_LONG);
                }
            }//call action for below android 6.0
            else {
                // The permission is still checked inside callPhoneNumber on these versions.
                callPhoneNumber(mobile);
            }
        }
    }
}
