package com.dorvavo.magclonerreader.network.request;

import com.b.a.aa;
import com.b.a.u;

/**
 * Reports failures by cache key, so the loader drops the in-flight entry and notifies every
 * waiting container.
 */
class ImageErrorListener implements u {

    final ImageLoader loader;
    final String cacheKey;

    ImageErrorListener(ImageLoader loader, String cacheKey) {
        this.loader = loader;
        this.cacheKey = cacheKey;
    }

    @Override
    public void a(aa error) {
        loader.onImageError(cacheKey, error);
    }

}
