/*
 * A two-level bitmap cache behind ImageCache: a memory LRU sized in bytes and keyed by the request
 * cache key, and a disk cache keyed by the URL's hashCode. putBitmap fills both, getBitmap(key)
 * reads memory only, and getBitmap(key, width, height) reads disk.
 */
package com.dorvavo.magclonerreader.downloaders.image2;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.dorvavo.magclonerreader.downloaders.image.DiskLruImageCache;
import com.dorvavo.magclonerreader.issues.DebugLog;
import com.dorvavo.magclonerreader.network.request.ImageCache;

class ImageCacheAdapter implements ImageCache {
    final ImageLoader loader;

    /**
     * Disk cache
     */
    private DiskLruImageCache diskCache;

    /**
     * Memory cache
     */
    private LruCache<String, Bitmap> memoryCache;

    public ImageCacheAdapter(final ImageLoader loader,
                             int availableInBytes, Context context) {
        this.loader = loader;
        // ImageLoader passes a quarter of the app memory class, so a 64 MB class gives 16,777,216
        // bytes.
        memoryCache = new BitmapLruCache(this, availableInBytes, this.loader);
        diskCache = new DiskLruImageCache(context, "store_cache", 250 * 1024 * 1024,
                100);
    }

    @Override
    public Bitmap getBitmap(String key) {
        try {
            Bitmap b = memoryCache.get(key);

            return b;
        } catch (OutOfMemoryError ex) {
            // A GC is requested and null is returned as a miss instead of propagating the error.
            System.gc();
            return null;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public void putBitmap(String url, String cacheKey, Bitmap bitmap) {
        if (bitmap != null) {
            DebugLog.verbose("ImageLoaderStatic", "Putting bitmap in cache: " + url);
            memoryCache.put(cacheKey, bitmap);

            // The disk copy is written once per URL; later puts refresh only the memory entry.
            if (!hasBitmap(url)) {
                diskCache.put(String.valueOf(url.hashCode()), bitmap);
            }
        }
    }

    @Override
    public boolean hasBitmap(String url) {
        try {
            return diskCache.contains(String.valueOf(url.hashCode()));
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public Bitmap getBitmap(String key, int width, int height) {
            // Hashes its key the way putBitmap hashes the URL, so the URL must be passed here, not
            // the memory cache key.
            return diskCache.get(String.valueOf(key.hashCode()), width, height);
    }
}
