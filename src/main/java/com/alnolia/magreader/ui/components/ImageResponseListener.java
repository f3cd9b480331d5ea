package com.alnolia.magreader.ui.components;

import android.graphics.Bitmap;

/**
 * Routes the loaded bitmap to the loader under the original-size key the request was created with.
 */
class ImageResponseListener implements com.b.a.v<Bitmap> {

    final ImageLoader imageLoader;
    final String cacheKey;

    ImageResponseListener(ImageLoader imageLoader, String cacheKey) {
        this.imageLoader = imageLoader;
        this.cacheKey = cacheKey;
    }

    @Override
    public void a(Bitmap response) {
        imageLoader.onBitmapLoaded(cacheKey, response);
    }

}
