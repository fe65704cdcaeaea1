/*
 * Binds one attachment of a post, the one at the given index in the attachments array, as either a
 * video thumbnail with a play icon or an image. Tapping the thumbnail or the image opens the
 * carousel activity with the whole attachment list and the tapped index. The play icon hands the
 * video URL to an external player, using the content type as the MIME type. The holder also
 * implements the video-thumbnail listener, so a bitmap generated later can replace the shown
 * thumbnail.
 */
package app.ixnevel.com.glo.view.adapter.ViewHolders;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.utils.CommonUtils;
import app.ixnevel.com.glo.common.utils.LoadImageHelper;
import app.ixnevel.com.glo.framework.iface.IVideoThumbnailUpdateListener;
import app.ixnevel.com.glo.view.activities.ImageCarouselViewActivity;
import app.ixnevel.com.glo.view.fragment.StatusUpdateDetailFragment;
import app.ixnevel.com.glo.view.model.vo.UserFeedDetailsVO;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.Arrays;

public class FeedDetailsImageViewHolder extends RecyclerView.ViewHolder implements IVideoThumbnailUpdateListener {
    private Context mContext;
    private StatusUpdateDetailFragment mFragment;
    /**
     * Image view used for image attachments. It is hidden while a video is shown.
     */
    NetworkImageView comments_IV;

    /**
     * Container for the video thumbnail and play icon. toggleThumbnailView shows either it or
     * comments_IV.
     */
    View mFeedVideoThumbnailView;
    NetworkImageView mFeedVideoThumbnail;
    ImageView mPlayIcon;

    public FeedDetailsImageViewHolder(View itemView, StatusUpdateDetailFragment fragment,Context context) {
        super(itemView);
        this.mContext=context;
        this.mFragment=fragment;
        comments_IV = (NetworkImageView) itemView.findViewById(R.id.comments_IV);
        mFeedVideoThumbnailView = itemView.findViewById(R.id.video_thumbnail_view);
        mFeedVideoThumbnail = (NetworkImageView) itemView.findViewById(R.id.video_thumbnail);
        mPlayIcon=(ImageView)itemView.findViewById(R.id.image_play_icon);
    }

    /**
     * position must be a valid index into attachments, or the lookup below throws. Content types
     * are matched by lowercased substring, so for example "image/jpeg" counts as an image.
     */
    public void setUp(final UserFeedDetailsVO.Post.Attachments[] attachments, final int position, int postPosition, String postID) {
        final ArrayList<String> imageUrlList = new ArrayList<>();
        for (UserFeedDetailsVO.Post.Attachments singleAttachment : attachments) {
            if (singleAttachment.getContent_type().toLowerCase().contains("image")) {
                imageUrlList.add(singleAttachment.getUrl());
            } else if (singleAttachment.getContent_type().toLowerCase().contains("video")) {
                imageUrlList.add(singleAttachment.getThumbnail());
            }
        }

        final UserFeedDetailsVO.Post.Attachments attachment = attachments[position];
        // A video counts as playable only when its URL is non-empty.
        if (attachment.getContent_type().toLowerCase().contains("video") && !TextUtils.isEmpty(attachment.getUrl())) {
            toggleThumbnailView(true);
            // A bitmap already stored on the attachment is preferred. Otherwise the thumbnail URL
            // is loaded, with the preloader drawable as placeholder and error image.
            if(attachment.getVideoThumbnail() == null) {
                LoadImageHelper.getInstance().loadImage(attachment.getThumbnail(), mFeedVideoThumbnail, R.drawable.glo_preloader, R.drawable.glo_preloader);
            }else {
                mFeedVideoThumbnail.setImageBitmap(attachment.getVideoThumbnail());
                mFeedVideoThumbnail.invalidate();
            }

            mFeedVideoThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mFeedVideoThumbnail.getContext(),
                            ImageCarouselViewActivity.class);
                    // The array goes in as an ArrayList extra, so the attachment objects must be
                    // Serializable when the intent is delivered. selectedPosition tells the
                    // carousel which item to open.
                    intent.putExtra("attachment", new ArrayList(Arrays.asList(attachments)));
                    intent.putExtra("selectedPosition", position);
                    comments_IV.getContext().startActivity(intent);
                }
            });
            mPlayIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent videoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(attachment.getUrl()));
                    // setDataAndType replaces the data set in the constructor, so the lowercased
                    // content type becomes the MIME type used to find a player.
                    String mime = attachment.getContent_type().toLowerCase();
                    videoIntent.setDataAndType(Uri.parse(attachment.getUrl()), mime);
                    // Checking resolveActivity first avoids ActivityNotFoundException when no app
                    // can play this type. A toast is shown instead.
                    if (videoIntent.resolveActivity(mContext.getPackageManager()) != null) {
                        mContext.startActivity(videoIntent);
                    } else {
                        CommonUtils.showToast(mContext.getString(R.string.no_supporting_video_app), Toast.LENGTH_SHORT);
                    }
                }
            });
        } else if (attachment.getContent_type().toLowerCase().contains("image")) {
            toggleThumbnailView(false);
            // The preloader is set before loading so a reused row does not briefly show the
            // previous image.
            comments_IV.setImageDrawable(comments_IV.getContext().getResources().getDrawable(R.drawable.glo_preloader));
            LoadImageHelper.getInstance().loadImage(attachment.getUrl(), comments_IV, R.drawable.glo_preloader, R.drawable.glo_preloader);
            comments_IV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(comments_IV.getContext(),
                            ImageCarouselViewActivity.class);
                    intent.putExtra("attachment", new ArrayList(Arrays.asList(attachments)));
                    intent.putExtra("selectedPosition", position);
                    comments_IV.getContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * The position argument is not checked. The bitmap goes to the video thumbnail of whichever
     * item this holder currently shows.
     */
    @Override
    public void onThumbnailGenerated(int position, Bitmap videoThumbnail) {
        mFeedVideoThumbnail.setImageBitmap(videoThumbnail);
    }

    /**
     * The image in the view being hidden is cleared, so a reused holder never keeps a stale bitmap
     * behind it.
     */
    private void toggleThumbnailView(boolean showVideoView){
        if(showVideoView){
            comments_IV.setImageDrawable(null);
            comments_IV.setVisibility(View.GONE);
            mFeedVideoThumbnailView.setVisibility(View.VISIBLE);
        }else{
            comments_IV.setVisibility(View.VISIBLE);
            mFeedVideoThumbnail.setImageDrawable(null);
            mFeedVideoThumbnailView.setVisibility(View.GONE);
        }
    }

    private void hideThumbnailView(){
        comments_IV.setVisibility(View.GONE);
        mFeedVideoThumbnailView.setVisibility(View.GONE);
    }
}
