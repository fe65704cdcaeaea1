/*
 * Renders one attachment of a community post as a list row. It picks a video-thumbnail, image or
 * file-name layout from the attachment's content type. setUp takes a 1-based position into the
 * attachment list and clears the stale layout with toggleThumbnailView (the file branch hides the
 * media views directly). It then installs click listeners that open the image carousel, a video
 * player, or an ACTION_VIEW for the attachment URL. onThumbnailGenerated lets a thumbnail producer
 * push a bitmap into the image view.
 */
package app.ixnevel.com.glo.view.adapter.ViewHolders;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.common.utils.LoadImageHelper;
import app.ixnevel.com.glo.framework.iface.IVideoThumbnailUpdateListener;
import app.ixnevel.com.glo.view.FontUtility.RalewayBoldTextView;
import app.ixnevel.com.glo.view.FontUtility.RalewayRegularTextView;
import app.ixnevel.com.glo.view.activities.ImageCarouselViewActivity;
import app.ixnevel.com.glo.view.model.vo.CommunityPostsVO;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

public class CommunityDetailsImageViewHolder extends RecyclerView.ViewHolder implements IVideoThumbnailUpdateListener {

    NetworkImageView comments_IV;
    private RalewayRegularTextView mAttachmentTxt;

    private LinearLayout mAttachmentView;

    View mFeedVideoThumbnailView;

    NetworkImageView mFeedVideoThumbnail;

    private Context mContext;

    private RalewayBoldTextView mAttachmentLabel;

    ImageView mPlayIcon;
    /**
     * Zero-based index of the attachment whose label should show in the file-name layout.
     */
    private int mShowAttachmentPos = 0;
    private boolean isDownloading = false;
    private CommunityPostsVO.Results.Posts mPost;


    public CommunityDetailsImageViewHolder(View itemView, Context context) {
        super(itemView);
        this.mContext = context;
        comments_IV = (NetworkImageView) itemView.findViewById(R.id.comments_IV);
        mFeedVideoThumbnailView = itemView.findViewById(R.id.video_thumbnail_view);
        mFeedVideoThumbnail = (NetworkImageView) itemView.findViewById(R.id.video_thumbnail);
        mPlayIcon = (ImageView) itemView.findViewById(R.id.image_play_icon);
        mAttachmentLabel = (RalewayBoldTextView) itemView.findViewById(R.id.attachment_label);
        mAttachmentTxt = (RalewayRegularTextView) itemView.findViewById(R.id.attachment_name);
        mAttachmentView = (LinearLayout) itemView.findViewById(R.id.attachment_txt);
    }

    /**
     * position is 1-based and is read as attachments.get(position - 1). For example, position 1
     * binds attachments[0], and a position of 0 or above the list size throws
     * IndexOutOfBoundsException.
     */
    public void setUp(int showAttachmentPos, final ArrayList<CommunityPostsVO.Results.Posts.Attachments> attachments, final int position, CommunityPostsVO.Results.Posts post) {
        this.mPost = post;
        this.mShowAttachmentPos = showAttachmentPos;
        ArrayList<String> imageUrlList = new ArrayList<>();

        // The first attachment row starts with its label visible and the others keep its space but
        // hide it. The branches below can override this.
        if (position == 1) {
            mAttachmentLabel.setVisibility(View.VISIBLE);
        } else {
            mAttachmentLabel.setVisibility(View.INVISIBLE);

        }
        for (CommunityPostsVO.Results.Posts.Attachments singleAttachment : attachments) {
            // Content types are matched case-insensitively by substring, so "image/png" and
            // "IMAGE/JPEG" both count. A null content type throws.
            if (singleAttachment.getContent_type().toLowerCase().contains("image")) {
                imageUrlList.add(singleAttachment.getUrl());
            } else if (singleAttachment.getContent_type().toLowerCase().contains("video")) {
                imageUrlList.add(singleAttachment.getThumbnail());
            }
        }
        final CommunityPostsVO.Results.Posts.Attachments attachment = attachments.get(position - 1);
        // The video layout needs both a "video" type and a non-empty URL. A "video/mp4" attachment
        // with an empty URL fails this test and the image test, so it ends in the file-name
        // layout.
        if (attachment.getContent_type().toLowerCase().contains("video") && !TextUtils.isEmpty(attachment.getUrl())) {

            toggleThumbnailView(true);
            // A lone attachment always shows the label, and its text gets a leading space.
            if (attachments.size() == 1) {
                mAttachmentLabel.setVisibility(View.VISIBLE);
                mAttachmentLabel.setText(" " + mContext.getResources().getString(R.string.attachmentLabel));
            }

            mFeedVideoThumbnailView.setVisibility(View.VISIBLE);
            // The server thumbnail is used when present. Otherwise the video URL itself is handed
            // to the image loader.
            if (attachment.getThumbnail() != null) {
                LoadImageHelper.getInstance().loadImage(attachment.getThumbnail(), mFeedVideoThumbnail, R.drawable.glo_preloader, 0);
            } else {

                LoadImageHelper.getInstance().loadImage(attachment.getUrl(), mFeedVideoThumbnail, R.drawable.glo_preloader, 0);
                mFeedVideoThumbnail.invalidate();
            }
            // The carousel receives the whole attachment list and the 0-based selected index, so
            // it can page across every attachment. The image branch builds the same intent.
            mFeedVideoThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mFeedVideoThumbnail.getContext(), ImageCarouselViewActivity.class);
                    intent.putExtra("attachment", attachments);
                    intent.putExtra("selectedPosition", position - 1);
                    comments_IV.getContext().startActivity(intent);
                }
            });

            mPlayIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_VIEW is sent with the URL and the lower-cased content type as MIME.
                    // resolveActivity is checked first so that, when no app can play the video, a
                    // toast appears instead of startActivity throwing.
                    Intent videoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(attachment.getUrl()));
                    String mime = attachment.getContent_type().toLowerCase();
                    videoIntent.setDataAndType(Uri.parse(attachment.getUrl()), mime);
                    if (videoIntent.resolveActivity(mContext.getPackageManager()) != null) {
                        mContext.startActivity(videoIntent);
                    } else {
                        CommonUtils.showToast(mContext.getString(R.string.no_supporting_video_app), Toast.LENGTH_SHORT);
                    }
                }
            });

            // The file name opens the attachment URL in any ACTION_VIEW handler, but only while
            // isDownloading is false.
            mAttachmentTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isDownloading) {
                        Log.i("dw", "dw");
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                        viewIntent.setData(Uri.parse(attachment.getUrl()));
                        mContext.startActivity(viewIntent);
                    }
                }
            });

        } else if (attachment.getContent_type().toLowerCase().contains("image")) {
            toggleThumbnailView(false);
            if (attachments.size() == 1) {
                mAttachmentLabel.setVisibility(View.VISIBLE);
                mAttachmentLabel.setText(" " + mContext.getResources().getString(R.string.attachmentLabel));
            }
            // The preloader is set before the asynchronous load so a recycled row does not flash
            // the previous image while the new one arrives.
            comments_IV.setImageDrawable(comments_IV.getContext().getResources().
                    getDrawable(R.drawable.glo_preloader));
            LoadImageHelper.getInstance().loadImage(attachment.getUrl(), comments_IV, R.drawable.glo_preloader, R.drawable.glo_preloader);
            comments_IV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(comments_IV.getContext(), ImageCarouselViewActivity.class);
                    intent.putExtra("attachment", attachments);
                    intent.putExtra("selectedPosition", position - 1);
                    comments_IV.getContext().startActivity(intent);
                }
            });

            mAttachmentTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isDownloading) {

                        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                        viewIntent.setData(Uri.parse(attachment.getUrl()));
                        mContext.startActivity(viewIntent);
                    }
                }
            });

        } else {
            // In the file layout, the label shows when this row's index equals mShowAttachmentPos.
            // For example, showAttachmentPos 2 with position 3 gives index 2, so the label is
            // visible. Only the single-attachment case also sets the label text.
            if (mShowAttachmentPos == position - 1) {
                mAttachmentLabel.setVisibility(View.VISIBLE);
            } else if (attachments.size() == 1) {
                mAttachmentLabel.setVisibility(View.VISIBLE);
                mAttachmentLabel.setText(" " + mContext.getResources().getString(R.string.attachmentLabel));
            } else {
                mAttachmentLabel.setVisibility(View.INVISIBLE);
            }
            mAttachmentTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isDownloading) {

                        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                        viewIntent.setData(Uri.parse(attachment.getUrl()));
                        mContext.startActivity(viewIntent);
                    }

                }
            });
            // This branch hides both media views itself instead of calling toggleThumbnailView,
            // and shows the file name.
            comments_IV.setVisibility(View.GONE);
            mFeedVideoThumbnailView.setVisibility(View.GONE);
            mAttachmentView.setVisibility(View.VISIBLE);
            mAttachmentTxt.setText(attachment.getFile_name());
        }
    }

    @Override
    public void onThumbnailGenerated(int position, Bitmap videoThumbnail) {
        // The bitmap goes into comments_IV, which the video layout hides through
        // toggleThumbnailView(true). The position argument is not used.
        comments_IV.setImageBitmap(videoThumbnail);
    }

    /**
     * Hides one media group and shows the other. It clears the hidden group's drawable so no stale
     * image remains in a recycled row. The file-name view is hidden in both cases, and only the
     * file branch of setUp shows it again.
     */
    private void toggleThumbnailView(boolean showVideoView) {
        if (showVideoView) {
            comments_IV.setImageDrawable(null);
            mAttachmentView.setVisibility(View.GONE);
            comments_IV.setVisibility(View.GONE);
            mFeedVideoThumbnailView.setVisibility(View.VISIBLE);
        } else {
            comments_IV.setVisibility(View.VISIBLE);
            mAttachmentView.setVisibility(View.GONE);
            mFeedVideoThumbnail.setImageDrawable(null);
            mFeedVideoThumbnailView.setVisibility(View.GONE);
        }
    }
}
