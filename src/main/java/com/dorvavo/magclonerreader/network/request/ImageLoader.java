/*
 * Hands out images for a URL at a maximum size through ImageContainer objects. Each request takes
 * one of three paths: a cache hit, a disk load through ImageFetchTask, or a network BitmapRequest.
 * Network requests for the same cache key share one BatchedImageRequest. Network and disk results
 * are held briefly and delivered together on the main thread by BatchDeliveryRunnable or
 * BatchContainerRunnable. The maps, the containers list and the pending runnables are shared with
 * those helpers and with ImageContainer.cancelRequest.
 */
package com.dorvavo.magclonerreader.network.request;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageLoader {

    private final RequestQueue requestQueue;
    final ImageCache imageCache;
    /**
     * Delay in ms before a batch is delivered, so results arriving within it share one handler
     * post.
     */
    int batchDelayMs = 100;
    /**
     * Requests sent to the network and not yet answered, keyed by cache key. cancelRequest drops a
     * key once no container is left on it.
     */
    final HashMap<String, BatchedImageRequest> inFlightRequests =
            new HashMap<String, BatchedImageRequest>();
    /**
     * Answered requests waiting for BatchDeliveryRunnable to deliver them.
     */
    final HashMap<String, BatchedImageRequest> batchedResponses =
            new HashMap<String, BatchedImageRequest>();
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Non-null while a delivery is scheduled; the runnable resets it to null after running.
     */
    Runnable pendingDeliveryRunnable;

    ArrayList<ImageContainer> containers = new ArrayList<>();
    Runnable pendingContainerRunnable;

    public ImageLoader(RequestQueue queue, ImageCache imageCache) {
        requestQueue = queue;
        this.imageCache = imageCache;
    }

    public ImageContainer get(String requestUrl,
                              final ImageListener imageListener,
                              int maxWidth,
                              int maxHeight) {

        String cacheKey = getCacheKey(requestUrl, maxWidth, maxHeight);
        ImageContainer imageContainer;

        Bitmap cachedBitmap = imageCache.getBitmap(cacheKey);
        if (cachedBitmap != null) {
            //IF CACHED BITMAP REQUESTED
            imageContainer = new ImageContainer(this, cachedBitmap, requestUrl, null, null);
            imageListener.onResponse(imageContainer, true);
            return imageContainer;

        } else if (imageCache.hasBitmap(requestUrl)) {
            //IF NON CACHED BITMAP REQUESTED
            imageContainer = new ImageContainer(this, null, requestUrl, cacheKey, imageListener);
            // The listener first receives a container with no bitmap. The bitmap arrives later
            // through a second onResponse with immediate set to false.
            imageListener.onResponse(imageContainer, true);

            ImageFetchTask task = new ImageFetchTask(this, imageContainer, requestUrl, cacheKey, maxWidth, maxHeight);
            task.execute();

        } else {
            //IF REQUESTING FROM URL
            imageContainer = new ImageContainer(this, null, requestUrl, cacheKey, imageListener);
            imageListener.onResponse(imageContainer, true);

            // Check to see if a request is already in-flight.
            BatchedImageRequest request = inFlightRequests.get(cacheKey);
            // A second request for the same URL and size joins the in-flight one and gets the same
            // result without another network call.
            if (request != null) {
                request.addContainer(imageContainer);

                return imageContainer;
            }

            // The request is not already in flight. Send the new request to the network and
            // track it.
            BitmapRequest newRequest = new BitmapRequest(requestUrl, new ImageSuccessListener(this, requestUrl, cacheKey),
                    maxWidth, maxHeight,
                    new ImageErrorListener(this, cacheKey));

            requestQueue.add(newRequest);

            inFlightRequests.put(cacheKey, new BatchedImageRequest(this, newRequest, imageContainer));
        }

        return imageContainer;
    }

    void onImageFetched(String requestUrl, String cacheKey, Bitmap response) {
        // The bitmap is cached even when every container was cancelled and the request removed, in
        // which case nothing is delivered.
        imageCache.putBitmap(requestUrl, cacheKey, response);
        // Remove the request track it.
        BatchedImageRequest request = inFlightRequests.remove(cacheKey);

        if (request != null) {
            // Update the response bitmap.
            request.bitmap = response;

            // Send the batched response
            batchResponse(cacheKey, request, null);
        }
    }

    final protected void onImageError(String cacheKey, VolleyError error) {
        // Remove the request track it.
        BatchedImageRequest request = inFlightRequests.remove(cacheKey);

        if (request != null) {
            // Send the batched response
            batchResponse(cacheKey, request, error);
        }
    }

    void batchResponse(String cacheKey, BatchedImageRequest request, VolleyError error) {
        batchedResponses.put(cacheKey, request);

        if (pendingDeliveryRunnable == null) {
            pendingDeliveryRunnable = new BatchDeliveryRunnable(this, error);
            mainHandler.postDelayed(pendingDeliveryRunnable, batchDelayMs);
        }
    }

    public static String getCacheKey(String url, int maxWidth, int maxHeight) {
        return (new StringBuilder(url.length() + 12)).append(url)
                .append("#W").append(maxWidth)
                .append("#H").append(maxHeight).toString();
    }

}
