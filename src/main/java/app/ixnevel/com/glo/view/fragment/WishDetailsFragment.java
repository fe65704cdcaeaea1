/*
 * Shows the comment thread of one feed activity and lets the user post new comments to it.
 * initializeAttributes picks the activity from the UserFeedData feed by the "position" argument,
 * and loadContent asks the controller for the first page of comments. Replies arrive in
 * updateViewsOnSuccess or updateViewsOnFailure and are routed by response type or by error class
 * name: "CommentsVO" for list fetches and "Result" for posts. mCommentList is the one list shared
 * with the adapter: new posts and refreshed comments go in at index 0, and paged older comments go
 * on the end. onNetworkChanged repeats a failed first load or a failed post once the network
 * returns.
 */
package app.ixnevel.com.glo.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.ixnevel.com.glo.Error.Error;
import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.common.utils.PrefHelper;
import app.ixnevel.com.glo.common.utils.UserFeedData;
import app.ixnevel.com.glo.framework.controller.ControllerFactory;
import app.ixnevel.com.glo.framework.controller.UserFeedController;
import app.ixnevel.com.glo.framework.iface.CustomItemClickListener;
import app.ixnevel.com.glo.framework.iface.NetworkCallback;
import app.ixnevel.com.glo.view.FontUtility.ActionEditText;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularTextView;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.adapter.WishCommentsAdapter;
import app.ixnevel.com.glo.view.model.vo.CommentsVO;
import app.ixnevel.com.glo.view.model.vo.UserFeedVO;

import com.google.gson.Gson;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class WishDetailsFragment extends BaseFragment implements NetworkCallback, SwipyRefreshLayout.OnRefreshListener, CustomItemClickListener {

    /**
     * Activity whose comments are shown; its id keys every request, and its comment count is
     * raised after each successful post.
     */
    UserFeedVO.Results.Activities mActivityData;
    private RecyclerView mBirthdayCommentsList;
    private WishCommentsAdapter mWishCommentsAdapter;
    private ImageView mBirthdayPostcomment;
    private ActionEditText mPostCommentEditText;
    /**
     * Backing list handed to WishCommentsAdapter; every change is followed by setComments or
     * notifyDataSetChanged so the list on screen matches it.
     */
    private ArrayList<CommentsVO.Result.CommentsList> mCommentList = new ArrayList<CommentsVO.Result.CommentsList>();
    /**
     * Page size sent with both the first fetch and each older-comments fetch.
     */
    private int PER_PAGE = 5;
    private RalewayRegularTextView mNoResultFoundView;
    private ImageView loaderImage;
    private SwipyRefreshLayout mPullToRefreshLayout;
    /**
     * Unix time of the newest server comment, used as the cursor when asking for newer comments.
     */
    private String mLatestTimestamp;
    /**
     * Set just before a refresh request so the next list response is merged at the top instead of
     * appended; cleared on success, on an empty batch and on failure.
     */
    private boolean isUpdatedData = false;
    /**
     * Text of the last post, kept so onNetworkChanged can resend it after the input box has been
     * cleared.
     */
    private String enteredComment = "";
    private int mPosition;
    /**
     * True from loadContent until the first list response arrives; decides between snackbar and
     * toast on failure, and whether a network return reloads.
     */
    private boolean isFirstCommentCall;

    @Override
    protected void initializeAttributes() {
        // The position indexes the shared feed list, so the argument has to point at an item that
        // list holds.
        mPosition = getArguments().getInt("position");
        // Resize mode keeps the comment input above the soft keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mActivityData = (UserFeedVO.Results.Activities) UserFeedData.getInstance().getUserFeed().get(mPosition);
        // Set when the screen is opened from a comment action; initializeViews then focuses the
        // input and shows the keyboard.
        isCommentClick = getArguments().getBoolean("isComment");
        setupToolbarLayout();
    }

    private boolean isCommentClick;

    @Override
    protected void initializeViews(Bundle savedInstanceState) {
        mBirthdayCommentsList = (RecyclerView) getFragmentView().findViewById(R.id.birthday_comments_LV);
        mBirthdayPostcomment = (ImageView) getFragmentView().findViewById(R.id.birthday_wish_comments_post_IV);
        mPostCommentEditText = (ActionEditText) getFragmentView().findViewById(R.id.birthday_wish_ET);
        mNoResultFoundView = (RalewayRegularTextView) getFragmentView().findViewById(R.id.txtno_result_found);
        mNoResultFoundView.setVisibility(View.GONE);
        loaderImage = (ImageView) getFragmentView().findViewById(R.id.loaderImage);
        CommonUtils.loadGifImage(loaderImage, getActivity());
        loaderImage.setVisibility(View.GONE);
        mPostCommentEditText.setFilters(new InputFilter[]{CommonUtils.EMOJI_FILTER});
        // The adapter is built over mCommentList, so the comments are changed in place and pushed
        // to the adapter afterwards.
        mWishCommentsAdapter = new WishCommentsAdapter(getActivity(), mCommentList, mActivityData, this);
        setCommentsAdapter();
        mPullToRefreshLayout = (SwipyRefreshLayout) getFragmentView().findViewById(R.id.swipy_refresh_layout);
        mPullToRefreshLayout.setOnRefreshListener(this);

        if(isCommentClick){
            mPostCommentEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mPostCommentEditText, InputMethodManager.SHOW_IMPLICIT);
        }

        mPostCommentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Posts only when a key-down event arrives with an action id equal to
                // KEYCODE_ENTER; an IME action sent without a KeyEvent (event null) posts nothing.
                // Returning false leaves the default editor handling in place.
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN && actionId == KeyEvent.KEYCODE_ENTER) {
                    postComment();

                }

                return false;
            }
        });

        mBirthdayPostcomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postComment();
            }
        });
    }

    /**
     * Joins every word after the first, each with a space before it, so ["Ann","Lee","Ray"] gives
     * " Lee Ray" with a leading space, and a one-word name gives "".
     */
    private String getLastName(String[] name) {
        String lastName = "";

        for (int i = 1; i < name.length; i++) {
            lastName = lastName + " " + name[i];
        }
        return lastName;
    }

    /**
     * Optimistic post: a comment built locally goes in at index 0 before the server answers. A
     * success replaces that slot, and a failure marks it postUnsuccessful.
     */
    public void postComment() {
        // The keyboard is hidden before the blank check, so it also closes when the toast is
        // shown.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mPostCommentEditText.getWindowToken(), 0);
        String typedComment = "";

        if (!(TextUtils.isEmpty(mPostCommentEditText.getText().toString().trim()))) {

            try {
                String full_name = PrefHelper.getInstance().getValue("user_displayname");

                // Splits on single spaces; chunks[0] becomes the first name and the rest goes
                // through getLastName.
                String[] chunks = full_name.split(" ");
                String firstName = chunks[0];

                String lastName = getLastName(chunks);
                JSONObject userJson = new JSONObject();
                userJson.put("first_name", firstName);
                userJson.put("last_name", lastName);
                userJson.put("profile_avatar", PrefHelper.getInstance().getValue("user_profile_pic"));

                JSONObject commentJSON = new JSONObject();
                // Runs of whitespace collapse to one space, so "hi   there" is posted as "hi
                // there".
                typedComment = mPostCommentEditText.getText().toString().trim().replaceAll("\\s+", " ");
                commentJSON.put("body", typedComment)
                        .put("user", userJson);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("comment", commentJSON);
                Gson mGson = new Gson();
                // The JSON is shaped like a server reply so Gson maps it into the same model the
                // adapter shows. It carries no created_at, which loadMoreContents and
                // loadUpdatedData check before using a timestamp.
                CommentsVO.Result.Results mResult = mGson.fromJson(jsonObject.toString(), CommentsVO.Result.Results.class);

                mCommentList.add(0, mResult.getComment());

                // The first comment in an empty list reattaches the adapter and layout manager.
                if (mCommentList.size() == 1)
                    setCommentsAdapter();

                mWishCommentsAdapter.setComments(mCommentList);


            } catch (Exception e) {
                e.printStackTrace();
            }

            // The controller's reply comes back as a CommentsVO.Result in updateViewsOnSuccess, or
            // as a failure with error class "Result".
            UserFeedController mUserFeedController = UserFeedData.getInstance().getUserFeedController(this);
            mUserFeedController.postComment(Integer.toString(mActivityData.getId()), typedComment);

            // Stored after the request is sent so a retry in onNetworkChanged posts the same text.
            enteredComment = mPostCommentEditText.getText().toString().trim().replaceAll("\\s+", " ");

            mPostCommentEditText.setText("");
        } else {
            CommonUtils.showToast("Comment can't be blank", Toast.LENGTH_SHORT);
        }
    }

    public void loadMoreContents() {
        UserFeedController mUserFeedController = ControllerFactory.getUserFeedController(this);
        // Uses the last comment's created_at as the cursor for older comments; when the last item
        // has no created_at, no request is made.
        if (mCommentList.get(mCommentList.size() - 1).getCreated_at() != null) {
            mUserFeedController.getCommentsList(Integer.toString(mActivityData.getId()), PER_PAGE, mCommentList.get(mCommentList.size() - 1).getCreated_at().getUnix_time());
        }
    }

    @Override
    protected void loadContent() {
        // Marks the first load so that a failure shows a snackbar and a returning network triggers
        // loadContent again.
        isFirstCommentCall = true;
        loaderImage.setVisibility(View.VISIBLE);
        UserFeedController mUserFeedController = ControllerFactory.getUserFeedController(this);
        // A null timestamp asks for the newest page.
        mUserFeedController.getCommentsList(Integer.toString(mActivityData.getId()), PER_PAGE, null);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears whatever menu is present before inflating the drawer menu, so items are not added
        // twice.
        menu.clear();
        inflater.inflate(R.menu.base_activity_with_nav_drawer, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    protected int initializeLayoutId() {
        return R.layout.fragment_wish_details;
    }

    @Override
    public boolean onBackPress() {
        // Returns false, so this fragment does not take over the back press.
        return false;
    }


    @Override
    protected void updateViewsOnSuccess(Object object) {

        // Covers the first load, the older-comments pages and the refresh results.
        if (object instanceof CommentsVO) {
            isFirstCommentCall=false;
            mPullToRefreshLayout.setRefreshing(false);
            if (((CommentsVO) object).getResults() != null && ((CommentsVO) object).getResults().getComments() != null) {
                List<CommentsVO.Result.CommentsList> commentsList = new ArrayList<CommentsVO.Result.CommentsList>(Arrays.asList(((CommentsVO) object).getResults().getComments()));
                // An empty reply while nothing is held shows the no-result state and stops here.
                if (commentsList.size() <= 0 && mCommentList.size() == 0) {
                    loaderImage.setVisibility(View.GONE);
                    mWishCommentsAdapter.setComments(mCommentList);
                    showNoResultFound(true);
                    return;
                }
                mWishCommentsAdapter.setComments(mCommentList);
                showNoResultFound(false);

                // The total arrives as a string; a value that is not numeric throws
                // NumberFormatException here.
                int totalResult = Integer.parseInt(((CommentsVO) object).getResults().getTotal());
                mWishCommentsAdapter.setCommentTotal(totalResult);

                if (commentsList.size() > 0) {
                    if (mCommentList.size() > 0) {
                        // commonList holds the comments already shown that also came back in this
                        // reply, matched by CommentsList.equals.
                        List<CommentsVO.Result.CommentsList> commonList = new ArrayList<CommentsVO.Result.CommentsList>(mCommentList);
                        commonList.retainAll(commentsList);
                        // Refresh: the overlap is removed and the whole batch goes on top. For
                        // example, [C,B,A] with a reply of [D,C] becomes [D,C,B,A].
                        if (isUpdatedData) {
                            isUpdatedData = false;
                            if (commonList.size() > 0) {
                                mCommentList.removeAll(commonList);
                            }
                            mCommentList.addAll(0, commentsList);
                            // Move the first failed post (not already on top) back to the top
                            for (CommentsVO.Result.CommentsList comment : mCommentList) {
                                if (comment.isPostUnsuccessful() && mCommentList.indexOf(comment) != 0) {
                                    Collections.swap(mCommentList, mCommentList.indexOf(comment), 0);

                                    break;
                                }
                            }
                        } else {
                            // Paging: already-held comments are dropped from the reply and the
                            // rest are appended. For example, [C,B] with a reply of [B,A] becomes
                            // [C,B,A].
                            commentsList.removeAll(commonList);
                            mCommentList.addAll(commentsList);
                        }
                    } else {
                        // First batch into an empty list; the adapter is attached now that there
                        // is something to show.
                        mCommentList.addAll(commentsList);
                        setCommentsAdapter();
                    }
                } else {
                    // An empty batch ends the refresh so the next list reply appends again.
                    isUpdatedData = false;
                }
                mWishCommentsAdapter.setComments(mCommentList);
            } else {
                // A reply with no results clears the adapter and shows the no-result state.
                loaderImage.setVisibility(View.GONE);
                mWishCommentsAdapter.setComments(null);
                showNoResultFound(true);
                return;
            }
        } else if (object instanceof CommentsVO.Result) {
            mPostCommentEditText.setText("");
            CommentsVO.Result result = (CommentsVO.Result) object;
            if (result != null && result.getResult() != null && result.getResult().getComment() != null) {
                // The flag makes loadUpdatedData skip this comment when it picks the refresh
                // cursor.
                result.getResult().getComment().setAddedLocally(true);
                // Replaces the placeholder that postComment put at index 0 with the server's copy.
                mCommentList.set(0, result.getResult().getComment());

                // Raises the comment count on the activity taken from UserFeedData.
                mActivityData.getDetails().setComments_count(mActivityData.getDetails().getComments_count() + 1);

                if (mCommentList.size() == 1)
                    setCommentsAdapter();
                if (mWishCommentsAdapter != null)
                    mWishCommentsAdapter.setActivity(mActivityData);
                mWishCommentsAdapter.setComments(mCommentList);
                updateCommentsView(result);

            } else {
                return;
            }

        }
        // Hides the loader after both kinds of successful reply.
        loaderImage.setVisibility(View.GONE);
    }

    private void updateCommentsView(CommentsVO.Result result) {
        ((MainActivity) getActivity()).setPosition(-1);

    }

    /**
     * Attaches the adapter and a new LinearLayoutManager; runs at setup and again when the list
     * first gets an item.
     */
    private void setCommentsAdapter() {
        if (mWishCommentsAdapter != null)
            mBirthdayCommentsList.setAdapter(mWishCommentsAdapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mBirthdayCommentsList.setLayoutManager(mLayoutManager);
    }

    public void showNoResultFound(boolean enable) {

    }

    @Override
    protected void updateViewsOnFailure(app.ixnevel.com.glo.Error.Error error) {
        loaderImage.setVisibility(View.GONE);

        if (error != null && error.getErrorCode() == Error.ERR_NO_NETWORK) {
            if (error.getErrorClass().equalsIgnoreCase("Result")) {
                if (mCommentList.size() > 0) {
                    // A failed post is the item at index 0; flagging it lets the adapter show it
                    // as not sent and lets onNetworkChanged retry it.
                    CommentsVO.Result.CommentsList failedComment = mCommentList.get(0);
                    failedComment.setPostUnsuccessful(true);
                    mCommentList.set(0, failedComment);
                    mWishCommentsAdapter.notifyDataSetChanged();
                }
                CommonUtils.showSnackBar(this, getFragmentView().findViewById(R.id.coordinator_View), getResources().getString(R.string.network_unavailable), error.getErrorClass());
            } else if (error.getErrorClass().equalsIgnoreCase("CommentsVO")) {
                mPullToRefreshLayout.setRefreshing(false);
                if (isUpdatedData) {
                    isUpdatedData = false;
                }
                // Only the first load gets a snackbar; failed paging or refresh fetches show a
                // short toast.
                if (isFirstCommentCall) {
                    CommonUtils.showSnackBar(this, getFragmentView().findViewById(R.id.coordinator_View), getResources().getString(R.string.network_unavailable), error.getErrorClass());
                } else {
                    CommonUtils.showToast(getString(R.string.network_unavailable), Toast.LENGTH_SHORT);
                }
            } else {
                CommonUtils.showSnackBar(this, getFragmentView().findViewById(R.id.coordinator_View), getResources().getString(R.string.network_unavailable), error.getErrorClass());
            }
        } else {
            // Failures other than a lost network mark a failed post the same way, stop a refresh,
            // and always end with the data-failure toast.
            if (error.getErrorClass().equalsIgnoreCase("Result")) {
                if (mCommentList.size() > 0) {
                    CommentsVO.Result.CommentsList failedComment = mCommentList.get(0);
                    failedComment.setPostUnsuccessful(true);
                    mCommentList.set(0, failedComment);
                    mWishCommentsAdapter.notifyDataSetChanged();
                }
            } else if (error.getErrorClass().equalsIgnoreCase("CommentsVO")) {
                mPullToRefreshLayout.setRefreshing(false);
                isUpdatedData = false;
            }
            CommonUtils.showToast(getString(R.string.datafailure), Toast.LENGTH_SHORT);
        }

    }

    public void setupToolbarLayout() {
        // Makes the fragment's toolbar the action bar, with the up arrow and no title.
        Toolbar toolbar = (Toolbar) getFragmentView().findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);

        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(null);
        }

    }


    @Override
    public void onNetworkChanged(String className) {
        // A network return reloads only if the first load never succeeded; a "Result" class clears
        // the failed flag on index 0 and resends enteredComment.
        if (className.equalsIgnoreCase("CommentsVO") && isFirstCommentCall) {
            loadContent();
        } else if (className.equalsIgnoreCase("Result")) {
            UserFeedController mUserFeedController = UserFeedData.getInstance().getUserFeedController(this);
            mCommentList.get(0).setPostUnsuccessful(false);
            mWishCommentsAdapter.notifyDataSetChanged();
            mUserFeedController.postComment(Integer.toString(mActivityData.getId()), enteredComment);
        }

    }


    private void loadUpdatedData() {
        // The refresh cursor is the created_at of the first comment that was not added locally and
        // has a timestamp. For example, [local post, X(t=200), Y(t=150)] gives "200". If no
        // comment qualifies, no request is sent and the spinner is not stopped here.
        if (mCommentList.size() != 0) {
            for (CommentsVO.Result.CommentsList comment : mCommentList) {
                if (comment.isAddedLocally())
                    continue;
                if (comment.getCreated_at() != null) {
                    mLatestTimestamp = comment.getCreated_at().getUnix_time();
                    UserFeedController mUserFeedController = ControllerFactory.getUserFeedController(this);
                    isUpdatedData = true;
                    mUserFeedController.getUpdatedCommentsList(Integer.toString(mActivityData.getId()), mLatestTimestamp);
                    break;
                }
            }
        } else {
            // With nothing loaded there is no cursor, so the pull simply ends.
            mPullToRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Only a pull from the bottom fetches newer comments; a pull from the top does nothing.
        if (direction == SwipyRefreshLayoutDirection.BOTTOM)
            loadUpdatedData();
    }

    @Override
    public void onItemClick(View v, int position) {
        // The adapter reports position 1 when older comments should be loaded.
        if(position==1){
            loadMoreContents();
        }
    }
}
