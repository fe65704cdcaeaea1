/*
 * Shows a list of comments in a RecyclerView, one row per comment with the commenter's full name,
 * avatar, comment body and a relative time. The constructor keeps the raw result object.
 * getItemCount casts it to CommentsVO and caches its comments array in mUserList, and each
 * CustomViewHolder reads that array by position when RecyclerView binds a row. The array is filled
 * only in getItemCount, so binding relies on RecyclerView asking for the count before it lays out
 * rows.
 */
package app.ixnevel.com.glo.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.common.utils.LoadImageHelper;
import app.ixnevel.com.glo.view.FontUtility.RalewayBoldTextView;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularTextView;
import app.ixnevel.com.glo.view.activities.CircularImageView;
import app.ixnevel.com.glo.view.fragment.BaseFragment;
import app.ixnevel.com.glo.view.fragment.StatusUpdateDetailFragment;
import app.ixnevel.com.glo.view.model.vo.CommentsVO;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ShareStatusCommentsAdapter extends RecyclerView.Adapter<ShareStatusCommentsAdapter.CustomViewHolder> {
    private Object mCommentsResult;
    private CommentsVO.Result.CommentsList[] mUserList;

    private BaseFragment mFragment;

    /**
     * result must be a CommentsVO, because getItemCount casts it without a check; any other type
     * throws ClassCastException on the first count.
     */
    public ShareStatusCommentsAdapter(StatusUpdateDetailFragment statusUpdateDetailFragment, Object result) {
        mCommentsResult = result;
        mFragment = statusUpdateDetailFragment;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.birthday_list_row, null);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        holder.updateView(position);
    }

    @Override
    public int getItemCount() {
        // Refreshes mUserList from the held result each time the count is asked for, so the array
        // updateView indexes stays in step with the count just returned.
        mUserList = ((CommentsVO) mCommentsResult).getResults().getComments();
        return mUserList.length;
    }

    /**
     * Holds the four views of one comment row, looked up once from the inflated row so that
     * rebinding only sets text and images.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {

        private final CircularImageView mContentImage;
        private final RalewayBoldTextView mCommentedUser;
        private final RalewayRegularTextView mUserCommentText;
        private final RalewayRegularTextView mCommentedTime;

        public CustomViewHolder(View view) {
            super(view);
            mCommentedUser = (RalewayBoldTextView) view.findViewById(R.id.birthday_commented_user_name_TV);
            mContentImage = (CircularImageView) view.findViewById(R.id.birthday_commented_user_IV);
            mCommentedTime = (RalewayRegularTextView) view.findViewById(R.id.birthday_commented_time_TV);
            mUserCommentText = (RalewayRegularTextView) view.findViewById(R.id.birthday_user_comment_TV);
        }

        public void updateView(int position) {
            String mUserFirstName, mUserLastName;
            // Each comment must carry a user object, since getUser() is dereferenced here without
            // a null check.
            CommentsVO.Result.CommentsList user = mUserList[position];
            if (user.getUser().getFirst_name() != null) {
                mUserFirstName = user.getUser().getFirst_name();
            } else {
                mUserFirstName = "";
            }
            if (user.getUser().getLast_name() != null) {
                mUserLastName = user.getUser().getLast_name();
            } else {
                mUserLastName = "";
            }
            // Null name parts become empty strings, so a user with only a first name shows that
            // name followed by a space rather than the word null.
            mCommentedUser.setText(mUserFirstName + " " + mUserLastName);
            // commenter's avatar
            LoadImageHelper.getInstance().loadImage(user.getUser().getProfile_avatar(), mContentImage, 0, 0);

            mUserCommentText.setText(user.getBody());
            // Without creation data the time field is cleared, so a recycled holder does not keep
            // the time of the comment it showed before.
            if (user.getCreated_at() != null) {
                mCommentedTime.setText(user.getCreated_at().getTime_since());
            } else {
                mCommentedTime.setText("");
            }
        }

        /**
         * Works out the elapsed time from the server's Unix seconds and uses the server's
         * time_since text only as a fallback. Hides the time view when there is no creation data
         * at all.
         */
        private void setTime(CommentsVO.Result.CommentsList user) {
            if (user.getCreated_at() != null) {
                Calendar c = Calendar.getInstance();
                System.out.println("Current time =&gt; " + c.getTime());
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The current time is formatted to whole seconds so that both dates go through the
                // same pattern and lose their milliseconds before they are subtracted.
                String formattedDate = df.format(c.getTime());

                String mPostTimeGoneBy = "";

                if (user.getCreated_at().getTime_since() != null) {
                    mPostTimeGoneBy = user.getCreated_at().getTime_since();
                }

                mCommentedTime.setVisibility(View.VISIBLE);
                if (user.getCreated_at().getUnix_time() != null) {
                    // unix_time is a string of seconds, and a non-numeric value throws
                    // NumberFormatException here, before the try block; multiplying by 1000 gives
                    // the milliseconds Date expects.
                    long seconds = Long.valueOf(user.getCreated_at().getUnix_time());
                    Date date = new java.util.Date(seconds * 1000);
                    SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    String formattedDate_final = sdf.format(date);

                    try {
                        Date dateSystem = sdf.parse(formattedDate);
                        Date dateServer = sdf.parse(formattedDate_final);
                        // diff is in milliseconds. Each unit below is the whole count in that
                        // unit, and the modulo cuts it to its remainder within the next larger
                        // unit.
                        long diff = dateSystem.getTime() - dateServer.getTime();
                        long seconds1 = diff / 1000 % 60;
                        long minutes = diff / (60 * 1000) % 60;
                        long hours = diff / (60 * 60 * 1000) % 24;
                        long days = diff / (24 * 60 * 60 * 1000);
                        long months = diff / (30 * 24 * 60 * 60 * 1000) % 30;
                        long years = diff / (365 * 24 * 60 * 60 * 1000) % 365;

                        // For a 90-minute gap, hours is 1, minutes is 30 and seconds is 0, so
                        // seconds1 becomes 3600 + 1800 = 5400, and that total is passed on along
                        // with the other parts.
                        if (years == 0 && months == 0 && days == 0 && hours < 2) {
                            // under two hours: express the whole difference in seconds
                            seconds1 += hours * 60 * 60 + minutes * 60;
                        }
                        String timestr = CommonUtils.getTimeStampString(years, months, days, hours, minutes, seconds1);
                        // A null from getTimeStampString falls back to the server's time_since
                        // text, which is an empty string if the server sent none.
                        if (timestr != null) {
                            mCommentedTime.setText(timestr);
                        } else {
                            mCommentedTime.setText(mPostTimeGoneBy);
                        }
                    } catch (Exception e) {
                        // On a parse failure the time view keeps whatever text it already had.
                        e.printStackTrace();
                    }
                } else {
                    mCommentedTime.setText(mPostTimeGoneBy);
                }

            } else {
                mCommentedTime.setVisibility(View.GONE);
            }
        }
    }

}
