/*
 * Bitmap store used by ImageLoader: lookups by cache key or by URL with size, and storage under
 * both URL and cache key.
 */
package com.dorvavo.magclonerreader.network.request;

import android.graphics.Bitmap;

public interface ImageCache {

    public Bitmap getBitmap(String url, int width, int height);

    public Bitmap getBitmap(String url);

    public boolean hasBitmap(String url);

    public void putBitmap(String newUrl, String cachedUrl, Bitmap bitmap);

}
