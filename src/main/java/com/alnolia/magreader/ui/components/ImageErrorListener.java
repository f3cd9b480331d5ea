package com.alnolia.magreader.ui.components;

/**
 * Routes a failure to the loader under the same original-size key.
 */
class ImageErrorListener implements com.b.a.u {

    final ImageLoader imageLoader;
    final String cacheKey;

    ImageErrorListener(ImageLoader imageLoader, String cacheKey) {
        this.imageLoader = imageLoader;
        this.cacheKey = cacheKey;
    }

    @Override
    public void a(com.b.a.aa error) {
        imageLoader.onBitmapError(cacheKey, error);
    }
}
