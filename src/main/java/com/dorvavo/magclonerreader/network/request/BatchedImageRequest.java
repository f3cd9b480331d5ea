package com.dorvavo.magclonerreader.network.request;

import android.graphics.Bitmap;

import com.android.volley.Request;

import java.util.LinkedList;

/**
 * Container class for all of the state involved with tracking a single in flight request.
 */
class BatchedImageRequest {
    /**
     * The request being tracked
     */
    private final Request<?> request;

    /**
     * The result of the request being tracked by this item
     */
    Bitmap bitmap;

    /**
     * A link back to the parent container.
     */
    final ImageLoader loader;

    /**
     * The list of containers interested in the request
     */
    final LinkedList<ImageContainer> containers;

    /**
     * Constructs a new BatchedImageRequest object
     *
     * @param request          The request being tracked
     * @param container        The ImageContainer of the person who initiated the request.
     */
    public BatchedImageRequest(ImageLoader loader, Request<?> request, ImageContainer container) {
        this.loader = loader;
        this.containers = new LinkedList<ImageContainer>();
        this.request = request;
        containers.add(container);
    }

    /**
     * Adds another ImageContainer to the list of those interested in the results of
     * the request.
     */
    public void addContainer(ImageContainer container) {
        containers.add(container);
    }

    /**
     * Detatches the bitmap container from the request and cancels the request
     * if no one is left listening.
     *
     * @param container The container to remove from the list
     * @return True if the request was canceled, false otherwise.
     */
    public boolean removeContainer(ImageContainer container) {
        // Containers do not override equals, so removal is by identity and takes out only the
        // first occurrence.
        containers.remove(container);
        if (containers.size() == 0) {
            // Once the list is empty, the underlying request is told to stop. Callers then drop
            // this entry from inFlightRequests.
            request.cancel();
            return true;
        }
        return false;
    }
}
