/*
 * Carries a bitmap, its source url and its size for BitmapCacheIndex.putBitmap.
 */
package com.alnolia.magreader.database;

import android.graphics.Bitmap;

public class BitmapCacheEntry {

    public Bitmap bitmap;

    public String url;

    public Integer size;
}
