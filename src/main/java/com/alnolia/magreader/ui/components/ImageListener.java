package com.alnolia.magreader.ui.components;

import com.android.volley.Response;

/**
 * Simple listener interface for an image response (successful or not)
 */
public interface ImageListener extends Response.ErrorListener {
    /**
     * Called with the image container of a request.
     *
     * @param response The remote or cached image response
     * @param immediate Whether this call was made synchronously from the request itself
     */
    void onResponse(ImageContainer response, boolean immediate);
}
