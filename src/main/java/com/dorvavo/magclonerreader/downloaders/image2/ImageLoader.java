package com.dorvavo.magclonerreader.downloaders.image2;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dorvavo.magclonerreader.DrawableIds;
import com.dorvavo.magclonerreader.issues.DebugLog;
import com.dorvavo.magclonerreader.network.request.ImageContainer;
import com.dorvavo.magclonerreader.network.request.ImageListener;
import com.dorvavo.magclonerreader.ui.ImageViewUtils;

/**
 * Single loader combining a memory cache, a disk cache and a request queue for images shown in
 * ImageViews.
 */
public class ImageLoader {

    // The amount of the available memory to consume for the cache
    // e.g. 4 = 1/4
    private static final int CACHE_SIZE_DIVISOR = 4;

    // Placeholder for when the image fails to be found/downloaded
    static final int placeholderResId = DrawableIds.store_placeholder;
    private com.dorvavo.magclonerreader.network.request.ImageLoader imageRequester;

    private ImageCacheAdapter imageCache;
    private RequestQueue requestQueue;

    // Singleton -> there should only be one
    private static ImageLoader instance = null;

    // Helper methods
    void applyBitmap(ImageView imageView, Bitmap bitmap, boolean fromCache) {
        // Images shown from cache are set without the entrance animation, and fresh ones animate
        // in. Any failure falls back to the placeholder.
        try {
            imageView.setImageBitmap(bitmap);

            if (!fromCache) {
                ImageViewUtils.animateIn(imageView);
            }
        } catch (Exception ex) {
            // Fall back to the placeholder
            if (imageView != null) {
                imageView.setImageResource(ImageLoader.placeholderResId);
            }
        }
    }

    /**
     * Keeps the application context rather than the caller's, so an Activity passed here is not
     * held by the singleton.
     */
    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context.getApplicationContext());
            DebugLog.verbose("test", "Creating new imageloader instance");
        }
        return instance;
    }

    protected ImageLoader(Context context) {
        // The amount of heap available is limited on a per-app basis, so
        // use only a fraction of that
        int cacheSize = (((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getMemoryClass() * (1024 * 1024)) / CACHE_SIZE_DIVISOR;

        // For example, a memory class of 64 gives 64 * 1048576 / 4 = 16777216 bytes, so 16 MB for
        // the memory cache.
        imageCache = new ImageCacheAdapter(this, cacheSize, context);
        requestQueue = Volley.newRequestQueue(context);
        imageRequester = new com.dorvavo.magclonerreader.network.request.ImageLoader(requestQueue, imageCache);
    }

    public Bitmap getCachedBitmap(String url, String pubSlug) {
        try {
            // Looks up the entry stored for a request with width and height 0, as loadBitmap
            // makes. pubSlug is not used.
            String cacheKey = com.dorvavo.magclonerreader.network.request.ImageLoader.getCacheKey(url, 0, 0);
            return imageCache.getBitmap(cacheKey);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        return null;
    }

    /**
     * Load an image for the specified ImageView, and then cache the bitmap
     * Sets a placeholder image on the ImageView if needed, though if a cache
     * item is found this can be set asyncronously
     */
    public synchronized ImageContainer loadImage(String requestUrl, final ImageView imageView) {
        return loadImage(requestUrl, imageView, true);
    }

    public synchronized ImageContainer loadImage(String requestUrl,
                                                 final ImageView imageView, boolean fade) {
        return loadImage(requestUrl, imageView, fade, false);
    }

    // Fade, but use the default image for failure
    public synchronized ImageContainer loadImage(String requestUrl,
                                                 final ImageView imageView, boolean fade, boolean useDefaultOnErr) {
        // With no ImageView, or one not yet laid out, the requested size stays 0 by 0.
        int width = 0, height = 0;

        if (imageView != null) {
            width = imageView.getWidth();
            height = imageView.getHeight();
        }

        return loadImageSized(requestUrl, imageView, fade, width, height, useDefaultOnErr);
    }

    // Fade, but use the default image for failure
    public synchronized ImageContainer loadImageSized(String requestUrl,final ImageView imageView,
                                                      boolean fade, int width, int height, boolean useDefaultOnErr) {
        ImageListener listener = new ImageViewListener(this, imageView, fade, useDefaultOnErr);
        return imageRequester.get(requestUrl, listener, width, height);
    }

    /**
     * Load a bitmap and pass it to the callback
     */
    public synchronized ImageContainer loadBitmap(String requestUrl, BitmapLoaderCallback callback) {
        ImageListener listener = new ImageLoadListener(this, callback);
        return imageRequester.get(requestUrl, listener, 0, 0);
    }

}
