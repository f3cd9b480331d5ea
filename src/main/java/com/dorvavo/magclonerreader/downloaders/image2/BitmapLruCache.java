/*
 * A memory cache that weighs each Bitmap by its byte count, so maxSize is a byte budget. For
 * example, a 100x100 ARGB_8888 bitmap counts as 40,000 bytes.
 */
package com.dorvavo.magclonerreader.downloaders.image2;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache {
    final ImageCacheAdapter owner;
    final ImageLoader loader;

    BitmapLruCache(ImageCacheAdapter bitmapCache, int maxSize, ImageLoader loader) {
        super(maxSize);
        this.owner = bitmapCache;
        this.loader = loader;
    }

    @Override
    protected int sizeOf(Object key, Object value) {
        return bitmapSize((String) key, (Bitmap) value);
    }

    protected int bitmapSize(final String key, final Bitmap value) {
        return value.getByteCount();
    };
}
