/*
 * Ties a Volley error callback to one cache key and passes the failure to the image loader, which
 * sends it to every waiter on that key.
 */
package com.alnolia.magreader.ui.components;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ImageErrorListener implements Response.ErrorListener {

    final ImageLoader imageLoader;
    final String cacheKey;

    ImageErrorListener(ImageLoader imageLoader, String cacheKey) {
        this.imageLoader = imageLoader;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        imageLoader.onBitmapError(cacheKey, error);
    }
}
