/*
 * Forwards a failed Volley image request to its ImageLoader along with the cache key, so the
 * containers batched under that key receive the error.
 */
package com.dorvavo.magclonerreader.network.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ImageErrorListener implements Response.ErrorListener {

    final ImageLoader loader;
    final String cacheKey;

    ImageErrorListener(ImageLoader loader, String cacheKey) {
        this.loader = loader;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        loader.onImageError(cacheKey, error);
    }

}
