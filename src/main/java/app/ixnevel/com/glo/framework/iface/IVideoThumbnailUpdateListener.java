package app.ixnevel.com.glo.framework.iface;

import android.graphics.Bitmap;

/**
 * Notified when a video thumbnail has been generated
 */
public interface IVideoThumbnailUpdateListener {
    /**
     * position identifies which item the generated bitmap belongs to.
     */
    void onThumbnailGenerated(int position, Bitmap bitmap);
}
