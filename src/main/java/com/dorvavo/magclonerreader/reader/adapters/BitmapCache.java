/*
 * Stores decoded bitmaps keyed by file path, sized by the cacheSize ImageLoader passes in; get and
 * put delegate to the wrapped object's a methods.
 */
package com.dorvavo.magclonerreader.reader.adapters;

import android.graphics.Bitmap;

public class BitmapCache {
    private android.support.v4.f.f<String, Bitmap> lruCache;
    final ImageLoader imageLoader;

    public BitmapCache(ImageLoader imageLoader, int cacheSize) {
        this.imageLoader = imageLoader;
        lruCache = new android.support.v4.f.f<String, Bitmap>(cacheSize);
    }

    public Bitmap get(String key) {
        return lruCache.a(key);
    }

    public void put(String key, Bitmap bmp) {
        lruCache.a(key, bmp);
    }
}
