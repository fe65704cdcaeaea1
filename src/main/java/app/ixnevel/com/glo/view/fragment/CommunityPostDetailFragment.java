/*
 * Shows one community post with its comments and the users who liked it, and lets the user like
 * the post or add a comment. initializeAttributes reads the arguments and initializeViews wires
 * the input row and the adapter. loadContent then fires three controller requests, and every reply
 * comes back through updateViewsOnSuccess or updateViewsOnFailure, which branch on the reply's
 * class or on the error's class name. mCommentsList treats index 0 as the newest end: a new
 * comment shows at once as a placeholder at index 0 and the server's reply replaces it there, a
 * pull-up refresh prepends newer comments, and load-more appends the page after the last one. The
 * flags isCommented, isUpdatedData, onRefresh and isLoadMore record which request is in flight so
 * a shared reply or failure is handled correctly, and like, comment and view counts are copied
 * back into the CommunityPostData or UserFeedData lists.
 */
package app.ixnevel.com.glo.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import app.ixnevel.com.glo.common.utils.CommunityPostData;
import app.ixnevel.com.glo.common.utils.PrefHelper;
import app.ixnevel.com.glo.common.utils.UserFeedData;
import app.ixnevel.com.glo.framework.controller.CommunityController;
import app.ixnevel.com.glo.framework.controller.ControllerFactory;
import app.ixnevel.com.glo.framework.iface.IFeedDetailsListener;
import app.ixnevel.com.glo.framework.iface.NetworkCallback;
import app.ixnevel.com.glo.view.FontUtility.ActionEditText;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.adapter.CommunityPostDetailAdapter;
import app.ixnevel.com.glo.view.model.vo.CommunityLikeVO;
import app.ixnevel.com.glo.view.model.vo.CommunityPostDetailCommentsVo;
import app.ixnevel.com.glo.view.model.vo.CommunityPostsVO;
import app.ixnevel.com.glo.view.model.vo.LikesVO;
import app.ixnevel.com.glo.view.model.vo.PostViewVO;

import com.google.gson.Gson;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for the adapter, the refresh layout and network-return callbacks, so all of
 * them act on this fragment's shared fields.
 */
public class CommunityPostDetailFragment extends BaseFragment implements IFeedDetailsListener, SwipyRefreshLayout.OnRefreshListener, NetworkCallback {
    private CommunityPostDetailAdapter mCommunityPostDetailAdapter;
    private CommunityController communityController;
    private RecyclerView mShareStatusCommentsList;
    private ImageView mLikeComment, mSharePostSubmit;
    private ActionEditText mSharePostComment;
    /**
     * The post on screen; after a like or comment reply it may be replaced by the
     * CommunityPostData instance, so later count changes land on that shared object.
     */
    private CommunityPostsVO.Results.Posts mPost;
    /**
     * The post id as a string, set from mPost; loadContent parses it back to an int for the likes
     * request.
     */
    private String mPostID;
    /**
     * Shared by reference with the adapter; index 0 is the newest comment and the last element is
     * the oldest loaded.
     */
    private ArrayList<CommunityPostDetailCommentsVo.Result.CommentsList> mCommentsList = new ArrayList<>();
    private SwipyRefreshLayout mPullToRefreshLayout;
    private View comments_details_loader;
    private View feed_details_previous_comments_view;
    /**
     * True while a pull-up refresh request is pending, so the next comment page is prepended and
     * de-duplicated instead of appended.
     */
    private boolean isUpdatedData = false;
    /**
     * Page size used for both the first load and each load-more request.
     */
    private int PER_PAGE = 5;
    /**
     * True from postComment until its reply; decides whether a comments failure marks index 0 as
     * unsent and whether a network return resends instead of reloading.
     */
    private boolean isCommented = false;
    private boolean isLoadMore = false;
    /**
     * Keeps the sent text because the input is cleared right after sending; onNetworkChanged
     * resends it.
     */
    private String mCommentBody = "";
    private String mLatestTimestamp;
    private boolean onRefresh = false;
    private boolean isCommentClick = false;
    private int mActivityPosition = -1; //value -1 signifies coming from Community not UserFeed
    /**
     * Position of mPost in CommunityPostData's list when the fragment starts, or -1 when indexOf
     * finds no equal post; used only to write back the view count.
     */
    private int index;
    /**
     * Likers shared with the adapter; a successful like inserts the current user at index 0.
     */
    private ArrayList<LikesVO.Result.Users>
            usersList = new ArrayList<>();
    private int mSelectedCommunity;

    @Override
    protected void initializeAttributes() {
        // getArguments() is used without a null check, so the fragment must always be created with
        // an argument bundle.
        Bundle bundle = getArguments();
        if (bundle.containsKey("isComment")) {
            isCommentClick = bundle.getBoolean("isComment");
        }
        if (bundle.containsKey("post")) {
            mPost = (CommunityPostsVO.Results.Posts) bundle.getSerializable("post");
            if (mPost != null) {
                mPostID = Integer.toString(mPost.getId());
            }
            // indexOf relies on the Posts equals method to match the deserialized copy against the
            // shared list.
            index = CommunityPostData.getInstance().getCommunityPosts().indexOf(mPost);
        }
        if (bundle.containsKey("position")) {
            mActivityPosition = (Integer) bundle.getSerializable("position");
        }
        if (mPost == null && mPostID != null) {
            for (CommunityPostsVO.Results.Posts post : CommunityPostData.getInstance().getCommunityPosts()) {
                if (post.getId() == Integer.parseInt(mPostID)) {
                    mPost = post;
                }
            }
        }
        // Resizes the window for the keyboard so the comment input at the bottom stays visible
        // while typing.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // setupToolbarLayout looks up the toolbar in the fragment view, so that view must already
        // be inflated when this runs.
        setupToolbarLayout();
    }

    @Override
    protected void initializeViews(Bundle savedInstanceState) {
        mShareStatusCommentsList = (RecyclerView) getFragmentView().findViewById(R.id.comments_status_LV);
        comments_details_loader = getFragmentView().findViewById(R.id.comments_details_loader);
        if (comments_details_loader != null) {
            comments_details_loader.setVisibility(View.GONE);
        }
        feed_details_previous_comments_view = getFragmentView().findViewById(R.id.feed_details_previous_comments_view);
        mSharePostComment = (ActionEditText) getFragmentView().findViewById(R.id.comments_submit_ET);
        mLikeComment = (ImageView) getFragmentView().findViewById(R.id.comments_like_IV);
        mSharePostSubmit = (ImageView) getFragmentView().findViewById(R.id.comments_post_IV);
        // setFilters replaces any filters the view had, leaving EMOJI_FILTER as the only one.
        mSharePostComment.setFilters(new InputFilter[]{CommonUtils.EMOJI_FILTER});
        mPullToRefreshLayout = (SwipyRefreshLayout) getFragmentView().findViewById(R.id.swipyrefreshlayout);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mSharePostComment.setFilters(new InputFilter[]{CommonUtils.EMOJI_FILTER});

        // Opened from a comment action, the input takes focus and the keyboard is requested at
        // once.
        if (isCommentClick) {
            mSharePostComment.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mSharePostComment, InputMethodManager.SHOW_IMPLICIT);
        }
        setLike();
        setListeners();
        setCommentsAdapter();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.base_activity_with_nav_drawer, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Liking is one-way: once has_liked is true the button is disabled and no unlike path exists.
     */
    private void setLike() {

        if (mPost.isHas_liked()) {
            mLikeComment.setImageResource(R.drawable.ic_liked);
            mLikeComment.setEnabled(false);
        } else {
            mLikeComment.setImageResource(R.drawable.ic_like);
            mLikeComment.setEnabled(true);
        }
    }

    private void setListeners() {
        mLikeComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is dimmed and disabled until the reply arrives, so repeated taps
                // cannot send several likes; success restores alpha 1.0, and a no-network failure
                // re-enables it.
                mLikeComment.setAlpha(0.4f);
                mLikeComment.setEnabled(false);
                addLikes();
            }
        });
        // Enter never posts here; it only warns about blank text, and returning false leaves the
        // key to default handling.
        mSharePostComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN) && (actionId == KeyEvent.KEYCODE_ENTER)) {
                    if (TextUtils.isEmpty(mSharePostComment.getText().toString().trim())) {
                        CommonUtils.showToast("Comment can't be blank", Toast.LENGTH_SHORT);
                    }
                }
                return false;
            }
        });
        mSharePostComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit swaps the like button for the submit button and re-enables submit after
                // a previous send disabled it.
                mLikeComment.setVisibility(View.GONE);
                mSharePostSubmit.setVisibility(View.VISIBLE);
                mSharePostSubmit.setEnabled(true);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that is empty after trimming brings the like button back; clearing the
                // input after a send also lands here.
                if (s.toString().trim().length() == 0) {
                    mLikeComment.setVisibility(View.VISIBLE);
                    mSharePostSubmit.setVisibility(View.GONE);
                }
            }
        });
        mSharePostSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before the check so a double tap cannot post twice; the next text
                // change enables it again.
                mSharePostSubmit.setEnabled(false);
                if (!TextUtils.isEmpty(mSharePostComment.getText().toString().trim())) {
                    InputMethodManager imm = (InputMethodManager)
                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mSharePostComment.getWindowToken(), 0);
                    postComment();
                } else {
                    CommonUtils.showToast("Comment can't be blank", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Shows the comment at once as a placeholder built from the stored user profile, then sends
     * it. The server reply later replaces index 0 in updateViewsOnSuccess, or a failure marks
     * index 0 as unsent.
     */
    private void postComment() {
        isCommented = true;
        mLikeComment.setVisibility(View.VISIBLE);
        mSharePostSubmit.setVisibility(View.GONE);
        try {
            // A display name such as "Ann Lee Roy" splits into ["Ann","Lee","Roy"], giving first
            // name "Ann" and last name " Lee Roy".
            String[] full_name = PrefHelper.getInstance().getValue("user_displayname").split(" ");

            String firstName = full_name[0];
            String lastName = getLastName(full_name);
            JSONObject timestamp = new JSONObject();
            // The placeholder has no unix time, so loadMoreComments will not use it as a cursor if
            // it ends up last.
            timestamp.put("time_since", "");

            JSONObject userJson = new JSONObject();
            userJson.put("first_name", firstName);
            userJson.put("last_name", lastName);
            userJson.put("profile_avatar", PrefHelper.getInstance().getValue("user_profile_pic"));

            JSONObject commentJSON = new JSONObject();
            // Runs of whitespace collapse to one space, so "  hi   there " becomes "hi there".
            String typedComment = mSharePostComment.getText().toString().trim().replaceAll("\\s+", " ");
            commentJSON.put("body", typedComment).put("user", userJson).put("created_at", timestamp);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("comment", commentJSON);

            Gson mGson = new Gson();
            CommunityPostDetailCommentsVo.Result mResult = mGson.fromJson(jsonObject.toString(), CommunityPostDetailCommentsVo.Result.class);
            // Marked local, so that a refresh never takes its missing time as the point to fetch from.
            mResult.getComment().setIsAddedLocally(true);
            mCommentsList.add(0, mResult.getComment());

        } catch (Exception e) {
            // If building the placeholder throws, the exception is only printed and the comment is
            // still sent below.
            e.printStackTrace();
        }
        mCommunityPostDetailAdapter.setCommentList(mCommentsList);

        // The text is read again here because the input is cleared only after the request is sent.
        String typedComment = mSharePostComment.getText().toString().trim().replaceAll("\\s+", " ");
        mCommentBody = typedComment;
        // A post opened from the user feed goes through UserFeedData's controller, otherwise
        // through CommunityPostData's; both report back to this fragment.
        if (mActivityPosition >= 0) {
            communityController = UserFeedData.getInstance().getCommunityController(this);
        } else {
            communityController = CommunityPostData.getInstance().getCommunityController(this);
        }
        communityController.postComment(mPostID, typedComment);
        mSharePostComment.setText("");
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Only the bottom pull direction triggers a refresh; other directions do nothing here.
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            onRefresh = true;
            loadUpdatedData();
        }
    }

    /**
     * Starting from index 0, finds the first comment that came from the server and has a creation
     * time, and asks for comments newer than its unix time. Placeholders are skipped so a local
     * comment without a server time never becomes the starting point. An empty list just stops the
     * spinner.
     */
    private void loadUpdatedData() {
        if (mCommentsList.size() > 0) {
            for (CommunityPostDetailCommentsVo.Result.CommentsList comment : mCommentsList) {
                if (!comment.isAddedLocally() && comment.getCreated_at() != null) {
                    mLatestTimestamp = comment.getCreated_at().getUnix_time();
                    CommunityController communityController = ControllerFactory.getCommunityController(this);
                    isUpdatedData = true;
                    communityController.getUpdatedCommentsList(mPostID, mLatestTimestamp);
                    break;
                }
            }

        } else {
            mPullToRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Joins every word after the first, each with a leading space: ["Ann"] gives "" and
     * ["Ann","Lee"] gives " Lee".
     */
    private String getLastName(String[] name) {
        String lastName = "";
        for (int i = 1; i < name.length; i++) {
            lastName = lastName + " " + name[i];
        }
        return lastName;
    }

    private void addLikes() {
        // The shared list's controller is used when it holds this post, otherwise a fresh
        // controller from ControllerFactory; both report back to this fragment.
        if(CommunityPostData.getInstance().getCommunityPosts().contains(mPost)){
            CommunityController mCommunityController = CommunityPostData.getInstance().getCommunityController(this);
            mCommunityController.addLikes(mPostID);
        }else{
            CommunityController mCommunityController = ControllerFactory.getCommunityController(this);
            mCommunityController.addLikes(mPostID);
        }
    }

    /**
     * Builds a new adapter around the same mCommentsList and usersList objects; it runs again when
     * the first comment page arrives so the adapter is rebuilt with content.
     */
    private void setCommentsAdapter() {
        mCommunityPostDetailAdapter = new CommunityPostDetailAdapter(getActivity(), mPost, mCommentsList, usersList, this);
        if(mCommunityPostDetailAdapter != null){
            mShareStatusCommentsList.setAdapter(mCommunityPostDetailAdapter);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            mShareStatusCommentsList.setLayoutManager(mLayoutManager);
        }
    }


    @Override
    protected void loadContent() {
        CommunityController communityController = ControllerFactory.getCommunityController(this);
        // A null cursor asks for the first page of PER_PAGE comments; the likers and view-count
        // requests go out in parallel, and each reply is handled by its class in
        // updateViewsOnSuccess.
        communityController.getCommentsList(mPostID, PER_PAGE, null);
        communityController.getUsersWhoLiked(Integer.parseInt(mPostID));
        communityController.incrementPostViewCount(mPost.getId());

    }

    @Override
    protected int initializeLayoutId() {
        return R.layout.fragment_status_update_detail;
    }

    @Override
    public boolean onBackPress() {
        return false;
    }

    @Override
    protected void updateViewsOnSuccess(Object object) {
        // Each liker is appended; if one's ecode matches the stored emp_id, ignoring case, the
        // like button shows as liked and is disabled.
        if (object instanceof LikesVO) {
            if (((LikesVO) object).getResults() != null && ((LikesVO) object).getResults().getUsers() != null) {
                if (((LikesVO) object).getResults() != null && ((LikesVO) object).getResults().getUsers() != null
                        && ((LikesVO) object).getResults().getUsers().length > 0) {
                    LikesVO.Result.Users[] users = ((LikesVO) object).getResults().getUsers();
                    String emp_id = PrefHelper.getInstance().getValue("emp_id");
                    for (int i = 0; i < users.length; i++) {
                        if (users[i].getEcode() != null && users[i].getEcode().equalsIgnoreCase(emp_id)) {
                            mLikeComment.setImageResource(R.drawable.ic_liked);
                            mLikeComment.setEnabled(false);
                        }
                        usersList.add(users[i]);
                    }
                    // An existing adapter gets the updated list; otherwise one is built, and it
                    // takes usersList by reference.
                    if (mCommunityPostDetailAdapter != null) {
                        mCommunityPostDetailAdapter.setUpdatedUsersLikedList(usersList);
                    } else {
                        setCommentsAdapter();
                    }
                }
            }

        } else if (object instanceof CommunityPostDetailCommentsVo) {
            // A comments reply has two shapes: getResults() with a page of comments (first load,
            // load-more or refresh), or getResult() with the single comment just posted.
            mPullToRefreshLayout.setRefreshing(false);
            if (((CommunityPostDetailCommentsVo) object).getResults() != null
                    && ((CommunityPostDetailCommentsVo) object).getResults().getComments() != null) {
                List<CommunityPostDetailCommentsVo.Result.CommentsList> commentsList = new ArrayList<>(Arrays.asList(((CommunityPostDetailCommentsVo) object).getResults().getComments()));
                // With nothing on the server and nothing local, the empty list is handed over so
                // the adapter can show an empty state.
                if (commentsList.size() <= 0 && mCommentsList.size() == 0) {
                    mCommunityPostDetailAdapter.setCommentList(commentsList);
                } else {
                    onRefresh = false;
                    isLoadMore = false;
                    // The total arrives as a string and is parsed; it becomes the post's comment
                    // count.
                    int totalResult = Integer.parseInt(((CommunityPostDetailCommentsVo) object).getResults().getTotal());

                    mPost.setComments_count(totalResult);
                    mCommunityPostDetailAdapter.setPostCommentCount(mPost);
                    if (commentsList.size() > 0) {
                        if (mCommentsList.size() > 0) {
                            // commonList holds the comments present both locally and in the page,
                            // compared with equals.
                            List<CommunityPostDetailCommentsVo.Result.CommentsList> commonList = new ArrayList<>(mCommentsList);
                            commonList.retainAll(commentsList);
                            // Refresh example: local [C5,C4,C3] and page [C7,C6,C5] drop C5
                            // locally and prepend the page, giving [C7,C6,C5,C4,C3].
                            if (isUpdatedData) {
                                isUpdatedData = false;
                                mCommentsList.removeAll(commonList);
                                mCommentsList.addAll(0, commentsList);
                            } else {
                                // Load-more example: local [C5,C4,C3] and page [C3,C2,C1] drop C3
                                // from the page and append the rest, giving [C5,C4,C3,C2,C1].
                                commentsList.removeAll(commonList);
                                mCommentsList.addAll(commentsList);
                            }
                            mCommunityPostDetailAdapter.setCommentList(mCommentsList);
                        } else {
                            mCommentsList.addAll(commentsList);
                            setCommentsAdapter();
                            mCommunityPostDetailAdapter.setCommentList(mCommentsList);
                        }
                        mCommunityPostDetailAdapter.setCommentTotal(totalResult);
                    } else {
                        isUpdatedData = false;
                    }

                    // Hides the previous-comments link once the loaded count reaches the total,
                    // for example 12 of 12; with 5 of 12 it stays visible, and this method never
                    // shows it again.
                    if (mPost.getComments_count() <= mCommentsList.size()) {
                        feed_details_previous_comments_view.setVisibility(View.GONE);
                    }
                }
            } else if (((CommunityPostDetailCommentsVo) object).getResult() != null
                    && ((CommunityPostDetailCommentsVo) object).getResult().getComment() != null) {
                // Reply to postComment: the comment reached the server.
                isCommented = false;
                if (object != null
                        && ((CommunityPostDetailCommentsVo) object).getResult().getComment() != null) {
                    int position = CommunityPostData.getInstance().getCommunityPosts().indexOf(mPost);
                    //for posts from User Feed
                    if (mActivityPosition >= 0) {
                        mPost.setComments_count(mPost.getComments_count() + 1);
                    } else if (position >= 0) {
                        mPost = CommunityPostData.getInstance().getCommunityPosts().get(position);
                        onRefresh = true;
                        loadUpdatedData();

                    } else {
                        // for posts from Community Home Screen
                        mPost.setComments_count(mPost.getComments_count() + 1);
                    }
                    ((CommunityPostDetailCommentsVo) object).getResult().getComment().setIsAddedLocally(true);
                    CommunityPostDetailCommentsVo result = ((CommunityPostDetailCommentsVo) object);
                    // Index 0 must still hold the placeholder from postComment; the server's copy
                    // replaces it and is marked local so loadUpdatedData also skips it.
                    mCommentsList.set(0, result.getResult().getComment());

                    if (mCommunityPostDetailAdapter != null) {
                        mCommunityPostDetailAdapter.setPostCommentCount(mPost);
                    }
                    mCommunityPostDetailAdapter.setCommentList(mCommentsList);
                }
            }

        } else if (object instanceof CommunityLikeVO) {
            // The current user is shown among the likers right away, without reloading the list.
            addLikesImageView();
            int position = CommunityPostData.getInstance().getCommunityPosts().indexOf(mPost);
            if (position >= 0) {
                // MainActivity is told the post's position in the shared list; here the post is
                // re-read from that list and its likes count is copied into the user-feed entry.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).setPosition(position);
                }
                mPost = CommunityPostData.getInstance().getCommunityPosts().get(position);
                if (mActivityPosition >= 0) {
                    UserFeedData.getInstance().getUserFeed().get(mActivityPosition).getDetails().setLikes_count(mPost.getLikes_count());
                    UserFeedData.getInstance().getUserFeed().get(mActivityPosition).getDetails().setHas_liked(true);
                    UserFeedData.getInstance().getUserFeed().get(mActivityPosition).getDetails().setCan_like(false);
                }

            } else {
                // A post outside the shared list is updated by hand: liked flags set, the
                // user-feed count raised by one, and the post handed to MainActivity.
                mPost.setHas_liked(true);
                mPost.setCan_like(false);
                if (mActivityPosition >= 0) {
                    UserFeedData.getInstance().getUserFeed().get(mActivityPosition).getDetails().setLikes_count(mPost.getLikes_count() + 1);
                    UserFeedData.getInstance().getUserFeed().get(mActivityPosition).getDetails().setHas_liked(true);
                    UserFeedData.getInstance().getUserFeed().get(mActivityPosition).getDetails().setCan_like(false);
                }
                ((MainActivity) getActivity()).setUpdatedPost(mPost);
            }
            mLikeComment.setEnabled(false);
            mLikeComment.setAlpha(1.0f);
            mLikeComment.setImageResource(R.drawable.ic_liked);
        } else if (object instanceof PostViewVO) {
            if (mActivityPosition >= 0) {
                // The returned view count is written to the user-feed entry, or to the community
                // list at the index captured on start-up when that index is not -1.
                UserFeedData.getInstance().getUserFeed().get(mActivityPosition).getDetails().getPost().setViews_count(((PostViewVO) object).getPost().getViews_count());
            } else if (index >= 0) {
                CommunityPostData.getInstance().getCommunityPosts().get(index).setViews_count(((PostViewVO) object).getPost().getViews_count());
            }
            mCommunityPostDetailAdapter.setViewCount(((PostViewVO) object).getPost().getViews_count());
            mCommunityPostDetailAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Builds the current user as a liker from stored profile values, using the same JSON-to-Gson
     * route as the comment placeholder, and inserts it at index 0.
     */
    private void addLikesImageView() {
        String
                firstName;
        JSONObject userJson = new JSONObject();
        JSONObject commentJSON = new JSONObject();
        String[] full_name = PrefHelper.getInstance().getValue("user_displayname").split(" ");
        firstName = full_name[0];
        String lastName = getLastName(full_name);
        try {
            userJson.put("profile_avatar", PrefHelper.getInstance().getValue("user_profile_pic"));
            userJson.put("login", PrefHelper.getInstance().getValue("userName"));
            userJson.put("first_name", firstName);
            userJson.put("title", PrefHelper.getInstance().getValue("user_designation"));
            userJson.put("last_name", lastName);
            commentJSON.put("user", userJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Gson mGson = new Gson();
        LikesVO.Result mResult = mGson.fromJson(commentJSON.toString(), LikesVO.Result.class);
        LikesVO.Result.Users users = mResult.getUser();
        usersList.add(0, users);
        mCommunityPostDetailAdapter.setUserLikedList(usersList);
    }

    @Override
    protected void updateViewsOnFailure(app.ixnevel.com.glo.Error.Error error) {
        // Failures are handled by the failed request's class name: no-network errors first, then
        // other errors.
        if (error != null && error.getErrorCode() == Error.ERR_NO_NETWORK) {
            if (error.getErrorClass().equalsIgnoreCase("LikesVO")) {
                CommonUtils.showSnackBar(this, getFragmentView().findViewById(R.id.coordinator_View),
                        getResources().getString(R.string.network_unavailable), error.getErrorClass());
            } else if (error.getErrorClass().equalsIgnoreCase("CommunityLikeVO")) {
                // A like that failed to send re-enables the button and undoes the dimming from the
                // click.
                mLikeComment.setEnabled(true);
                mLikeComment.setAlpha(1f);
            } else if (error.getErrorClass().equalsIgnoreCase("CommunityPostDetailCommentsVo")) {
                if (isUpdatedData) {
                    isUpdatedData = false;
                }
                // A failed refresh or load-more stops the spinner and shows a toast; a failed
                // first load or post shows a snackbar instead.
                if ((isLoadMore || onRefresh) && !isCommented) {
                    mPullToRefreshLayout.setRefreshing(false);
                    CommonUtils.showToast(getResources().getString(R.string.network_unavailable), Toast.LENGTH_LONG);
                } else {
                    CommonUtils.showSnackBar(this, getFragmentView().findViewById(R.id.coordinator_View),
                            getResources().getString(R.string.network_unavailable), error.getErrorClass());
                }
                // A failed post marks the placeholder at index 0 as unsuccessful so the adapter
                // can show it as unsent.
                if (isCommented && mCommentsList.size() > 0) {
                    CommunityPostDetailCommentsVo.Result.CommentsList pendingComment = mCommentsList.get(0);
                    pendingComment.setPostUnsuccessful(true);
                    mCommentsList.set(0, pendingComment);
                    mCommunityPostDetailAdapter.notifyDataSetChanged();
                }
            }
        }
        else if (!error.getErrorClass().equalsIgnoreCase("CommunityPostDetailCommentsVo") && !error.getErrorClass().equalsIgnoreCase("LikesVO")) {
            CommonUtils.showToast(getResources().getString(R.string.datafailure), Toast.LENGTH_LONG);
        } else {
            // Other errors on comments or likers stop the spinner, show a snackbar and mark any
            // pending comment as unsent.
            mPullToRefreshLayout.setRefreshing(false);
            CommonUtils.showSnackBar(this, getFragmentView().findViewById(R.id.coordinator_View),
                    getResources().getString(R.string.datafailure), error.getErrorClass());
            if (isCommented && mCommentsList.size() > 0) {
                CommunityPostDetailCommentsVo.Result.CommentsList pendingComment = mCommentsList.get(0);
                pendingComment.setPostUnsuccessful(true);
                mCommentsList.set(0, pendingComment);
                mCommunityPostDetailAdapter.notifyDataSetChanged();
            }
        }
    }

    private void showSnackBarWithoutAction(String msg) {
        Snackbar snackbar = Snackbar.make(getFragmentView().findViewById(R.id.coordinator_View), msg, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    /**
     * Casts the host to MainActivity, so the fragment must run inside that activity; shows the up
     * arrow with an empty title.
     */
    public void setupToolbarLayout() {
        Toolbar toolbar = (Toolbar) getFragmentView().findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        final ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(null);
        }
    }

    @Override
    public void loadMoreComments() {
        CommunityController communityController = ControllerFactory.getCommunityController(this);
        // Uses the last comment's unix time as the cursor for the next page; with no comments, or
        // when the last one has no server time, such as a lone placeholder, nothing is requested.
        if (mCommentsList.size() - 1 >= 0 && mCommentsList.get(mCommentsList.size() - 1).getCreated_at() != null
                && mCommentsList.get(mCommentsList.size() - 1).getCreated_at().getUnix_time() != null) {
            isLoadMore = true;
            communityController.getCommentsList(mPostID, PER_PAGE, mCommentsList.get(mCommentsList.size() - 1).getCreated_at().getUnix_time());
        }
    }

    @Override
    public void loadUserProfileScreen(int position) {
        // position indexes usersList, the same list the adapter shows.
        launchUserProfileScreen(usersList.get(position));
    }

    @Override
    public void attachLikesDetailFragment() {
        Intent likesfragment = new Intent(getActivity(), MainActivity.class);
        likesfragment.putExtra("launch_fragment_key", FragmentOnScreen.COMMUNITY_LIKE_MEMBERS);
        // Passes the whole likers list to a new MainActivity that opens the likes screen.
        likesfragment.putExtra("users_who_liked", usersList);
        startActivity(likesfragment);
    }

    @Override
    public void attachFixedView(boolean state) {
    }

    public void launchUserProfileScreen(LikesVO.Result.Users user) {
        Bundle bundle = new Bundle();
        // The profile screen reads these values from a nested bundle under "user_feed_key".
        bundle.putBoolean("isComingFromUserFeed", true);
        bundle.putString("user_login", user.getLogin());
        bundle.putString("user_id", user.getId());
        Intent myProfileActivity = new Intent(getActivity(), MainActivity.class);
        myProfileActivity.putExtra("launch_fragment_key", FragmentOnScreen.MY_PROFILE);
        myProfileActivity.putExtra("user_feed_key", bundle);
        startActivity(myProfileActivity);
    }

    @Override
    public void onNetworkChanged(String className) {
        // When the network returns, a likers or comments failure reloads everything through
        // loadContent, except that a pending comment is resent from mCommentBody through the same
        // controller choice as postComment.
        if (className.equalsIgnoreCase("LikesVO")) {
            loadContent();
        } else if (className.equalsIgnoreCase("CommunityPostDetailCommentsVo")) {
            if (!isCommented) {
                loadContent();
            } else {
                if (mActivityPosition >= 0) {
                    communityController = UserFeedData.getInstance().getCommunityController(this);
                    CommunityPostData.getInstance().getCommunityController(this);
                } else {
                    communityController = CommunityPostData.getInstance().getCommunityController(this);
                }
                communityController.postComment(mPostID, mCommentBody);
            }
        }
    }

}
