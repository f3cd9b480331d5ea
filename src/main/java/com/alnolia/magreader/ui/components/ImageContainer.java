package com.alnolia.magreader.ui.components;

import android.graphics.Bitmap;

/**
 * Handle given to a listener. It holds the bitmap on a cache hit, and otherwise stays null until
 * the dispatcher fills it in. cacheKey is null for cache hits.
 */
public class ImageContainer {
    final ImageLoader loader;

    // The image that this request will return, null until loaded from network.
    Bitmap bitmap;

    // The listener to call back on completion, null means don't do it
    final ImageListener listener;

    // The url requested for the image
    private final String requestUrl;

    // The cache key associated with the image
    private final String cacheKey;

    public ImageContainer(ImageLoader loader, Bitmap bitmap, String requestUrl, String cacheKey, ImageListener listener) {
        this.loader = loader;
        this.bitmap = bitmap;
        this.requestUrl = requestUrl;
        this.cacheKey = cacheKey;
        this.listener = listener;
    }


    /**
     * Returns the bitmap associated with the request URL if it
     * has been loaded, null otherwise.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
