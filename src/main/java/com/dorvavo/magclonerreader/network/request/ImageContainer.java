package com.dorvavo.magclonerreader.network.request;

import android.graphics.Bitmap;

import com.dorvavo.magclonerreader.issues.DebugLog;

/**
 * Container object for request and response this allows keeping track of
 * requests for removal, as well as providing throttling for an
 * {@link ImageLoader}
 */
public class ImageContainer {
    /**
     * The most relevant bitmap for the container. If the image was in cache, the
     * Holder to use for the final bitmap (the one that pairs to the requested URL).
     */
    Bitmap bitmap;

    private final ImageLoader loader;
    /**
     * The request URL that was specified
     */
    private final String requestUrl;

    /**
     * The cache key that was associated with the request
     */
    private final String cacheKey;

    /**
     * Listener to notify for when requests complete
     */
    public final ImageListener listener;

    /**
     * Checked by fetch tasks and container delivery, so a cancel takes effect even when the
     * container is in no loader map.
     */
    public boolean cancelled;

    /**
     * Constructs a BitmapContainer object
     *
     * @param bitmap      The final bitmap (if it exists)
     * @param requestUrl  The requested URL for this container
     * @param cacheKey    The cache key that identifies the requested URL for this container
     * @param listener    The image listener to notify for this image
     */
    public ImageContainer(ImageLoader loader, Bitmap bitmap, String requestUrl, String cacheKey,
                          ImageListener listener) {
        this.loader = loader;
        cancelled = false;
        this.bitmap = bitmap;
        this.requestUrl = requestUrl;
        this.cacheKey = cacheKey;
        this.listener = listener;
    }

    /**
     * Releases interest in the in-flight request (and cancels it if no one else is listening).
     */
    public void cancelRequest() {
        this.cancelled = true;

        // Cache-hit containers have no listener, so cancelling them only sets the flag.
        if (listener == null) {
            return;
        }

        // Looks in in-flight requests first. If the response has already arrived, it looks in the
        // batch awaiting delivery instead. In each map, the key is removed once no containers are
        // left.
        BatchedImageRequest request = loader.inFlightRequests.get(cacheKey);
        if (request != null) {
            boolean canceled = request.removeContainer(this);
            if (canceled) {
                loader.inFlightRequests.remove(cacheKey);
            }
        } else {
            request = loader.batchedResponses.get(cacheKey);
            if (request != null) {
                request.removeContainer(this);
                if (request.containers.size() == 0) {
                    loader.batchedResponses.remove(cacheKey);
                }
            }
        }

        DebugLog.verbose("TRYINGTOCANCEL", cacheKey);
        // Also removes this container from the fetch-task queue, so its queued delivery is skipped.
        if (loader.containers.remove(this)) {
            DebugLog.verbose("REMOVED REQUEST", cacheKey);
        }

    }

    /**
     * Returns the bitmap associated with the request URL if it has been loaded, null otherwise.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap image) {
        bitmap = image;
    }
}
