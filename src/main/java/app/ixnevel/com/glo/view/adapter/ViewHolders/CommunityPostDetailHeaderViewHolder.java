/*
 * Binds the header row of a community post detail screen: the author's avatar and display name,
 * the post's time_since text, its title parsed as HTML, and its body rendered in a WebView.
 * Tapping the avatar or the name opens the author's profile through MainActivity using the post
 * saved by setUp, so setUp must run before any tap. setTime holds a separate route that derives
 * the relative time from the Unix timestamp.
 */
package app.ixnevel.com.glo.view.adapter.ViewHolders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;

import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.utility.FragmentOnScreen;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.common.utils.LoadImageHelper;
import app.ixnevel.com.glo.view.FontUtility.RalewayBoldTextView;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularTextView;
import app.ixnevel.com.glo.view.activities.CircularImageView;
import app.ixnevel.com.glo.view.activities.MainActivity;
import app.ixnevel.com.glo.view.model.vo.CommunityPostsVO;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CommunityPostDetailHeaderViewHolder extends RecyclerView.ViewHolder {

    private Context mContext;
    private RalewayBoldTextView mShareStatusHeading;
    private RalewayRegularTextView mPostTime;
    private RalewayBoldTextView mShareStatusName;
    private CircularImageView mCommentsImgUserprofile;
    private WebView mShareStatus;
    /**
     * Kept from the last setUp for launchProfileScreen, and null before the first one.
     */
    private CommunityPostsVO.Results.Posts mPost;

    public CommunityPostDetailHeaderViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
        mCommentsImgUserprofile = (CircularImageView) itemView.findViewById(R.id.comments_img_userprofile);
        mShareStatusName = (RalewayBoldTextView) itemView.findViewById(R.id.comments_name_TV);
        mShareStatusHeading = (RalewayBoldTextView) itemView.findViewById(R.id.comments_heading_TV);
        mShareStatus = (WebView) itemView.findViewById(R.id.comments_status_WV);
        mPostTime = (RalewayRegularTextView) itemView.findViewById(R.id.comments_tym_TV);
    }

    public void setUp(CommunityPostsVO.Results.Posts post) {
        mPost = post;
        // The post and its author must be non-null, since both are read without checks here and in
        // launchProfileScreen.
        LoadImageHelper.getInstance().loadImage(post.getAuthor().getSmall_avatar(), mCommentsImgUserprofile, 0, 0);
        mShareStatusName.setText(post.getAuthor().getDisplayname() + " , ");
        // Without created_at, or below without title_data, the text from an earlier bind of a
        // recycled holder stays.
        if (post.getCreated_at() != null) {
            mPostTime.setText(post.getCreated_at().getTime_since());
        }
        if (post.getTitle_data() != null) {
            mShareStatusHeading.setText(Html.fromHtml(post.getTitle_data()));
        }
        // JavaScript is enabled before loading, so scripts inside the post's mobile_webview markup
        // can run.
        mShareStatus.getSettings().setJavaScriptEnabled(true);
        if (post.getMobile_webview() != null) {
            // The markup is wrapped in fixed tags and loaded only when mobile_webview is present.
            // Otherwise the WebView keeps whatever it last showed.
            String firstContent = "</HTML><Body>";
            String finalContent = "</Body></HTML>";

            String content = firstContent + post.getMobile_webview() + finalContent;

            // loadData would read the content as a URL, where '#' and '%' are not text.
            mShareStatus.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        }
        mCommentsImgUserprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchProfileScreen();
            }
        });
        mShareStatusName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchProfileScreen();
            }
        });
    }


    /**
     * Sets mPostTime from the post's Unix timestamp through CommonUtils, falling back to
     * time_since (or "") when there is no Unix time or the formatter returns null. The view is
     * hidden when created_at is null.
     */
    private void setTime(final CommunityPostsVO.Results.Posts post) {
        if (post.getCreated_at() != null) {
            Calendar c = Calendar.getInstance();
            System.out.println("Current time =&gt; " + c.getTime());

            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formattedDate = df.format(c.getTime());

            String timeSince;

            if (post.getCreated_at().getTime_since() != null) {
                timeSince = post.getCreated_at().getTime_since();
            } else {
                timeSince = "";
            }

            mPostTime.setVisibility(View.VISIBLE);

            if (post.getCreated_at().getUnix_time() != null) {

                Date date = new Date(Long.valueOf(post.getCreated_at().getUnix_time()) * 1000L);

                // Conversion pattern
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String formattedDate_final = sdf.format(date);
                // Convert string to Date
                Date dateSystem, dateServer = null;
                try {
                    dateSystem = sdf.parse(formattedDate);
                    dateServer = sdf.parse(formattedDate_final);
                    // The difference is now minus post time, in whole seconds, because both dates
                    // went through the pattern without milliseconds.
                    long diff = dateSystem.getTime() - dateServer.getTime();
                    long seconds = diff / 1000 % 60;
                    long minutes = (diff / (60 * 1000)) % 60;
                    long hour = (diff / (60 * 60 * 1000)) % 24;
                    long day = (diff / (24 * 60 * 60 * 1000));
                    long month = (diff / (30 * 24 * 60 * 60 * 1000)) % 30;
                    long year = (diff / (365 * 24 * 60 * 60 * 1000)) % 365;

                    // Under two hours, hours and minutes are folded into seconds. A gap of 1 h 15
                    // min 10 s gives 10 + 3600 + 900 = 4510.
                    if ((year == 0) && (month == 0) && (day == 0) && (hour < 2)) {
                        seconds += (hour * 60 * 60) + (minutes * 60);
                    }

                    String timeSinceString = CommonUtils.getTimeStampString(year, month, day, hour, minutes, seconds);
                    if (timeSinceString != null) {
                        mPostTime.setText(timeSinceString);
                    } else {
                        mPostTime.setText(timeSince);
                    }
                } catch (Exception e) {
                    // A parse failure is only logged, and the text keeps its earlier value.
                    e.printStackTrace();
                }
            } else {
                mPostTime.setText(timeSince);
            }
        } else {
            mPostTime.setVisibility(View.GONE);
        }
    }

    private void launchProfileScreen() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isComingFromUserFeed", true);
        bundle.putString("user_login", mPost.getAuthor().getLogin());
        // The author id is an int here and is turned into a string, matching the string id the
        // comment holders put under the same key.
        bundle.putString("user_id", Integer.toString(mPost.getAuthor().getId()));
        Intent myProfileActivity = new Intent(mContext, MainActivity.class);
        myProfileActivity.putExtra("launch_fragment_key", FragmentOnScreen.MY_PROFILE);
        myProfileActivity.putExtra("user_feed_key", bundle);
        mContext.startActivity(myProfileActivity);
    }
}
