package com.dorvavo.magclonerreader.network.request;

import com.android.volley.Response;

/**
 * Listener for getting notified on bitmaps responses.
 */
public interface ImageListener extends Response.ErrorListener {

    /**
     * Callback which is invoked for every image request.
     *
     * @param response The container for the requested image.
     * @param immediate True if this was an immediate response from the cache.
     */
    public void onResponse(ImageContainer response, boolean immediate);

}
