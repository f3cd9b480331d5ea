/*
 * Caches bitmaps on disk through DiskLruCache and reads them back downsampled to a requested size.
 * The constructor opens the cache in a subdirectory of one of two places: the StoragePaths cache
 * dir when external storage is mounted or removable, otherwise the internal cache dir. If opening
 * fails, diskCache stays null and later calls end in their NullPointerException handlers. put
 * compresses into the entry and commits only on success. get decodes the bounds first, picks a
 * power-of-two sample size, rewinds and decodes. Every instance method is synchronized on the
 * cache object.
 */
package com.dorvavo.magclonerreader.downloaders.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Build;
import android.os.Environment;

import com.jakewharton.disklrucache.DiskLruCache;
import com.dorvavo.magclonerreader.downloaders.storage.StoragePaths;
import com.dorvavo.magclonerreader.issues.DebugLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DiskLruImageCache {

    private DiskLruCache diskCache;
    /**
     * Stays 70 if opening the cache throws, since the constructor assigns it only after the open
     * succeeds.
     */
    private int compressQuality = 70;


    public DiskLruImageCache(Context context, String uniqueName, int diskCacheSize, int compressQuality) {
        try {
            final File diskCacheDir = getDiskCacheFile(context, uniqueName);
            // App version 1 and one value per entry, so every read and write uses index 0;
            // diskCacheSize is the byte limit.
            this.diskCache = DiskLruCache.open(diskCacheDir, 1, 1, diskCacheSize);
            this.compressQuality = compressQuality;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e2) {
            e2.printStackTrace();
        }
    }


    /**
     * Returns compress's result so put can choose to commit or abort; the stream is closed even if
     * compress throws.
     */
    private synchronized boolean writeBitmap(Bitmap bitmap, DiskLruCache.Editor editor)
            throws IOException {
        OutputStream out = null;
        try {
            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
            // Bitmaps with alpha are stored as PNG to keep transparency, and PNG ignores the
            // quality setting; all others are stored as lossy JPEG at compressQuality.
            if (bitmap.hasAlpha()) {
                compressFormat = Bitmap.CompressFormat.PNG;
            }
            out = new BufferedOutputStream(editor.newOutputStream(0), 8 * 1024);
            return bitmap.compress(compressFormat, compressQuality, out);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    private synchronized File getDiskCacheFile(Context context, String uniqueName) {
        // If media is mounted or external storage is removable, use the
        // app's storage cache dir, otherwise use the internal cache dir
        String cachePath;
        if (Environment.MEDIA_MOUNTED
                .equals(Environment.getExternalStorageState())
                || isExternalStorageRemovable()) {

            cachePath = getCacheDirectory(context).getPath();
        } else {

            cachePath = context.getCacheDir().getPath();
        }

        return new File(cachePath + File.separator + uniqueName);
    }

    public synchronized void put(String key, Bitmap data) {
        DiskLruCache.Editor editor = null;
        try {
            // edit returns null while another editor is open on the same key, so this write is
            // skipped rather than waiting.
            editor = diskCache.edit(key);
            if (editor == null) {
                DebugLog.warn("DiskLruImageCache", "editor is null " +key);
                return;
            }else{
                // Only a successful compress reaches diskCache.flush() and editor.commit(). Every failure
                // path calls editor.abort() instead.
                if(writeBitmap(data, editor)){
                    diskCache.flush();
                    editor.commit();
                    DebugLog.debug("DiskLruImageCache", "image put on disk cache " +key);
                }else{
                    if (editor != null) {
                        editor.abort();
                        DebugLog.warn("DiskLruImageCache", "ERROR on: image put on disk cache " +key);
                    }
                }
            }

        } catch (IOException e) {
            // Each catch logs and aborts the editor so a partly written entry is discarded; a
            // failing abort is ignored.
            DebugLog.warn("DiskLruImageCache", "ERROR on: image put on disk cache " +key);
            if (editor != null) {
                try {
                    editor.abort();
                } catch (IOException e2) {

                }
            }
        } catch (NullPointerException e) {
            // Reached when the cache never opened, which leaves editor null, or when data is null.
            DebugLog.warn("DiskLruImageCache", "ERROR on: image put on disk cache " +key);
            if (editor != null) {
                try {
                    editor.abort();
                } catch (IOException e2) {

                }
            }
        } catch(IllegalStateException e){
            DebugLog.warn("DiskLruImageCache", "ERROR on: image put on disk cache " +key);
            if (editor != null) {
                try {
                    editor.abort();
                } catch (IOException e2) {

                }
            }
        }

    }



    /**
     * Returns null for a missing key, a failed read or decode, or an out-of-memory error; the
     * snapshot is always closed.
     */
    public synchronized Bitmap get(String key, int maxWidth, int maxHeight) {
        Bitmap bitmap = null;
        DiskLruCache.Snapshot snapshot = null;


        try {

            snapshot = diskCache.get(key);
            if (snapshot == null) {
                DebugLog.warn("DiskLruImageCache", "Snapshot is null");
                return bitmap;
            }

            final InputStream in = snapshot.getInputStream(0);
            if (in != null) {
                final BufferedInputStream buffIn = new BufferedInputStream(in, 8 * 1024);

                // The mark lets the stream rewind after the bounds pass; if that pass reads more
                // than 8 KB the mark may be lost, reset then throws, and null is returned.
                buffIn.mark(8 * 1024);

                final Options options = new Options();
                // The first pass fills in only the dimensions and MIME type and allocates no
                // pixels.
                options.inJustDecodeBounds = true;

                BitmapFactory.decodeStream(buffIn, null, options);

                // ==================================================
                //	Test image size
                final String imageType = options.outMimeType;
                DebugLog.verbose("DiskLruImageCache", "MaxWidth: " + maxWidth + ". MaxHeight: " + maxHeight);
                options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
                DebugLog.verbose("DiskLruImageCache", "inSampleSize: " + options.inSampleSize);
                // PNG keeps 32-bit ARGB_8888 for transparency; other types use 16-bit RGB_565,
                // which takes half the memory per pixel.
                if (imageType != null && imageType.equals("image/png")) {
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                } else {
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                }
                options.inJustDecodeBounds = false;
                // ==================================================

                buffIn.reset();
                bitmap = BitmapFactory.decodeStream(buffIn, null, options);
            } else {
                DebugLog.warn("DiskLruImageCache", "Input stream is null");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            // A collection is only requested here, and the method still returns null.
            System.gc();
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }


        DebugLog.debug("DiskLruImageCache", bitmap == null ? "" : "image read from disk " + key);

        return (bitmap);
    }


    /**
     * Returns 1 when either limit is below 20 or the image already fits. Otherwise it doubles
     * while half of each dimension, divided by the current size, still exceeds its limit. Example:
     * a 4000x3000 image with limits 1000x800 has halves 2000 and 1500. At size 1 both exceed, so
     * the size becomes 2. At size 2, 1500/2 = 750 is not above 800, so 2 is returned and decoding
     * yields 2000x1500.
     */
    private synchronized int calculateInSampleSize(Options options, int maxWidth, int maxHeight){
        // Requested sizes below this leave the sample size at 1
        final int minSampleSize = 20;
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if(maxHeight < minSampleSize || maxWidth < minSampleSize){
            return inSampleSize;
        }

        if (height > maxHeight || width > maxWidth) {

            // Half of each dimension
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (((halfHeight / inSampleSize) > maxHeight)
                    && ((halfWidth / inSampleSize) > maxWidth)) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }


    /**
     * Only a committed entry yields a snapshot, so a key still being written counts as absent;
     * returns false when the cache never opened.
     */
    public synchronized boolean contains(String key) {
        boolean contained = false;
        DiskLruCache.Snapshot snapshot = null;
        try {
            snapshot = diskCache.get(key);
            contained = snapshot != null;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e1) {
            e1.printStackTrace();
        } finally {
            try {
                if (snapshot != null) {
                    snapshot.close();
                }
            } catch (NullPointerException e2) {
                e2.printStackTrace();
            }

        }
        return contained;
    }



    /**
     * Before Gingerbread the platform cannot answer this, so storage is treated as removable.
     */
    public static boolean isExternalStorageRemovable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return Environment.isExternalStorageRemovable();
        }
        return true;
    }


    public static File getCacheDirectory(Context c) {
        return StoragePaths.storeCacheDir(c);
    }
}
