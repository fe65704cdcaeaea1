/*
 * Shows the picked attachments as a RecyclerView strip, one row per URI. Videos get a generated
 * thumbnail and a play icon, and other URIs show the image itself. The URI list is the caller's
 * own list, not a copy, so removing a row with its remove icon also removes it from that list.
 */
package app.ixnevel.com.glo.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.utils.CommonUtils;

import java.util.ArrayList;

public class ImageGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Uri> mImageUris;
    private static final int VIEW_TYPE_ITEM = 2;
    private Context context;

    public ImageGalleryAdapter(ArrayList<Uri> images, Context context) {
        this.context = context;
        mImageUris = images;
    }

    /**
     * Swaps the list without notifying the RecyclerView; the caller has to trigger the refresh.
     */
    public void setImageUri(ArrayList<Uri> images) {
        mImageUris = images;
    }

    @Override
    public int getItemCount() {
        return mImageUris.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_attachments_each_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A video is detected only by the URI text containing "video"; a thumbnail is then built
        // from the file path that CommonUtils.getPath resolves for it.
        if(mImageUris.get(position).toString().contains("video")){
            Bitmap bMap = ThumbnailUtils.createVideoThumbnail( CommonUtils.getPath(context, mImageUris.get(position)), MediaStore.Video.Thumbnails.MICRO_KIND);
            ((ViewHolder) holder).playIcon.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).attachmentImg.setImageBitmap(bMap);
        } else {
            ((ViewHolder) holder).playIcon.setVisibility(View.GONE);
            ((ViewHolder) holder).attachmentImg.setImageURI(mImageUris.get(position));
        }
        ((ViewHolder) holder).removeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time; the full refresh that follows rebinds
                // every row, so later rows get their new positions.
                mImageUris.remove(position);
                ImageGalleryAdapter.this.notifyDataSetChanged();
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView attachmentImg, removeIcon, playIcon;

        public ViewHolder(View itemView) {
            super(itemView);

            attachmentImg = (ImageView) itemView.findViewById(R.id.each_gallery_img);
            removeIcon = (ImageView) itemView.findViewById(R.id.remove_icon);
            playIcon = (ImageView) itemView.findViewById(R.id.play_icon);
        }
    }
}
