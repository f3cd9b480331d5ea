/*
 * Binds a request URL and cache key to a Volley success callback, so ImageLoader can cache the
 * decoded bitmap under both and deliver it to the containers batched for that key.
 */
package com.dorvavo.magclonerreader.network.request;

import android.graphics.Bitmap;

import com.android.volley.Response;

class ImageSuccessListener implements Response.Listener<Bitmap> {

    final ImageLoader loader;
    final String requestUrl;
    final String cacheKey;

    ImageSuccessListener(
            ImageLoader loader,
            String requestUrl,
            String cacheKey) {
        this.loader = loader;
        this.requestUrl = requestUrl;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onResponse(Bitmap bitmap) {
        loader.onImageFetched(requestUrl, cacheKey, bitmap);
    }

}
