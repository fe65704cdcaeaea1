package app.ixnevel.com.glo.common.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import app.ixnevel.com.glo.common.app.GloApp;
import app.ixnevel.com.glo.network.RestClient;
import app.ixnevel.com.glo.network.cache.LruBitmapCache;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads remote images into views through one Volley ImageLoader that shares the app's request
 * queue and keeps decoded bitmaps in an LruBitmapCache.
 */
public class LoadImageHelper {

    private static LoadImageHelper mInstance;

    private final ImageLoader mImageLoader;

    /**
     * The load still in flight for each view, so that a recycled view drops the load it asked for
     * before. An entry is removed when its load ends.
     */
    private final Map<ImageView, ImageLoader.ImageContainer> mPendingLoads = new HashMap<>();

    private LoadImageHelper() {
        mImageLoader = new ImageLoader(RestClient.getRequestQueue(), new LruBitmapCache(GloApp.getContext()));
    }

    /**
     * Returns the shared helper, creating it on first use.
     */
    public static synchronized LoadImageHelper getInstance() {
        if (mInstance == null) {
            mInstance = new LoadImageHelper();
        }
        return mInstance;
    }

    /**
     * Shows the image at url in view, asynchronously; call it on the main thread. The placeholder
     * is shown while loading and the error image if the load fails; 0 means none. A null or empty
     * url shows the placeholder only. A NetworkImageView is handed the url itself, since it loads
     * (and on layout reloads) its own image.
     */
    public void loadImage(String url, final ImageView view, int placeholderResId, int errorResId) {
        if (view instanceof NetworkImageView) {
            NetworkImageView networkImageView = (NetworkImageView) view;
            networkImageView.setDefaultImageResId(placeholderResId);
            networkImageView.setErrorImageResId(errorResId);
            networkImageView.setImageUrl(url, mImageLoader);
            return;
        }
        ImageLoader.ImageContainer previous = mPendingLoads.remove(view);
        if (previous != null) {
            previous.cancelRequest();
        }
        if (TextUtils.isEmpty(url)) {
            if (placeholderResId != 0) {
                view.setImageResource(placeholderResId);
            }
            return;
        }
        final ImageLoader.ImageListener display = ImageLoader.getImageListener(view, placeholderResId, errorResId);
        ImageLoader.ImageContainer container = mImageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                display.onResponse(response, isImmediate);
                if (response.getBitmap() != null) {
                    mPendingLoads.remove(view);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                display.onErrorResponse(error);
                mPendingLoads.remove(view);
            }
        });
        // A bitmap already in the cache was shown at once, inside get().
        if (container.getBitmap() == null) {
            mPendingLoads.put(view, container);
        }
    }
}
