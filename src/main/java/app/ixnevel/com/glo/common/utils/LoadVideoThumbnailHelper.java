/*
 * Produces a thumbnail for a video post off the main thread and hands it to a listener along with
 * the list position it was requested for. The caller passes the post id to execute. That id, not
 * the URL, is the cache key, so a cached frame is returned without reading the video again.
 */
package app.ixnevel.com.glo.common.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import app.ixnevel.com.glo.common.app.GloApp;
import app.ixnevel.com.glo.framework.iface.IVideoThumbnailUpdateListener;
import app.ixnevel.com.glo.network.cache.LruBitmapCache;

import java.util.HashMap;

public class LoadVideoThumbnailHelper extends AsyncTask<String, Object, Bitmap> {

    private IVideoThumbnailUpdateListener mVideoThumbnailUpdateListener;
    private String mUrl;
    private int mPosition;
    /**
     * Static, so all tasks share one cache, created when the class first loads.
     */
    private static LruBitmapCache mThumbnailCache;
    private String mPostId;
    private String mVideoMime;

    static{
        mThumbnailCache = new LruBitmapCache(GloApp.getContext());
    }




    public LoadVideoThumbnailHelper(IVideoThumbnailUpdateListener videoThumbnailListener, String url, int itemPosition) {
        mVideoThumbnailUpdateListener = videoThumbnailListener;
        mPosition = itemPosition;
        mUrl = url;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap bitmap = null;
        MediaMetadataRetriever metaData = null;
        mPostId = params[0];
        try {
            bitmap = mThumbnailCache.getBitmap(mPostId);
            if (bitmap == null) {
            	metaData = new MediaMetadataRetriever();
            	// Reads the video at mUrl with no extra request headers.
            	metaData.setDataSource(mUrl,new HashMap<String, String>());
               
            	mVideoMime = metaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            	
                bitmap = metaData.getFrameAtTime(); 
            	
                mThumbnailCache.putBitmap(mPostId, bitmap);
                return bitmap;
            }
        } catch(IllegalArgumentException ex){
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                // Released in finally so the retriever is freed both on success and on error.
                if (metaData != null) metaData.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {

        // Runs on the main thread; on any failure, the bitmap passed on is null.
        mVideoThumbnailUpdateListener.onThumbnailGenerated(mPosition, result);

    }

}
