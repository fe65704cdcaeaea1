package app.ixnevel.com.glo.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import app.ixnevel.com.glo.Error.Error;
import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.app.ConstantValues;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.common.utils.PrefHelper;
import app.ixnevel.com.glo.common.utils.UserFeedData;
import app.ixnevel.com.glo.framework.controller.ControllerFactory;
import app.ixnevel.com.glo.framework.iface.CustomItemClickListener;
import app.ixnevel.com.glo.framework.iface.IFeedDetailsListener;
import app.ixnevel.com.glo.framework.iface.NetworkCallback;
import app.ixnevel.com.glo.view.FontUtility.ActionEditText;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.adapter.CommunityActivityDetailAdapter;
import app.ixnevel.com.glo.view.model.vo.CommentsVO;
import app.ixnevel.com.glo.view.model.vo.CommunityActivityVO;
import app.ixnevel.com.glo.view.model.vo.MyCommunityVO;
import app.ixnevel.com.glo.view.model.vo.UserFeedVO;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Detail screen of a community activity from the home feed (MainActivity mode
 * COMMUNITY_DETAIL_ACTIVITY): the activity, its community, a join row for non-members and the
 * comments, with a box to add one. It follows StatusUpdateDetailFragment without the likes.
 */
public class CommunityActivityDetailFragment extends BaseFragment implements CustomItemClickListener,
        IFeedDetailsListener, NetworkCallback {

    private static final int PER_PAGE = 5;
    private RecyclerView mCommentsView;
    private View mLoader;
    private ActionEditText mCommentBox;
    private CommunityActivityDetailAdapter mAdapter;
    private ArrayList<CommentsVO.Result.CommentsList> mCommentList = new ArrayList<>();
    private UserFeedVO.Results.Activities mActivity;
    private int mPosition;
    private boolean mIsCommentClick;
    private String mEnteredComment = "";

    @Override
    protected int initializeLayoutId() {
        return R.layout.fragment_community_activity_detail;
    }

    @Override
    protected void initializeAttributes() {
        // Resizing keeps the comment box above the soft keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setupToolbarLayout();
        Bundle bundle = getArguments();
        mPosition = bundle.getInt(ConstantValues.POSITION, -1);
        mIsCommentClick = bundle.getBoolean(ConstantValues.ISCOMMENT);
        mActivity = (UserFeedVO.Results.Activities) bundle.getSerializable(ConstantValues.COMMUNITY_DATA);
        // The feed's own object is preferred to the serialized copy, so comment counts and
        // membership changed here show in the home feed on return.
        if (mPosition >= 0 && mPosition < UserFeedData.getInstance().getUserFeed().size()) {
            mActivity = UserFeedData.getInstance().getUserFeed().get(mPosition);
        }
    }

    @Override
    protected void initializeViews(Bundle savedInstanceState) {
        mCommentsView = (RecyclerView) getFragmentView().findViewById(R.id.comments_status_LV);
        mLoader = getFragmentView().findViewById(R.id.comments_details_loader);
        mCommentBox = (ActionEditText) getFragmentView().findViewById(R.id.comments_submit_ET);
        mCommentBox.setFilters(new InputFilter[]{CommonUtils.EMOJI_FILTER});
        // Opened through the feed's comment action, so the box gets focus and the keyboard.
        if (mIsCommentClick) {
            mCommentBox.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mCommentBox, InputMethodManager.SHOW_IMPLICIT);
        }
        final ImageView submit = (ImageView) getFragmentView().findViewById(R.id.comments_post_IV);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mCommentBox.getText().toString().trim())) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mCommentBox.getWindowToken(), 0);
                    postComment();
                } else {
                    CommonUtils.showToast("Comment can't be blank", Toast.LENGTH_SHORT);
                }
            }
        });
        mAdapter = new CommunityActivityDetailAdapter(this, this, this, mPosition, mCommentList, mPosition, mActivity, getActivity());
        mCommentsView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mCommentsView.setAdapter(mAdapter);
    }

    @Override
    protected void loadContent() {
        // A null cursor asks for the newest page.
        ControllerFactory.getUserFeedController(this).getCommentsList(Integer.toString(mActivity.getId()), PER_PAGE, null);
    }

    /**
     * Puts the typed comment at the head of the list right away, built from the saved display
     * name and avatar, then sends it. The reply replaces the head entry; a failure flags it.
     */
    private void postComment() {
        mEnteredComment = mCommentBox.getText().toString().trim().replaceAll("\\s+", " ");
        try {
            String[] fullName = PrefHelper.getInstance().getValue("user_displayname").split(" ");
            String lastName = "";
            for (int i = 1; i < fullName.length; i++) {
                lastName = lastName + " " + fullName[i];
            }
            JSONObject user = new JSONObject();
            user.put("first_name", fullName[0]);
            user.put("last_name", lastName);
            user.put("profile_avatar", PrefHelper.getInstance().getValue("user_profile_pic"));
            JSONObject comment = new JSONObject().put("body", mEnteredComment).put("user", user);
            CommentsVO.Result.Results local = new Gson().fromJson(new JSONObject().put("comment", comment).toString(),
                    CommentsVO.Result.Results.class);
            mCommentList.add(0, local.getComment());
            showComments();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent through the shared feed holder, which moves the commented activity to the feed top.
        UserFeedData.getInstance().getUserFeedController(this).postComment(Integer.toString(mActivity.getId()), mEnteredComment);
        mCommentBox.setText("");
    }

    private void showComments() {
        mAdapter.setCommentTotal(mActivity.getDetails().getComments_count());
        mAdapter.setCommentList(mCommentList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Tells MainActivity where the activity now sits in the feed, for the result it returns.
     */
    private void updatePosition() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setPosition(UserFeedData.getInstance().getUserFeed().indexOf(mActivity));
        }
    }

    @Override
    protected void updateViewsOnSuccess(Object object) {
        if (object instanceof CommentsVO) {
            mLoader.setVisibility(View.GONE);
            CommentsVO.Result results = ((CommentsVO) object).getResults();
            if (results != null && results.getComments() != null) {
                // Pages are newest first; an older page goes at the end, less what is shown.
                List<CommentsVO.Result.CommentsList> page = new ArrayList<>(Arrays.asList(results.getComments()));
                page.removeAll(mCommentList);
                mCommentList.addAll(page);
                mActivity.getDetails().setComments_count(Integer.parseInt(results.getTotal()));
            } else {
                mActivity.getDetails().setComments_count(0);
            }
            showComments();
        } else if (object instanceof CommentsVO.Result) {
            CommentsVO.Result result = (CommentsVO.Result) object;
            if (result.getResult() != null && result.getResult().getComment() != null && mCommentList.size() > 0) {
                result.getResult().getComment().setAddedLocally(true);
                mCommentList.set(0, result.getResult().getComment());
                mActivity.getDetails().setComments_count(mActivity.getDetails().getComments_count() + 1);
                showComments();
                updatePosition();
            }
        } else if (object instanceof CommunityActivityVO) {
            CommunityActivityVO response = (CommunityActivityVO) object;
            if (response.getSuccess() == null && response.getError() == null && response.getActivity() != null) {
                CommonUtils.showToast("Community Joined Successfully", Toast.LENGTH_SHORT);
                MyCommunityVO.Results.Communities community = mActivity.getDetails().getCommunity();
                community.setIs_member(true);
                // Every feed item of the same community shows the new membership too.
                for (UserFeedVO.Results.Activities activity : UserFeedData.getInstance().getUserFeed()) {
                    if (activity != null && activity.getDetails().getCommunity() != null
                            && activity.getDetails().getCommunity().getId() == community.getId()) {
                        activity.getDetails().getCommunity().setIs_member(true);
                    }
                }
                mAdapter.setActivity(mActivity);
                mAdapter.notifyDataSetChanged();
                updatePosition();
            } else if (response.getError() != null) {
                CommonUtils.showToast(response.getError(), Toast.LENGTH_SHORT);
            } else {
                CommonUtils.showToast(getString(R.string.datafailure), Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    protected void updateViewsOnFailure(app.ixnevel.com.glo.Error.Error error) {
        mLoader.setVisibility(View.GONE);
        String message = getString(error.getErrorCode() == Error.ERR_NO_NETWORK ? R.string.network_unavailable
                : error.getErrorCode() == Error.ERR_NETWORK_TIMEOUT ? R.string.timeout_error : R.string.datafailure);
        if (error.getErrorClass().equalsIgnoreCase("Result") && mCommentList.size() > 0) {
            // The head entry is the comment that failed; its row now offers to remove it.
            mCommentList.get(0).setPostUnsuccessful(true);
            mAdapter.notifyDataSetChanged();
        }
        if (error.getErrorCode() == Error.ERR_NO_NETWORK && (error.getErrorClass().equalsIgnoreCase("Result")
                || error.getErrorClass().equalsIgnoreCase("CommentsVO"))) {
            CommonUtils.showSnackBar(this, getFragmentView().findViewById(R.id.coordinator_View), message, error.getErrorClass());
        } else {
            CommonUtils.showToast(message, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Retries after the network returns: the comment page, or the comment that failed.
     */
    @Override
    public void onNetworkChanged(String className) {
        if (className.equalsIgnoreCase("CommentsVO")) {
            loadContent();
        } else if (className.equalsIgnoreCase("Result") && mCommentList.size() > 0) {
            mCommentList.get(0).setPostUnsuccessful(false);
            mAdapter.notifyDataSetChanged();
            UserFeedData.getInstance().getUserFeedController(this).postComment(Integer.toString(mActivity.getId()), mEnteredComment);
        }
    }

    /**
     * The join row was tapped; only non-members see it.
     */
    @Override
    public void onItemClick(View view, int position) {
        CommonUtils.showProgressDialog(ConstantValues.PROGRESS_DIALOG_DEFAULT, false, false, false, getActivity());
        UserFeedData.getInstance().getCommunityController(this).joinCommunity(mActivity.getDetails().getCommunity().getId());
    }

    /**
     * Result 5 of the community screen opened from the header's community link carries the
     * community as it is now (joined or left).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ConstantValues.DETAILS_COMMUNITY_RESPONSE_CODE && data != null
                && data.getSerializableExtra(ConstantValues.COMMUNITY) != null) {
            mActivity.getDetails().setCommunity((MyCommunityVO.Results.Communities) data.getSerializableExtra(ConstantValues.COMMUNITY));
            mAdapter.setActivity(mActivity);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks for the page older than the oldest comment shown. Nothing is asked while that comment
     * is a local one without a time.
     */
    @Override
    public void loadMoreComments() {
        if (mCommentList.size() > 0 && mCommentList.get(mCommentList.size() - 1).getCreated_at() != null) {
            ControllerFactory.getUserFeedController(this).getCommentsList(Integer.toString(mActivity.getId()), PER_PAGE,
                    mCommentList.get(mCommentList.size() - 1).getCreated_at().getUnix_time());
        }
    }

    /**
     * This screen has no likes, so there is no likes screen to open.
     */
    @Override
    public void attachLikesDetailFragment() {
    }

    /**
     * The previous-comments prompt is a row of the list here, not a fixed view.
     */
    @Override
    public void attachFixedView(boolean state) {
    }

    /**
     * There is no likers list here to pick a profile from.
     */
    @Override
    public void loadUserProfileScreen(int position) {
    }

    @Override
    public boolean onBackPress() {
        return false;
    }

    /**
     * Makes the screen's own toolbar the MainActivity action bar, with Up.
     */
    public void setupToolbarLayout() {
        Toolbar toolbar = (Toolbar) getFragmentView().findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(null);
        }
    }
}
