package app.ixnevel.com.glo.network.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * In-memory bitmap cache, bounded in bytes, that serves as Volley's ImageLoader cache. It holds
 * about three screens' worth of full-screen ARGB bitmaps.
 */
public class LruBitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    /**
     * Sizes the cache from the screen of the given context.
     */
    public LruBitmapCache(Context context) {
        super(getCacheSize(context));
    }

    private static int getCacheSize(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenBytes = displayMetrics.widthPixels * displayMetrics.heightPixels * 4;
        return Math.max(screenBytes * 3, 1);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }

    /**
     * Returns the cached bitmap, or null when the key is not cached.
     */
    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    /**
     * Caches the bitmap; a null bitmap is not cached.
     */
    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        if (bitmap != null) {
            put(url, bitmap);
        }
    }
}
