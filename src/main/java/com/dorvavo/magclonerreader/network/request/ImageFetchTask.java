/*
 * Loads an already-cached image at the requested size off the main thread, then queues its
 * container for batched delivery on the main thread.
 */
package com.dorvavo.magclonerreader.network.request;

import android.graphics.Bitmap;
import android.os.AsyncTask;

class ImageFetchTask extends AsyncTask<String, Void, Bitmap> {

    private ImageContainer container;
    final ImageLoader loader;

    private String url;
    private String cacheKey;

    private int maxWidth;
    private int maxHeight;

    public ImageFetchTask(ImageLoader loader, ImageContainer container, String url, String cacheKey, int maxWidth, int maxHeight) {
        this.loader = loader;

        this.container = container;
        this.url = url;
        this.cacheKey = cacheKey;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Override
    protected Bitmap doInBackground(String... strings) {

        Bitmap bitmap = loader.imageCache.getBitmap(url, maxWidth, maxHeight);
        if (bitmap != null) {
            // The bitmap is also stored under the cache key, so a later ImageLoader.get for the
            // same size hits getBitmap(cacheKey) directly.
            loader.imageCache.putBitmap(url, cacheKey, bitmap);
        }

        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A null bitmap delivers nothing more, and the listener keeps the empty container it was
        // given immediately.
        if (bitmap != null) {
            if (!container.cancelled) {
                container.setBitmap(bitmap);

                loader.containers.add(container);

                // Only the first result in a window schedules BatchContainerRunnable. Later
                // results just join containers until it runs batchDelayMs later.
                if (loader.pendingContainerRunnable == null) {
                    loader.pendingContainerRunnable = new BatchContainerRunnable(this);
                    loader.mainHandler.postDelayed(loader.pendingContainerRunnable, loader.batchDelayMs);
                }
            }
        }

    }
}
