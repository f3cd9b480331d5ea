package com.dorvavo.magclonerreader.network.request;

import com.android.volley.VolleyError;

/**
 * Delivers every response collected during the delay window. Clearing the map and the pending
 * runnable at the end lets the next response schedule a new run.
 */
class BatchDeliveryRunnable implements Runnable {

    final ImageLoader loader;
    final VolleyError error;

    BatchDeliveryRunnable(ImageLoader loader, VolleyError error) {
        this.loader = loader;
        this.error = error;
    }

    @Override
    public void run() {

        for (final BatchedImageRequest bir : loader.batchedResponses.values()) {

            for (final ImageContainer container : bir.containers) {
                // If one of the callers in the batched request canceled the request
                // after the response was received but before it was delivered,
                // skip them.
                if (container.listener == null) {
                    continue;
                }

                if (error == null) {
                    // The shared bitmap is copied into each container before notifying, because
                    // the container is what the listener reads.
                    container.bitmap = bir.bitmap;
                    container.listener.onResponse(container, false);
                } else {
                    container.listener.onErrorResponse(error);
                }

            }

        }
        loader.batchedResponses.clear();
        loader.pendingDeliveryRunnable = null;
    }
}
