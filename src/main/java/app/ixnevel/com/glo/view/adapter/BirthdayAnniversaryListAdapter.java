/*
 * RecyclerView adapter that shows a date header followed by one row per colleague taken from a
 * birthday or anniversary result, where each row can open an inline comment box and post a wish
 * through the owning fragment. The user list is filled lazily inside getItemCount on the first
 * call and grows later through addPaginatedItem, so adapter position p maps to list index p - 1.
 * Rows keep their open-box state and draft text on the user objects (comment_visible and message),
 * which lets recycled views restore them on rebind. mLastPosition records the last opened row so
 * that opening another row closes it first.
 */
package app.ixnevel.com.glo.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.utility.FragmentOnScreen;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.common.utils.LoadImageHelper;
import app.ixnevel.com.glo.view.FontUtility.RalewayBoldButton;
import app.ixnevel.com.glo.view.FontUtility.RalewayBoldTextView;
import app.ixnevel.com.glo.view.FontUtility.RalewayLightTextView;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularEditText;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularTextView;
import app.ixnevel.com.glo.view.activities.CircularImageView;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.fragment.BaseFragment;
import app.ixnevel.com.glo.view.fragment.BirthdayAnniversaryFragment;
import app.ixnevel.com.glo.view.fragment.ServiceAnniversaryFragment;
import app.ixnevel.com.glo.view.fragment.WeddingAnniversaryFragment;
import app.ixnevel.com.glo.view.model.vo.AnniversaryVO;
import app.ixnevel.com.glo.view.model.vo.BirthdayVO;
import app.ixnevel.com.glo.view.model.vo.ColleaguesUsersVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BirthdayAnniversaryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows shown below the header, where list index i is adapter position i + 1; it starts empty
     * and is filled by getItemCount and addPaginatedItem.
     */
    private List<ColleaguesUsersVO.Users> mUserList;
    /**
     * Either a BirthdayVO or, in every other case, treated as an AnniversaryVO: getItemCount and
     * the post handler cast it without a further check.
     */
    private Object mBirthdayAnniversaryResult;
    /**
     * Owning fragment, whose concrete class decides which showNoResultFound and postComment are
     * called; its activity also supplies the input method service and starts the profile screen.
     */
    private BaseFragment mFragment;
    /**
     * Only position 0 gets VIEW_HEADER; every other position gets this type.
     */
    private static final int TYPE_ITEM = 1;
    private static final int VIEW_HEADER = 0;
    /**
     * Read only to compute the remaining-characters counter shown under the comment field.
     */
    private int mCommentCharLimit = 500;
    private String commentData;
    /**
     * Index into mUserList of the row whose comment box was last opened by a row tap, or -1 before
     * any row has been opened.
     */
    private int mLastPosition = -1;

    /**
     * Chooses the header image in HeaderViewHolder.updateView.
     */
    private FragmentOnScreen mFragmentOnScreen;


    /**
     * The three constructors differ only in the fragment type, which fixes later casts; none of
     * them reads the result, so users are copied only when getItemCount first runs.
     */
    public BirthdayAnniversaryListAdapter(BirthdayAnniversaryFragment fragment, Object item,
                                          FragmentOnScreen fragmentOnScreen) {
        mUserList = new ArrayList<>();
        mBirthdayAnniversaryResult = item;
        mFragmentOnScreen = fragmentOnScreen;
        mFragment = fragment;
    }

    public BirthdayAnniversaryListAdapter(ServiceAnniversaryFragment fragment, Object item,
                                          FragmentOnScreen fragmentOnScreen) {
        mUserList = new ArrayList<>();
        mBirthdayAnniversaryResult = item;
        mFragmentOnScreen = fragmentOnScreen;
        mFragment = fragment;
    }

    public BirthdayAnniversaryListAdapter(WeddingAnniversaryFragment fragment, Object item,
                                          FragmentOnScreen fragmentOnScreen) {
        mUserList = new ArrayList<>();
        mBirthdayAnniversaryResult = item;
        mFragmentOnScreen = fragmentOnScreen;
        mFragment = fragment;
    }


    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the returned view itself; the layout
        // chosen here must match the holder class checked in onBindViewHolder.
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == VIEW_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                            .birthday_header,
                    parent, false);
            holder = new HeaderViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                            .birthday_list_item,
                    parent, false);
            holder = new ViewHolder(view);
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, which lines up with getItemViewType, so position 0 always
        // reaches the header branch.
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.updateView();
        }else{
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.updateView(position);
        }
    }

    // Position 0 is the date header, so user rows are offset by one.
    @Override
    public int getItemCount() {
        // This count has side effects: with null results it tells the fragment to show its
        // no-result state and returns 0, so not even the header is drawn.
        if (mBirthdayAnniversaryResult instanceof BirthdayVO) {
            if (((BirthdayVO) mBirthdayAnniversaryResult).getResults() == null) {
                ((BirthdayAnniversaryFragment) mFragment).showNoResultFound(true);
                return 0;
            } else {
                // The copy runs only while the list is empty, so the repeated calls RecyclerView
                // makes do not duplicate users; 5 users give a count of 6 with the header.
                if (mUserList.size() < 1) {
                    mUserList.addAll(Arrays.asList(((BirthdayVO) mBirthdayAnniversaryResult).getResults()
                            .getColleagues().getUser()));
                }
                return mUserList.size() + 1;
            }
        } else {
            // Any fragment here that is not a ServiceAnniversaryFragment is cast to
            // WeddingAnniversaryFragment.
            if (((AnniversaryVO) mBirthdayAnniversaryResult).getResults() == null) {
                if (mFragment instanceof ServiceAnniversaryFragment) {
                    ((ServiceAnniversaryFragment) mFragment).showNoResultFound(true);
                } else {
                    ((WeddingAnniversaryFragment) mFragment).showNoResultFound(true);
                }
                return 0;
            } else {
                if (mUserList.size() < 1) {
                    mUserList.addAll(Arrays.asList(((AnniversaryVO) mBirthdayAnniversaryResult).getResults()
                            .getColleagues().getUser()));
                }
                return mUserList.size() + 1;
            }
        }
    }


    /**
     * Opens MainActivity on its MY_PROFILE fragment, passing the user's login and id in a bundle
     * under user_feed_key together with the isComingFromUserFeed flag.
     */
    public void launchProfileScreen(ColleaguesUsersVO.Users user) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isComingFromUserFeed", true);
        bundle.putString("user_login", user.getLogin());
        bundle.putString("user_id", user.getId());
        final Intent myProfileActivity = new Intent(mFragment.getActivity(), MainActivity.class);
        myProfileActivity.putExtra("launch_fragment_key", FragmentOnScreen.MY_PROFILE);
        myProfileActivity.putExtra("user_feed_key", bundle);
        mFragment.getActivity().startActivity(myProfileActivity);
    }


    /**
     * One colleague row holding the name, avatar, years-completed text and an inline comment box
     * that a tap on the row opens.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final View mView;
        private final RalewayRegularTextView mTitleView;
        private final CircularImageView mContentImage;
        private final ImageView mSendComment;
        private final LinearLayout mCommentBox;
        private final RalewayBoldButton mPostComment;
        private final RalewayBoldTextView mCancel;
        private final RalewayRegularEditText mComment;
        private final RelativeLayout mWrapper;
        private final RalewayBoldTextView mNoofCommentTxt;
        private final RalewayBoldTextView mNoOfYrsCompletedTxt;
        private final RalewayRegularTextView mCompletedTxt;
        /**
         * Kept so that the next bind can remove this watcher before it adds a new one.
         */
        private TextWatcher mCommentWatcher;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mTitleView = (RalewayRegularTextView) view.findViewById(R.id.txtName);
            mContentImage = (CircularImageView) view.findViewById(R.id.contentImg);
            mSendComment = (ImageView) view.findViewById(R.id.imgSendWish);
            mCommentBox = (LinearLayout) view.findViewById(R.id.commentBox);
            mPostComment = (RalewayBoldButton) view.findViewById(R.id.btPost);
            mWrapper = (RelativeLayout) view.findViewById(R.id.item_wrapper);
            mCancel = (RalewayBoldTextView) view.findViewById(R.id.txtCancel);
            mComment = (RalewayRegularEditText) view.findViewById(R.id.etComment);
            mNoofCommentTxt = (RalewayBoldTextView) view.findViewById(R.id.txtNofComments);
            mNoOfYrsCompletedTxt = (RalewayBoldTextView) view.findViewById(R.id.txtNoOfYrs);
            mCompletedTxt = (RalewayRegularTextView) view.findViewById(R.id.txtYrsCompleted);


        }

        public void updateView(final int position) {

            // Subtracting one skips the header; position 3 reads list index 2.
            final ColleaguesUsersVO.Users user = mUserList.get(position - 1);
            // A null user hides the view but keeps its slot in the count.
            if (user != null) {
                mView.setVisibility(View.VISIBLE);

                String firstName = (user.getFirst_name() != null ? user.getFirst_name() : "");
                String lastName = (user.getLast_name() != null ? user.getLast_name() : "");
                mTitleView.setText(firstName + " " + lastName);
                // The years text comes from the activity post title through chained getters, so
                // every link in that chain must be non-null.
                String numYrs = user.getActivity().getDetails().getPost().getTitle();

                if (numYrs != null && numYrs.contains("completed")) {
                    mCompletedTxt.setVisibility(View.VISIBLE);
                    mNoOfYrsCompletedTxt.setVisibility(View.VISIBLE);
                    // The title is split at the word completed and the part after it is shown;
                    // "Has completed 5 years" gives " 5 years".
                    String[] yrsCompletiontxt = numYrs.split("completed");
                    mNoOfYrsCompletedTxt.setText(yrsCompletiontxt[1]);
                } else {
                    mCompletedTxt.setVisibility(View.GONE);
                    mNoOfYrsCompletedTxt.setVisibility(View.GONE);
                }

                LoadImageHelper.getInstance().loadImage(user.getSmall_avatar(), mContentImage,
                        0, 0);

                mContentImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        launchProfileScreen(user);
                    }
                });

                // The EditText carries the activity id, the comment box and the send icon as tags,
                // so the post handler reads the views of the current bind.
                mComment.setTag(R.id.etComment, user.getActivity().getId());
                mComment.setTag(R.id.commentBox, mCommentBox);
                mComment.setTag(R.id.imgSendWish, mSendComment);
                // The list index is stored on the send icon, and the row, cancel and watcher
                // handlers read it at event time instead of a captured position.
                mSendComment.setTag(position - 1);

                // An open box is restored on rebind along with any saved draft longer than one
                // character; a closed row clears both the field and the saved draft.
                if (user.isComment_visible()) {
                    mCommentBox.setVisibility(View.VISIBLE);
                    if (!(user.getMessage() == null || user.getMessage().length() <= 1)) {
                        mComment.setText(user.getMessage());
                    }
                    mSendComment.setVisibility(View.INVISIBLE);
                } else {

                    mCommentBox.setVisibility(View.GONE);
                    mComment.setText("");
                    user.setMessage("");
                    mSendComment.setVisibility(View.VISIBLE);
                }


                mWrapper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closes the previously opened row by clearing its flag and rebinding its
                        // adapter position, which is one more than its list index.
                        if (mLastPosition > -1) {
                            mUserList.get(mLastPosition).setComment_visible(false);
                            notifyItemChanged(mLastPosition + 1);
                        }
                        // Marks this row open so that a rebind keeps the box visible, then records
                        // it as the last opened row.
                        mUserList.get((Integer) mSendComment.getTag()).setComment_visible(true);
                        mLastPosition = (Integer) mSendComment.getTag();
                        mCommentBox.setVisibility(View.VISIBLE);
                        mSendComment.setVisibility(View.INVISIBLE);
                        // Gives the field focus before asking for the soft keyboard, which
                        // SHOW_IMPLICIT shows for the focused view.
                        mComment.requestFocus();
                        mComment.setFocusable(true);
                        InputMethodManager imm = (InputMethodManager) mFragment.getActivity()
                                .getSystemService(Context
                                        .INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mComment, InputMethodManager.SHOW_IMPLICIT);
                    }
                });

                mCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel closes this row only: it clears the flag and the draft, hides the
                        // box, shows the send icon again and hides the keyboard.
                        mUserList.get((Integer) mSendComment.getTag()).setComment_visible(false);

                        mComment.setText("");
                        user.setMessage("");
                        mCommentBox.setVisibility(View.GONE);
                        mSendComment.setVisibility(View.VISIBLE);
                        InputMethodManager imm = (InputMethodManager) mFragment.getActivity()
                                .getSystemService(Context
                                        .INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mComment.getWindowToken(), 0);
                    }
                });

                mPostComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only exactly empty text is skipped here, while the watcher disables the
                        // button for whitespace-only text.
                        if (!mComment.getText().toString().equals("")) {
                            InputMethodManager mgr = (InputMethodManager) mFragment.getActivity()
                                    .getSystemService(Context
                                            .INPUT_METHOD_SERVICE);
                            mgr.hideSoftInputFromWindow(mPostComment.getWindowToken(), 0);
                            // Hands the text, the activity id from the tag, the comment box and
                            // the send icon to the fragment type that matches the result, so the
                            // fragment can update those views after posting.
                            if (mBirthdayAnniversaryResult instanceof BirthdayVO) {
                                ((BirthdayAnniversaryFragment) mFragment).postComment(mComment.getText().toString(),
                                        mComment.getTag(R.id.etComment).toString(),
                                        (LinearLayout) mComment.getTag(R.id.commentBox),
                                        (ImageView) mComment.getTag(R.id.imgSendWish)
                                );
                            } else {
                                if (mFragment instanceof ServiceAnniversaryFragment) {
                                    ((ServiceAnniversaryFragment) mFragment).postComment(mComment.getText().toString(),
                                            mComment.getTag(R.id.etComment).toString(),
                                            (LinearLayout) mComment.getTag(R.id.commentBox),
                                            (ImageView) mComment.getTag(R.id.imgSendWish)
                                    );
                                } else if (mFragment instanceof WeddingAnniversaryFragment) {
                                    ((WeddingAnniversaryFragment) mFragment).postComment(mComment.getText().toString(),
                                            mComment.getTag(R.id.etComment).toString(),
                                            (LinearLayout) mComment.getTag(R.id.commentBox),
                                            (ImageView) mComment.getTag(R.id.imgSendWish)
                                    );
                                }
                            }
                            // After the hand-off the field and the stored draft are cleared, and
                            // the box is left open for the fragment to handle.
                            mComment.setText("");
                            user.setMessage("");
                        }
                    }
                });

                // One watcher per view: the one of the previous bind goes. It writes to the user
                // the view shows now, read from the tag like the click listeners.
                mComment.removeTextChangedListener(mCommentWatcher);
                mComment.addTextChangedListener(mCommentWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        // Blank or whitespace-only text disables Post, fades its colour and resets
                        // the counter to the full limit; other text enables it and saves the draft
                        // on the user so it survives recycling.
                        if (TextUtils.isEmpty(mComment.getText().toString().trim())) {
                            mPostComment.setBackgroundColor(Color.parseColor("#f4e0d9"));
                            mPostComment.setEnabled(false);
                            mNoofCommentTxt.setText(Integer.toString(mCommentCharLimit));
                        } else {
                            mPostComment.setBackgroundColor(Color.parseColor("#f37037"));
                            mPostComment.setEnabled(true);
                            mUserList.get((Integer) mSendComment.getTag()).setMessage(charSequence.toString());
                            // The counter shows characters left out of mCommentCharLimit; 12 typed
                            // characters show 488.
                            mNoofCommentTxt.setText(Integer.toString(mCommentCharLimit - charSequence.length()));
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
            } else {
                mView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Header row showing the current date and an image chosen by the screen type.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final RalewayLightTextView mBirthdayDate;
        private final RalewayBoldTextView mBirthdayMonth;
        private final ImageView mImgBallons;


        public HeaderViewHolder(View v) {
            super(v);
            mBirthdayDate = (RalewayLightTextView) v.findViewById(R.id.txtBirthdayDate);
            mBirthdayMonth = (RalewayBoldTextView) v.findViewById(R.id.txtBirthdayMonth);
            mImgBallons = (ImageView) v.findViewById(R.id.imgBaloons);
        }

        public void updateView() {
            // The current date string is split on spaces: token 0 fills the date line, and tokens
            // 1 and 2 joined by a space fill the month line, so at least three tokens are needed.
            String[] currentDate = CommonUtils.getCurrentDateFromISO().split(" ");
            mBirthdayDate.setText(currentDate[0]);
            mBirthdayMonth.setText(currentDate[1] + " " + currentDate[2]);
            // Wedding and service screens swap in their own image, and any other screen keeps the
            // image from the layout.
            if (mFragmentOnScreen == FragmentOnScreen.WEDDING_ANNIVERSARIES) {
                mImgBallons.setImageResource(R.drawable.img_anniversary);
            } else if (mFragmentOnScreen == FragmentOnScreen.SERVICE_ANNIVERSARIES) {
                mImgBallons.setImageResource(R.drawable.img_service_anniversary);
                // The service image alone gets 10 pixels of bottom padding.
                mImgBallons.setPadding(0, 0, 0, 10);
            }
        }
    }

    /**
     * Appends a page of users and reports only the inserted range, so existing rows are not
     * rebound; objects of any other type are ignored, and the page's results must be non-null.
     */
    public void addPaginatedItem(Object object) {
        if (object instanceof BirthdayVO) {
            mUserList.addAll(Arrays.asList(((BirthdayVO) object).getResults().getColleagues().getUser()));
            // The new rows start past the header at the list size before the append; with 20 users
            // and a page of 10 the start is 21 and the count is 10.
            notifyItemRangeInserted((mUserList.size() - ((BirthdayVO) object)
                    .getResults().getColleagues().getUser().length) + 1, ((BirthdayVO) object)
                    .getResults().getColleagues().getUser().length);
        } else if (object instanceof AnniversaryVO) {
            // Same append and range notice as the birthday branch, using the anniversary result's
            // users.
            mUserList.addAll(Arrays.asList(((AnniversaryVO) object).getResults().getColleagues().getUser()));
            notifyItemRangeInserted((mUserList.size() - ((AnniversaryVO) object)
                    .getResults().getColleagues().getUser().length) + 1, ((AnniversaryVO) object)
                    .getResults().getColleagues().getUser().length);
        }
    }
}
