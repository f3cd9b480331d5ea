package com.alnolia.magreader.ui.components;

import android.graphics.Bitmap;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.LinkedList;

/**
 * One download shared by all its waiters. cacheKey holds what the loader passes, which is the
 * request URL. Width and height come from the first caller and decide whether the result is
 * scaled. The bitmap or error is set before dispatch.
 */
class PendingImageRequest {

    // The network request this pending entry belongs to
    private final Request<?> request;

    final ImageLoader loader;

    final LinkedList<ImageContainer> waiters;

    // The image that this request will return, null until loaded from network.
    Bitmap bitmap;

    // The error (if there is one) which this request will return, null until returned by network
    private VolleyError error;

    public PendingImageRequest(ImageLoader loader, Request<?> request, ImageContainer waiter, String cacheKey, int requestedWidth, int requestedHeight) {
        this.loader = loader;
        this.waiters = new LinkedList<>();
        this.width = requestedWidth;
        this.height = requestedHeight;
        this.request = request;
        this.waiters.add(waiter);
        this.cacheKey = cacheKey;
    }

    public final String cacheKey;
    public final int width;
    public final int height;

    public VolleyError getError() {
        return error;
    }

    public void setError(VolleyError error) {
        this.error = error;
    }

    public void addWaiter(ImageContainer waiter) {
        waiters.add(waiter);
    }

}
