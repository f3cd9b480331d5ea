package com.alnolia.magreader.ui.components;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.alnolia.magreader.util.LruBitmapCache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Helper that handles loading and caching images from remote URLs.
 */
public class ImageLoader {
    private final RequestQueue requestQueue;

    private final LruBitmapCache bitmapCache;

    /**
     * Requests in flight, keyed by the original-size cache key, so one download serves every size
     * requested for the same URL.
     */
    private final Map<String, PendingImageRequest> pendingRequests = Collections.synchronizedMap(new HashMap<String, PendingImageRequest>());

    private final Map<String, PendingImageRequest> waitingRequests = Collections.synchronizedMap(new HashMap<String, PendingImageRequest>());

    /**
     * Handler to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile boolean started;


    public ImageLoader(RequestQueue queue, LruBitmapCache imageCache) {
        requestQueue = queue;
        bitmapCache = imageCache;
    }

    /**
     * Looks only in memory for this exact size. Nothing is downloaded.
     */
    public Bitmap getBitmap(String requestUrl, int width, int height) {
        String cacheKey = buildCacheKey(requestUrl, width, height);
        return bitmapCache.getFromMemory(cacheKey);
    }

    public void clearCache() {
        bitmapCache.flushIfNeeded(true);
    }

    /**
     * Example: url "a.png" at 100x50 gives "#W100#H50a.png". A size of 0x0 gives the original-size
     * key.
     */
    private static String buildCacheKey(String url, int maxWidth, int maxHeight) {
        return new StringBuilder(url.length() + 12).append("#W").append(
                maxWidth).append("#H").append(maxHeight).append(url).toString();
    }


    /**
     * Request dispatch stops while a list scrolls; isNetworkDisabled reports it.
     */
    public void onScrollStarted() {
        if (!started) {
            started = true;
            requestQueue.stop();
        }
    }

    public void onScrollStopped() {
        if (started) {
            started = false;
            requestQueue.start();
        }
    }

    public boolean isNetworkDisabled() {
        return started;
    }

    public void requestBitmap(String requestUrl,
                                      ImageListener imageListener) {
        requestScaledBitmap(requestUrl, imageListener, 0, 0);
    }


    /**
     * The listener always gets a synchronous call: with the bitmap on a cache hit, or with an
     * empty container while the download runs. The final result arrives later from a background
     * thread with immediate set to false.
     */
    public void requestScaledBitmap(String requestUrl,
                                      ImageListener imageListener, int maxWidth,
                                      int maxHeight) {

        String cacheKey = buildCacheKey(requestUrl, maxWidth, maxHeight);
        String originalKey = buildCacheKey(requestUrl, 0, 0);


        // Both sizes zero means the original is wanted, so the scale-from-original fallback is
        // skipped.
        boolean lookingForOriginal = originalKey.equals(cacheKey);
        Bitmap cached = bitmapCache.getCachedBitmap(cacheKey, lookingForOriginal);
        if (cached != null) {
            ImageContainer container = new ImageContainer(this, cached, requestUrl, null, null);
            if (imageListener != null) {
                imageListener.onResponse(container, true);
            }
        } else {
            if (!lookingForOriginal) {
                // A cached original is scaled instead of downloaded again, and the scaled copy is
                // cached for later requests.
                Bitmap original = bitmapCache.getCachedBitmap(originalKey, false);
                if (original != null) {
                    Bitmap scaled = scaleBitmap(cacheKey, original, maxWidth, maxHeight);
                    ImageContainer container = new ImageContainer(this, scaled, requestUrl, null, null);
                    if (imageListener != null) {
                        imageListener.onResponse(container, true);
                    }
                    return;
                }
            }


            // Set up the waiter for the UI thread...
            ImageContainer request = new ImageContainer(this, null, requestUrl, originalKey, imageListener);
            if (imageListener != null) {
                imageListener.onResponse(request, true);
            }

            // Later callers for the same URL join the existing request whatever size they asked
            // for. The scaling size stays that of the first caller.
            PendingImageRequest existing = pendingRequests.get(originalKey);
            if (existing != null) {
                existing.addWaiter(request);
            } else {
                Request<?> newRequest = createRequest(requestUrl, maxWidth, maxHeight, originalKey);
                requestQueue.add(newRequest);
                // The pending entry's cacheKey receives the URL itself. onBitmapLoaded rebuilds
                // the scaled key from it.
                pendingRequests.put(originalKey, new PendingImageRequest(this, newRequest, request, requestUrl, maxWidth, maxHeight));
            }
        }
    }

    /**
     * Scales the bitmap to fit within the given bounds and stores the result
     * in the LRU cache under the scaled key. The original bitmap is left untouched.
     */
    private Bitmap scaleBitmap(String scaledCacheKey, Bitmap original, int maxWidth, int maxHeight) {
        // Fits the image inside maxWidth x maxHeight while keeping its aspect ratio. Example:
        // 400x200 into 100x100 gives a scale of 0.25 and a result of 100x50.
        int originalWidth = original.getWidth();
        int originalHeight = original.getHeight();

        float scale;
        if (originalWidth * maxHeight < maxWidth * originalHeight) {
            scale = (float) maxHeight / originalHeight; // height is the limiting side
        } else {
            scale = (float) maxWidth / originalWidth; // width is the limiting side
        }

        Bitmap scaled = original;
        // A zero-sized source or a non-positive scale returns the original without caching it.
        if (scale != 1 && originalWidth > 0 && originalHeight > 0 && scale > 0) {
            scaled = Bitmap.createScaledBitmap(original, (int) (originalWidth * scale), (int) (scale * originalHeight), false);

            // Add the resized version of this bitmap to the cache so that we don't need to scale it again for this request
            bitmapCache.putInLru(scaledCacheKey, scaled);
        } else if (scale == 1 && originalWidth > 0 && originalHeight > 0) {
            // If the scale is 1 then no scaling is required so just save the
            // original unscaled memory bitmap in the LRU cache
            bitmapCache.putInLru(scaledCacheKey, original);
        }

        return scaled;
    }

    /**
     * Creates a request for loading the remote image and creates the delivery listener
     *
     * @param url        URL of the remote image resource
     * @param maxWidth   Requested width of the remote image
     * @param maxHeight  Requested height of the remote image
     * @param cacheKey   The key that is used as to store this image in any caches
     * @return the request, with response caching turned off
     */
    protected Request<Bitmap> createRequest(String url, int maxWidth, int maxHeight, String cacheKey) {
        // By default our loader requests the original remote resource
        Request<Bitmap> newRequest = new ImageRequest(url, new ImageResponseListener(this, cacheKey), 0, 0, Bitmap.Config.RGB_565,
                new ImageErrorListener(this, cacheKey));

        newRequest.setShouldCache(false);
        return newRequest;
    }


    protected void onBitmapLoaded(String cacheKey, Bitmap bitmap) {
        // Removing the entry first means a new request for this URL starts a fresh download. A
        // bitmap with no pending entry is still cached.
        PendingImageRequest request = pendingRequests.remove(cacheKey);

        if (request != null) {
            // If the request has a limiting width and height keep the original in memory
            // and scale it, otherwise store the original right away
            if (request.height > 0 && request.width > 0) {
                // For a sized request, the original goes in via putInMap and scaleBitmap caches
                // the scaled copy. Waiters receive the scaled one.
                bitmapCache.putInMap(cacheKey, bitmap);
                bitmap = scaleBitmap(buildCacheKey(request.cacheKey, request.width, request.height), bitmap, request.width, request.height);
            } else {
                bitmapCache.store(cacheKey, bitmap);
            }

            request.bitmap = bitmap;

            dispatchWaiters(cacheKey, request);
        } else {
            bitmapCache.store(cacheKey, bitmap);
        }
    }

    protected void onBitmapError(String cacheKey, VolleyError error) {
        PendingImageRequest request = pendingRequests.remove(cacheKey);
        if (request != null) {
            // Update the caller to let them know that the request
            // errored out, and remove them from the active request map.
            request.setError(error);
            dispatchWaiters(cacheKey, request);
        }
    }

    /**
     * Waiters are called on a new thread, not the main thread, so listeners must move any view
     * work to the main thread themselves.
     */
    private void dispatchWaiters(final String cacheKey, final PendingImageRequest request) {
        // Deliver the result to the waiters from a background thread
        new Thread(new ResponseDispatcher(this, request)).start();
    }
}
