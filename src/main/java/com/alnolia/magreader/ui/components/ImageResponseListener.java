/*
 * Ties a Volley success callback to one cache key and passes the decoded bitmap to the image
 * loader, which caches it and notifies that key's waiters.
 */
package com.alnolia.magreader.ui.components;

import android.graphics.Bitmap;

import com.android.volley.Response;

class ImageResponseListener implements Response.Listener<Bitmap> {

    final ImageLoader imageLoader;
    final String cacheKey;

    ImageResponseListener(ImageLoader imageLoader, String cacheKey) {
        this.imageLoader = imageLoader;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onResponse(Bitmap response) {
        imageLoader.onBitmapLoaded(cacheKey, response);
    }

}
