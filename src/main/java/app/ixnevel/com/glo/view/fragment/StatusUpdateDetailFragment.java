/*
 * Shows one feed activity's comments and likes, and lets the user post a comment or like the post.
 * The activity is read by position from the shared UserFeedData list. Requests go out through
 * UserFeedController, and every reply comes back to updateViewsOnSuccess or updateViewsOnFailure,
 * which branch on the reply's type or its error class name. mCommentList keeps the newest comment
 * at index 0. A posted comment is first inserted there as a local preview, then replaced on
 * success or flagged as failed. mPostID is set in loadViews and must be set before loadContent
 * parses it.
 */
package app.ixnevel.com.glo.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import app.ixnevel.com.glo.common.utility.FragmentOnScreen;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.common.utils.Logger;
import app.ixnevel.com.glo.common.utils.PrefHelper;
import app.ixnevel.com.glo.common.utils.UserFeedData;
import app.ixnevel.com.glo.framework.controller.ControllerFactory;
import app.ixnevel.com.glo.framework.controller.UserFeedController;
import app.ixnevel.com.glo.framework.iface.IFeedDetailsListener;
import app.ixnevel.com.glo.framework.iface.NetworkCallback;
import app.ixnevel.com.glo.view.FontUtility.ActionEditText;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.adapter.FeedDetailsAdapter;
import app.ixnevel.com.glo.view.adapter.ViewHolders.RecyclerOnScrollListener;
import app.ixnevel.com.glo.view.model.vo.CommentsVO;
import app.ixnevel.com.glo.view.model.vo.LikesVO;
import app.ixnevel.com.glo.view.model.vo.PostLikeVO;
import app.ixnevel.com.glo.view.model.vo.UserFeedDetailsVO;
import app.ixnevel.com.glo.view.model.vo.UserFeedTitleDataVO;
import app.ixnevel.com.glo.view.model.vo.UserFeedVO;

import com.google.gson.Gson;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Fragment represents the comments screen.
 */
public class StatusUpdateDetailFragment extends BaseFragment implements NetworkCallback, SwipyRefreshLayout.OnRefreshListener, IFeedDetailsListener {

    private RecyclerView mShareStatusCommentsList;
    private FeedDetailsAdapter mShareStatusCommentsAdapter;
    /**
     * Comments in display order, newest first; it is handed to FeedDetailsAdapter and rebuilt by
     * page replies, refresh replies and local posts.
     */
    private ArrayList<CommentsVO.Result.CommentsList> mCommentList = new ArrayList<>();
    private ActionEditText mSharePostComment;
    private ImageView mSharePostSubmit;
    private ImageView mLikeComment;
    private String mPostID;
    private int mPosition;
    /**
     * Feed entry at mPosition in UserFeedData; this fragment updates its comment count and
     * embedded latest comment, so the feed list sees the changes.
     */
    private UserFeedVO.Results.Activities mActivity;
    private LikesVO.Result.Users[] users;
    /**
     * Taken from the "isComment" argument; when true, the comment field gets focus and the soft
     * keyboard is requested.
     */
    private boolean isCommentClick;
    /**
     * Users who liked the post: entries from each LikesVO reply, plus the current user after a
     * successful like; passed to the adapter and to the liked-users screen.
     */
    ArrayList<LikesVO.Result.Users> usersList = new ArrayList<>();
    private SwipyRefreshLayout mPullToRefreshLayout;
    /**
     * Creation time of the newest comment that came from the server; used as the cursor when
     * fetching newer comments.
     */
    private String mLatestTimestamp;
    /**
     * Page size for each comments request, both the first page and each older page.
     */
    private int PER_PAGE = 5;
    private View comments_details_loader;
    /**
     * Set when a newer-comments request is sent, so the next CommentsVO reply is put at the front
     * instead of appended; cleared when that reply or its failure arrives.
     */
    private boolean isUpdatedData = false;
    private View feed_details_previous_comments_view;
    /**
     * Normalized text of the last posted comment, kept so onNetworkChanged can resend it after the
     * field has been cleared.
     */
    private String enteredComment = "";
    private boolean isDataLoaded;

    @Override
    protected void initializeAttributes() {
        // With resize mode the window shrinks above the keyboard, so the comment field at the
        // bottom stays visible while typing.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setupToolbarLayout();

        // Arguments must carry a valid "position" into the shared feed list; get throws
        // IndexOutOfBoundsException for any index outside the list.
        Bundle mBundle = getArguments();
        mPosition = mBundle.getInt("position");
        isCommentClick = mBundle.getBoolean("isComment");
        mActivity =
                UserFeedData.getInstance()
                        .getUserFeed().get
                        (mPosition);
    }

    @Override
    protected void initializeViews(Bundle savedInstanceState) {
        isDataLoaded = true;
        mShareStatusCommentsList = (RecyclerView) getFragmentView().findViewById(R.id.comments_status_LV);
        comments_details_loader = getFragmentView().findViewById(R.id.comments_details_loader);
        feed_details_previous_comments_view = getFragmentView().findViewById(R.id.feed_details_previous_comments_view);
        mSharePostComment = (ActionEditText) getFragmentView().findViewById(R.id.comments_submit_ET);
        mLikeComment = (ImageView) getFragmentView().findViewById(R.id.comments_like_IV);
        mSharePostSubmit = (ImageView) getFragmentView().findViewById(R.id.comments_post_IV);
        mSharePostComment.setFilters(new InputFilter[]{CommonUtils.EMOJI_FILTER});
        mPullToRefreshLayout = (SwipyRefreshLayout) getFragmentView().findViewById(R.id.swipyrefreshlayout);
        mPullToRefreshLayout.setOnRefreshListener(this);
        if (isCommentClick) {
            mSharePostComment.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mSharePostComment, InputMethodManager.SHOW_IMPLICIT);
        }
        mSharePostComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only key-down events post, so the matching key-up cannot post a second time;
                // returning false leaves the event to the default handling.
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Try to send a message.
                    if (actionId == KeyEvent.KEYCODE_ENTER) {
                        if (!TextUtils.isEmpty(mSharePostComment.getText().toString().trim())) {
                            showNoResultFound(false);
                            postComment();
                        } else {
                            CommonUtils.showToast("Comment can't be blank", Toast.LENGTH_SHORT);
                        }
                    }
                }
                return false;
            }
        });
        feed_details_previous_comments_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: comments_count 12 with 5 loaded fetches the next older page; when
                // everything is loaded, the button just hides itself.
                if (mActivity.getDetails().getComments_count() > mCommentList.size()) {
                    loadMoreComments();
                } else {
                    feed_details_previous_comments_view.setVisibility(View.GONE);
                }
            }
        });
        // Order matters: loadViews creates the adapter and sets mPostID, and setCommentsAdapter
        // does nothing while the adapter is still null.
        setListeners();
        loadViews();
        setCommentsAdapter();
    }

    /**
     * Walks from the newest entry and takes the first one that came from the server with a
     * creation time. Entries flagged added-locally, including comments confirmed after posting
     * here, are skipped. That entry's unix time becomes the cursor for getUpdatedCommentsList.
     * When no entry qualifies, no request is sent.
     */
    private void loadUpdatedData() {
        for (CommentsVO.Result.CommentsList comment : mCommentList) {
            if (!comment.isAddedLocally() && comment.getCreated_at() != null) {
                mLatestTimestamp = comment.getCreated_at().getUnix_time();
                UserFeedController mUserFeedController = ControllerFactory.getUserFeedController(this);
                isUpdatedData = true;
                mUserFeedController.getUpdatedCommentsList(mPostID, mLatestTimestamp);
                break;
            }
        }

    }

    private void addLikes() {
        // The reply comes back as a PostLikeVO on success, or as an error whose class is
        // "PostLikeVO" on failure.
        UserFeedController mUserFeedController = UserFeedData.getInstance().getUserFeedController(this);
        mUserFeedController.addLikes(mPostID);
    }

    private void setListeners() {
        mLikeComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dimmed and disabled until the like reply arrives, so repeated taps cannot send
                // duplicate likes; failure restores it, and success restores the alpha in
                // updateLikesView.
                mLikeComment.setAlpha(0.4f);
                mLikeComment.setEnabled(false);
                addLikes();
            }
        });

        mSharePostComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Logger.verbose("bfre txt change", "bfre txt chng" + start + " , " + count + " , " + after);

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit swaps the like button for the submit button and re-enables submit,
                // which was disabled by its last click.
                mLikeComment.setVisibility(View.GONE);
                mSharePostSubmit.setVisibility(View.VISIBLE);
                mSharePostSubmit.setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.verbose("after txt change", "aftr txt chng" + s.length());
                // Text that is only whitespace swaps the buttons back, since such a comment would
                // be rejected anyway.
                if (s.toString().trim().length() == 0) {
                    mLikeComment.setVisibility(View.VISIBLE);
                    mSharePostSubmit
                            .setVisibility(View.GONE);
                }
            }
        });
        mSharePostSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once to stop double posts; clearing the field in postComment fires
                // onTextChanged, which enables it again.
                mSharePostSubmit
                        .setEnabled(false);
                if (!TextUtils.isEmpty(mSharePostComment.getText().toString().trim())) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mSharePostComment.getWindowToken(), 0);
                    showNoResultFound(false);
                    postComment();
                } else {
                    CommonUtils.showToast("Comment can't be blank", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Joins every word after the first, each with a leading space: ["Ann","Marie","Lee"] gives "
     * Marie Lee", and a one-word name gives "".
     */
    private String getLastName(String[] name) {
        String lastName = "";
        for (int i = 1; i < name.length; i++) {
            lastName = lastName + " " + name[i];
        }
        return lastName;
    }

    /**
     * Posts optimistically: a preview built from the stored display name and avatar is inserted at
     * index 0 before the request is sent. Success replaces index 0 with the server's comment;
     * failure flags index 0 as unsuccessful.
     */
    private void postComment() {

        // Restores the like button right away, because the field is about to be cleared.
        mLikeComment.setVisibility(View.VISIBLE);
        mSharePostSubmit
                .setVisibility(View.GONE);


        try {
            String[] full_name = PrefHelper.getInstance().getValue("user_displayname").split(" ");
            String firstName = full_name[0];
            String lastName = getLastName(full_name);
            JSONObject userJson = new JSONObject();
            userJson.put("first_name", firstName);
            userJson.put("last_name", lastName);
            userJson.put("profile_avatar", PrefHelper.getInstance().getValue("user_profile_pic"));
            JSONObject commentJSON = new JSONObject();
            // Trims the text and collapses each run of whitespace to a single space, so "nice \n
            // work" becomes "nice work".
            String typedComment = mSharePostComment.getText().toString().trim().replaceAll("\\s+", " ");
            commentJSON.put("body", typedComment)
                    .put("user", userJson);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("comment", commentJSON);
            Gson mGson = new Gson();
            // Gson turns the hand-built JSON into the comment model type, so the preview renders
            // like any other list entry.
            CommentsVO.Result.Results mResult = mGson.fromJson(jsonObject.toString(), CommentsVO.Result.Results.class);

            mCommentList.add(0, mResult.getComment());
            // If the list was empty before this insert, the adapter, layout manager and scroll
            // listener are attached again.
            if (mCommentList.size() == 1) {
                setCommentsAdapter();
            }
            mShareStatusCommentsAdapter.setCommentList(mCommentList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String typedComment = mSharePostComment.getText().toString().trim().replaceAll("\\s+", " ");
        UserFeedController mUserFeedController = UserFeedData.getInstance().getUserFeedController(this);
        mUserFeedController.postComment(Integer.toString(mActivity.getId()), typedComment);
        // Saved before the field is cleared so a retry in onNetworkChanged can resend the same
        // text.
        enteredComment = mSharePostComment.getText().toString().trim().replaceAll("\\s+", " ");
        // Clearing fires the text watcher, which enables submit, then hides it again because the
        // text is now empty.
        mSharePostComment.setText("");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the menu first so items from an earlier screen don't pile up before this one is
        // inflated.
        menu.clear();
        inflater.inflate(R.menu.base_activity_with_nav_drawer, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Builds a liker entry for the current user from the stored avatar and login, using the same
     * Gson path as the comment preview. It is appended to usersList so the adapter shows the new
     * like without a refetch.
     */
    private void addLikesImageView() {
        JSONObject userJson = new JSONObject();
        JSONObject commentJSON = new JSONObject();
        try {
            userJson.put("profile_avatar", PrefHelper.getInstance().getValue("user_profile_pic"));
            userJson.put("login", PrefHelper.getInstance().getValue("userName"));
            commentJSON.put("user", userJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Gson mGson = new Gson();
        LikesVO.Result mResult = mGson.fromJson(commentJSON.toString(), LikesVO.Result.class);
        LikesVO.Result.Users users = mResult.getUser();

        usersList.add(users);
        mShareStatusCommentsAdapter.setUserLikedList(usersList);
    }

    private void loadViews() {

        // The adapter gets this fragment twice, once as the fragment and once as the
        // IFeedDetailsListener, plus the activity and its feed position.
        mShareStatusCommentsAdapter = new FeedDetailsAdapter(this, mCommentList, mActivity, mPosition, this, getActivity());

        // When the post is already liked, the click listener is removed, so taps can never reach
        // addLikes.
        if (mActivity.getDetails().isHas_liked()) {
            mLikeComment.setImageResource(R.drawable.ic_liked);
            mLikeComment.setEnabled(false);
            mLikeComment.setOnClickListener(null);

        }
        UserFeedDetailsVO.Post activityPost = mActivity
                .getDetails()
                .getPost();
        // mPostID is set only when the activity has post details; loadContent parses it with
        // Integer.parseInt, so it requires a post.
        if (activityPost != null) {
            mPostID = Integer.toString(mActivity.getId());
        }
    }

    /**
     * Opens the profile screen for a liker, through MainActivity with the MY_PROFILE key and the
     * user's login and id.
     */
    public void launchUserProfileScreen(LikesVO.Result.Users user) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isComingFromUserFeed", true);
        bundle.putString("user_login", user
                .getLogin());
        bundle.putString("user_id", user
                .getId());

        Intent myProfileActivity = new Intent(getActivity(), MainActivity.class);
        myProfileActivity.putExtra("launch_fragment_key", FragmentOnScreen.MY_PROFILE);
        myProfileActivity.putExtra("user_feed_key", bundle);
        startActivity(myProfileActivity);
    }

    public void launchProfileScreen(UserFeedVO.Results.Activities activity) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isComingFromUserFeed", true);

        // For "Comment on a Post" the profile owner comes from the post's first title-data
        // element, which is cast to UserFeedTitleDataVO; any other type uses the image data's
        // user.
        if (activity.getActivity_type()
                .equalsIgnoreCase("Comment on a Post")) {
            UserFeedTitleDataVO mUserFeedTitleData = (UserFeedTitleDataVO)
                    activity.getDetails().getPost().getTitleDataFeed()[0];
            bundle.putString("user_login", mUserFeedTitleData
                    .getUserTitleData().getLogin());
            bundle.putString("user_id", mUserFeedTitleData
                    .getUserTitleData().getId());
        } else {
            bundle.putString("user_login", activity.getImage_data()
                    .getUser().getLogin());
            bundle.putString("user_id", activity.getImage_data()
                    .getUser().getId());
        }

        Intent myProfileActivity = new Intent(getActivity().getApplicationContext(), MainActivity.class);
        myProfileActivity.putExtra("launch_fragment_key", FragmentOnScreen.MY_PROFILE);
        myProfileActivity.putExtra("user_feed_key", bundle);
        getActivity().startActivity(myProfileActivity);
    }

    @Override
    protected void loadContent() {
        // Sends two independent requests: the newest page of comments (a null cursor) and the
        // users who liked the post. Each reply is handled by its own branch in
        // updateViewsOnSuccess.
        UserFeedController mUserFeedController = ControllerFactory.getUserFeedController(this);
        mUserFeedController.getCommentsList(mPostID, PER_PAGE, null);
        mUserFeedController.getUsersWhoLiked(Integer.parseInt(mPostID));
    }

    @Override
    protected int initializeLayoutId() {
        return R.layout.fragment_status_update_detail;
    }

    @Override
    public boolean onBackPress() {
        return false;
    }

    private void setCommentsAdapter() {
        // Does nothing until loadViews has built the adapter; otherwise it hides the loader and
        // attaches the list.
        if (mShareStatusCommentsAdapter != null) {
            comments_details_loader.setVisibility(View.GONE);
            mShareStatusCommentsList.setAdapter(mShareStatusCommentsAdapter);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            mShareStatusCommentsList.setLayoutManager(mLayoutManager);
            // The threshold is the post's attachment count plus 3, so 2 attachments give 5; this
            // fragment is the scroll listener's callback.
            mShareStatusCommentsList.setOnScrollListener(new RecyclerOnScrollListener
                    (mActivity.getDetails().getPost().getAttachments().length + 3, this));
        }
    }

    @Override
    protected void updateViewsOnSuccess(Object object) {
        // Reply for a comments page, either older or newer, depending on isUpdatedData.
        if (object instanceof CommentsVO) {
            isDataLoaded = true;
            mPullToRefreshLayout.setRefreshing(false);
            if (((CommentsVO) object).getResults() != null && ((CommentsVO) object).getResults().getComments() != null) {
                if (((CommentsVO) object).getResults() != null && ((CommentsVO) object).getResults().getComments() != null) {
                    // Copied into an ArrayList because Arrays.asList is fixed-size, and removeAll
                    // below has to change it.
                    List<CommentsVO.Result.CommentsList> commentsList = new ArrayList<CommentsVO.Result.CommentsList>(Arrays.asList(((CommentsVO) object).getResults().getComments()));
                    // Handled here when the page has items or the list already has some; only when
                    // both are empty does it fall through to the empty state.
                    if (commentsList.size() > 0 || mCommentList.size() != 0) {
                        int totalResult = Integer.parseInt(((CommentsVO) object).getResults().getTotal());
                        mShareStatusCommentsAdapter.setCommentTotal(totalResult);
                        if (commentsList.size() > 0) {
                            if (mCommentList.size() > 0) {
                                // Entries present both locally and in the reply, matched with the
                                // comment type's equals.
                                List<CommentsVO.Result.CommentsList> commonList = new ArrayList<>(mCommentList);
                                commonList.retainAll(commentsList);
                                // For a newer-comments reply, overlaps are dropped locally and the
                                // reply is put at the front, keeping the newest at index 0. For an
                                // older page, overlaps are dropped from the reply and the rest
                                // appended. Example: local [C5,C4,C3] with page [C3,C2,C1] gives
                                // [C5,C4,C3,C2,C1].
                                if (isUpdatedData) {
                                    isUpdatedData = false;
                                    mCommentList.removeAll(commonList);
                                    mCommentList.addAll(0, commentsList);
                                } else {
                                    commentsList.removeAll(commonList);
                                    mCommentList.addAll(commentsList);
                                }
                                mShareStatusCommentsAdapter.setCommentList(mCommentList);
                            } else {
                                mCommentList.addAll(commentsList);
                                setCommentsAdapter();
                                mShareStatusCommentsAdapter.setCommentList(mCommentList);
                            }
                        } else {
                            // An empty page still clears the flag, so the next page reply is
                            // appended again.
                            isUpdatedData = false;
                        }
                        // Once the list holds every comment the server counts, the
                        // previous-comments button is hidden.
                        if (mActivity.getDetails().getComments_count() <= mCommentList.size()) {
                            feed_details_previous_comments_view.setVisibility(View.GONE);
                        }
                        // For "Comment on a Post" activities, the newest comment's body and author
                        // are copied into the activity's embedded comment, so the feed item shows
                        // the latest one.
                        if (mActivity.getActivity_type().equalsIgnoreCase("Comment on a Post")) {
                            mActivity.getDetails().getComment().setBody(mCommentList.get(0).getBody());
                            String[] firstNameLastName = PrefHelper.getInstance().getValue("user_displayname").split(" ");
                            mActivity.getDetails().getComment().getUser().setFirst_name(mCommentList.get(0).getUser().getFirst_name());
                            mActivity.getDetails().getComment().getUser().setLast_name(mCommentList.get(0).getUser().getLast_name());
                            mActivity.getDetails().getComment().getUser().setProfile_avatar(mCommentList.get(0).getUser().getProfile_avatar());
                        }
                        // The server's total replaces the local count, correcting any change made
                        // by earlier optimistic posts.
                        mActivity.getDetails().setComments_count(totalResult);
                        return;
                    }
                    mShareStatusCommentsAdapter.setCommentList(commentsList);
                    showNoResultFound(true);
                } else {
                    mShareStatusCommentsAdapter.setCommentList(mCommentList);
                    showNoResultFound(true);
                }
            } else {
                // A reply without results is treated as zero comments.
                mActivity.getDetails().setComments_count(0);
                mShareStatusCommentsAdapter.setCommentTotal(0);
                mShareStatusCommentsAdapter.setCommentList(mCommentList);
                showNoResultFound(true);
            }
        } else if (object instanceof LikesVO) {

            // Re-enabled first; the loop below disables it again if the current user is among the
            // likers.
            mLikeComment.setEnabled(true);
            if (((LikesVO) object).getResults() != null
                    && ((LikesVO) object).getResults().getUsers() != null) {

                if (((LikesVO) object).getResults() != null && ((LikesVO) object).getResults().getUsers() != null && ((LikesVO) object).getResults().getUsers().length > 0) {
                    users = ((LikesVO) object).getResults().getUsers();
                    String emp_id = PrefHelper.getInstance().getValue("emp_id");
                    for (int i = 0; i < users.length; i++) {
                        // The current user is matched by comparing each liker's ecode with the
                        // stored emp_id, ignoring case.
                        if (users[i].getEcode().equalsIgnoreCase(emp_id)) {
                            mLikeComment.setImageResource(R.drawable.ic_liked);
                            mLikeComment.setEnabled(false);
                        }
                        usersList.add(users[i]);
                    }
                    mShareStatusCommentsAdapter.setUserLikedList(usersList);
                } else {
                    mShareStatusCommentsAdapter.setUserLikedList(usersList);
                }
            }
        } else if (object instanceof CommentsVO.Result) {
            if (object != null && ((CommentsVO.Result) object).getResult() != null) {
                if (((CommentsVO.Result) object).getResult().getComment() != null) {
                    if (object != null) {
                        if (((CommentsVO.Result) object).getResult().getComment() != null) {
                            CommentsVO.Result result = ((CommentsVO.Result) object);
                            Log.v("response", "response" + result);
                            result.getResult().getComment().setAddedLocally(true);
                            mCommentList.set(0, result.getResult().getComment());
                            mActivity.getDetails().setComments_count(mActivity.getDetails().getComments_count() + 1);
                            if (mShareStatusCommentsAdapter != null) {
                                mShareStatusCommentsAdapter.setActivity(mActivity);
                            }
                            mShareStatusCommentsAdapter.setCommentList(mCommentList);
                            updateCommentsView(result);
                        }
                    }
                }
            }


        } else if (object instanceof PostLikeVO) {

            // The like is shown only while this activity can still be found in the shared feed
            // list, by equals; otherwise a failure toast appears.
            int position = UserFeedData.getInstance().getUserFeed().indexOf(mActivity);
            if (position >= 0) {
                addLikesImageView();
                updateLikesView();
            } else {
                CommonUtils.showToast(getResources().getString(R.string.datafailure), Toast.LENGTH_SHORT);
            }
        }
    }

    public void showNoResultFound(boolean enable) {
    }

    @Override
    public void attachLikesDetailFragment() {
        CommonUtils.CURRENT_FRAGMENT = FragmentOnScreen.ACTIVITY_LIKED_USERS;
        Bundle bundle = new Bundle();
        bundle.putSerializable("users_who_liked", usersList);
        bundle.putSerializable("launch_fragment_key", FragmentOnScreen.STATUS_UPDATE_DETAILS);
        ((MainActivity) getActivity()).attachDirectReporteeFragment(bundle);
    }

    /**
     * Called with true to show the previous-comments button when it is hidden and more comments
     * remain, and with false to hide it when it is visible.
     */
    @Override
    public void attachFixedView(boolean state) {

        if (state && feed_details_previous_comments_view.getVisibility() == View.GONE) {
            if (mActivity.getDetails().getComments_count() > mCommentList.size()) {
                feed_details_previous_comments_view.setVisibility(View.VISIBLE);
            } else {
                feed_details_previous_comments_view.setVisibility(View.GONE);
            }
        } else if (!state && feed_details_previous_comments_view.getVisibility() == View.VISIBLE) {
            feed_details_previous_comments_view.setVisibility(View.GONE);
        }
    }

    private void updateLikesView() {
        // The activity's index in the feed is passed to MainActivity, and mActivity is re-read
        // from that index. The button keeps the disabled state set by its click.
        int position = UserFeedData.getInstance().getUserFeed().indexOf(mActivity);
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setPosition(position);
        }
        this.mActivity = UserFeedData.getInstance().getUserFeed().get(position);
        mLikeComment.setAlpha(1f);
        mLikeComment.setImageResource(R.drawable.ic_liked);
    }

    private void updateCommentsView(CommentsVO.Result result) {
        // Passes -1 to MainActivity; the result argument is not read.
        int position = -1;
        ((MainActivity) getActivity()).setPosition(position);
    }

    @Override
    protected void updateViewsOnFailure(app.ixnevel.com.glo.Error.Error error) {
        // Error code 1 means the network is unavailable
        if (error != null && error.getErrorCode() == Error.ERR_NO_NETWORK) {

            // Comments-page failure: stops the refresh indicator and clears isUpdatedData, so the
            // next reply is treated as an older page.
            if (error.getErrorClass().equalsIgnoreCase("CommentsVO")) {
                isDataLoaded = true;
                mPullToRefreshLayout.setRefreshing(false);
                if (isUpdatedData) {
                    isUpdatedData = false;
                }
                CommonUtils.showSnackBar(this, getFragmentView()
                                .findViewById(R.id.coordinator_View),
                        getResources().getString(R.string.network_unavailable), error.getErrorClass());
            } else if (error.getErrorClass().equalsIgnoreCase("Result")) {
                CommonUtils.showSnackBar(this, getFragmentView()
                                .findViewById(R.id.coordinator_View),
                        getResources().getString(R.string.network_unavailable), error.getErrorClass());

                if (mCommentList.size() > 0) {
                    CommentsVO.Result.CommentsList pendingComment = mCommentList.get(0);
                    pendingComment.setPostUnsuccessful(true);
                    mCommentList.set(0, pendingComment);
                    mShareStatusCommentsAdapter.notifyDataSetChanged();
                }
            } else if (error.getErrorClass().equalsIgnoreCase("PostLikeVO")) {
                CommonUtils.showToast(getResources().getString(R.string.network_unavailable), Toast.LENGTH_SHORT);
                mLikeComment.setEnabled(true);
                mLikeComment.setAlpha(1f);
                mLikeComment.setImageResource(R.drawable.ic_like);
            } else {
                CommonUtils.showToast(getResources().getString(R.string.network_unavailable), Toast.LENGTH_SHORT);
            }
        } else {
            // Same handling as above for errors other than no-network, with the generic
            // data-failure message in place of the network one.
            if (error.getErrorClass().equalsIgnoreCase("Result")) {
                CommonUtils.showSnackBar(this, getFragmentView()
                                .findViewById(R.id.coordinator_View),
                        getResources().getString(R.string.datafailure), error.getErrorClass());

                if (mCommentList.size() > 0) {
                    CommentsVO.Result.CommentsList pendingComment = mCommentList.get(0);
                    pendingComment.setPostUnsuccessful(true);
                    mCommentList.set(0, pendingComment);
                    mShareStatusCommentsAdapter.notifyDataSetChanged();
                }
            } else if (error.getErrorClass().equalsIgnoreCase("PostLikeVO")) {
                CommonUtils.showToast(getResources().getString(R.string.datafailure), Toast.LENGTH_SHORT);
                mLikeComment.setEnabled(true);
                mLikeComment.setAlpha(1f);
                mLikeComment.setImageResource(R.drawable.ic_like);
            } else {
                if (error.getErrorClass().equalsIgnoreCase("CommentsVO")) {
                    mPullToRefreshLayout.setRefreshing(false);
                    isUpdatedData = false;
                }
                Toast.makeText(getActivity(), getResources().getString(R.string.datafailure), Toast.LENGTH_SHORT).show();
            }
        }

    }

    public void setupToolbarLayout() {
        // Requires the host to be MainActivity, since the activity is cast before the toolbar is
        // installed; up navigation is shown and the title cleared.
        Toolbar toolbar = (Toolbar) getFragmentView().findViewById(R.id.toolbar);
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.setSupportActionBar(toolbar);
        final ActionBar mActionBar =
                mainActivity
                        .getSupportActionBar();
        if (mActionBar != null) {
            mActionBar
                    .setDisplayHomeAsUpEnabled(true);
            mActionBar.setTitle(null);
        }
    }

    @Override
    public void onNetworkChanged(String className) {
        // A comments or likes retry reruns loadContent, which sends both requests again.
        if (className.equalsIgnoreCase("CommentsVO") || className.equalsIgnoreCase("LikesVO")) {
            loadContent();
        } else if (className.equalsIgnoreCase("Result")) {
            UserFeedController mUserFeedController = UserFeedData.getInstance().getUserFeedController(this);
            mCommentList.get(0).setPostUnsuccessful(false);
            mShareStatusCommentsAdapter.notifyDataSetChanged();
            mUserFeedController.postComment(Integer.toString(mActivity.getId()), enteredComment);
        }
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Only a pull from the bottom fetches newer comments; a pull from the top sends no
        // request.
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            loadUpdatedData();
        }
    }

    @Override
    public void loadMoreComments() {
        UserFeedController mUserFeedController = ControllerFactory.getUserFeedController(this);
        // Uses the oldest loaded comment (the last entry) as the cursor for the next older page;
        // it sends nothing if the list is empty or that entry has no creation time.
        if ((mCommentList.size() - 1) >= 0 && mCommentList.get((mCommentList.size() - 1)).getCreated_at() != null &&
                mCommentList.get((mCommentList.size() - 1)).getCreated_at().getUnix_time() != null) {
            mUserFeedController.getCommentsList(mPostID, PER_PAGE, mCommentList.get((mCommentList.size() - 1)).getCreated_at().getUnix_time());
        }
    }

    @Override
    public void loadUserProfileScreen(int position) {
        // The position must index usersList, the same list given to the adapter.
        launchUserProfileScreen(usersList.get(position));
    }
}
