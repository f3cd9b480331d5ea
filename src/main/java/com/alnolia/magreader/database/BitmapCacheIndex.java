/*
 * Keeps an in-memory index of the bitmaps stored through BitmapCacheHelper, as three parallel
 * lists of row id, url and size, where position i describes one row, plus a map from url to that
 * position. putBitmap saves to the database and appends to the index, getBitmap finds the row id
 * and loads from the database, and loadIndex rebuilds the whole index from the table. When the
 * summed sizes pass a limit, or a save fails, one caller at a time evicts the oldest rows and
 * compacts the index. The index is guarded by lock, and the helper reference is guarded by this.
 */
package com.alnolia.magreader.database;

import android.database.Cursor;
import android.graphics.Bitmap;

import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.helpers.NetworkUtils;
import com.alnolia.magreader.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BitmapCacheIndex {

    private final List<Long> ids;

    private final List<String> urls;

    private final List<Integer> sizes;

    /**
     * Maps each url to its position in ids, urls and sizes. The positions must be rebuilt whenever
     * an entry is removed, because a removal shifts the later entries down.
     */
    private final Map<String, Integer> indexByUrl;

    /**
     * Set under lock by the put that first finds the cache over its limit, so only that caller
     * runs finishEviction; it is cleared when the eviction ends.
     */
    private volatile boolean cacheFull;

    /**
     * Sum of sizes over all indexed entries, compared with MAX_CACHE_SIZE after each successful
     * put.
     */
    private volatile int totalSize;

    private BitmapCacheHelper cacheDatabase;

    /**
     * 400 * 1024 * 1024 = 419430400, compared with the summed entry sizes.
     */
    private final static int MAX_CACHE_SIZE = 400*1024*1024;

    /**
     * An eviction stops reading rows once the sizes it has counted pass this amount, or once
     * CLEAN_NUM_ELEMENTS rows have been read.
     */
    private final static int CLEAN_BYTES_SIZE = 80*1024*1024;

    private final static int CLEAN_NUM_ELEMENTS = 20;

    private static final String DBSTRING = "DBBitmapCacheIndex";

    private final Object lock = new Object();

    //====================================================================================================

    public BitmapCacheIndex() {
        // The index starts empty and the constructor does not read the table, so lookups miss
        // until loadIndex runs or entries are put.
        synchronized (this.lock) {
            this.ids = Collections.synchronizedList(new ArrayList<Long>());
            this.sizes = Collections.synchronizedList(new ArrayList<Integer>());
            this.urls = Collections.synchronizedList(new ArrayList<String>());
            this.indexByUrl = Collections.synchronizedMap(new HashMap<String, Integer>());
        }

        this.cacheFull = false;

        // Open database
        this.openDatabase();
    }

    private BitmapCacheHelper getDatabase() {
        BitmapCacheHelper cacheDatabase;
        synchronized (this) {
            cacheDatabase = this.cacheDatabase;
        }
        return cacheDatabase;
    }

    //==================================== DATABASE ===============================================

    public void openDatabase() {
        // Builds the new helper before taking the monitor, then swaps it in and closes any
        // previous one. If construction throws, the old helper stays in place.
        try {
            BitmapCacheHelper dbHelper = new BitmapCacheHelper(MagReaderApplication.getAppContext());
            synchronized (this) {
                if (this.cacheDatabase != null) {
                    this.cacheDatabase.close();
                }
                this.cacheDatabase = dbHelper;
            }
        } catch (Exception e) {
        }
    }

    //==================================== MEMORY INDEX ===========================================

    public Bitmap getBitmap(String url) {
        // Takes the row id under lock and loads outside it, so slow decoding does not block other
        // index users. Returns null for an unknown url or on any failure.
        Bitmap bitmap = null;
        try {
            long id;
            synchronized (this.lock) {
                Integer index = this.indexByUrl.get(url);
                if (index == null) {
                    return bitmap;
                }
                id = this.ids.get(index);
            }
            bitmap = this.getDatabase().loadBitmap(id);
        } catch (Exception e) {
            Logger.logError(DBSTRING, "Exception while loading bitmap from db", e);
            bitmap = null;
        }
        return bitmap;
    }

    public boolean contains(String url) {
        boolean contains = false;
        synchronized (this.lock) {
            Integer i = this.indexByUrl.get(url);
            contains = (i != null);
        }
        return contains;
    }

    /**
     * Urls already indexed are skipped. A successful save appends the entry at position size() and
     * adds its size to totalSize; if the total then passes MAX_CACHE_SIZE and no eviction is
     * running, this caller runs one. A failed save (id -1) also starts an eviction, whatever
     * totalSize is.
     */
    public void putBitmap(BitmapCacheEntry entry) {
        try {
            // First, check if url exists in the index
            if (this.indexByUrl.containsKey(entry.url)) {
                // Skip saving url.
                return;
            }

            // Save bitmap in db
            long id = this.getDatabase().saveBitmap(entry.bitmap, entry.url, entry.size);
            if (id != -1) {
                // Add new entry to index in-memory
                boolean mustEvictCache = false;
                synchronized (this.lock) {
                    int index = this.indexByUrl.size();
                    this.ids.add(id);
                    this.urls.add(entry.url);
                    this.sizes.add(entry.size);
                    this.indexByUrl.put(entry.url, index);
                    this.totalSize += entry.size;
                    // Example: a totalSize of 419000000 plus an entry of 1000000 gives 420000000,
                    // which is over 419430400. The first such caller evicts, while others only add
                    // their entries.
                    if (this.totalSize > MAX_CACHE_SIZE) {
                        mustEvictCache = !this.cacheFull;
                        if (mustEvictCache) {
                            this.cacheFull = true;
                        }
                    }
                }
                if (mustEvictCache) {
                    this.finishEviction();
                }

            } else {
                boolean mustEvictCache;
                synchronized (this.lock) {
                    mustEvictCache = !this.cacheFull;
                    if (mustEvictCache) {
                        this.cacheFull = true;
                    }
                }
                if (mustEvictCache) {
                    this.finishEviction();
                }
            }
        } catch (Exception e) {
            Logger.logError(DBSTRING, "Exception while saving bitmap to db", e);
        }
    }


    /**
     * Clears cacheFull even when nothing was removed, such as when offline or after a failure, so
     * a later put over the limit tries again.
     */
    private void finishEviction() {
        try {
            // Release cache space
            this.evictOldest();
        } finally {
            synchronized (this.lock) {
                this.cacheFull = false;
            }
        }
    }

    /**
     * Deletes up to CLEAN_NUM_ELEMENTS of the oldest rows by id, stopping early once their summed
     * indexed sizes pass CLEAN_BYTES_SIZE. It then drops those entries from the in-memory index.
     */
    private void evictOldest() {
        // Only evict while a network connection is available
        if (NetworkUtils.isConnected(MagReaderApplication.getAppContext())) {

            // First delete oldest entry
            StringBuilder sb = new StringBuilder(1024);
            sb.append("DELETE FROM ")
                    .append(BitmapCacheHelper.TABLE)
                    .append(" WHERE ")
                    .append(BitmapCacheHelper.ID)
                    .append(" IN (");
            StringBuilder sbq = new StringBuilder(1024);
            sbq.append("SELECT ")
                    .append(BitmapCacheHelper.ID)
                    .append(", ")
                    .append(BitmapCacheHelper.URL)
                    .append(" FROM ")
                    .append(BitmapCacheHelper.TABLE)
                    .append(" ORDER BY ")
                    .append(BitmapCacheHelper.ID)
                    .append(" LIMIT 0, ")
                    .append(CLEAN_NUM_ELEMENTS);
            List<Integer> idx = new ArrayList<Integer>();
            List<String> url = new ArrayList<String>();

            Cursor cursor = this.getDatabase().runQuery(sbq.toString());
            int count = 0;
            int totalDeleted = 0;
            // The size check runs after each row is counted, so the row that crosses the limit is
            // also deleted. With 30 MiB entries, rows 1 to 3 give 30, 60 and 90 MiB, and the loop
            // ends after the third row; with 1 MiB entries it ends at 20 rows.
            if (cursor.moveToFirst()) {
                do {
                    Long id = cursor.getLong(0);
                    String deletedUrl = cursor.getString(1);
                    int bytesDeleted = 0;

                    synchronized (this.lock) {
                        int index = this.indexByUrl.get(deletedUrl);
                        idx.add(index);
                        url.add(deletedUrl);
                        bytesDeleted = this.sizes.get(index);
                        this.totalSize -= bytesDeleted;
                    }
                    totalDeleted += bytesDeleted;
                    if (count > 0) {
                        sb.append(",");
                    }
                    ++count;
                    sb.append(id);
                }
                while ((totalDeleted <= CLEAN_BYTES_SIZE) && cursor.moveToNext());
            }
            cursor.close();
            sb.append(")");

            // A count of 0 means no rows were read, and the unfinished IN () statement is not run.
            if (count > 0) {
                // Run update statement
                this.getDatabase().runUpdate(sb.toString());

                // Update in-memory index
                synchronized (this.lock) {
                    // Removes the collected entries from last to first, then gives every remaining
                    // url its new position, because each removal shifts the entries after it down
                    // by one.
                    for (int i = idx.size() - 1; i >= 0; --i) {
                        int index = idx.get(i);
                        String deletedUrl = url.get(i);
                        this.indexByUrl.remove(deletedUrl);
                        this.ids.remove(index);
                        this.urls.remove(index);
                        this.sizes.remove(index);
                    }
                    int newElementsSize = this.urls.size();
                    for (int i = 0; i < newElementsSize; ++i) {
                        String newUrl = this.urls.get(i);
                        this.indexByUrl.put(newUrl, i);
                    }
                }
            }
        }
    }

    /**
     * Replaces the whole in-memory index with the table's rows, in cursor order, and recomputes
     * totalSize as the sum of their sizes. The query runs before lock is taken, and the cursor is
     * closed after lock is released.
     */
    public void loadIndex() {
        StringBuilder sb = new StringBuilder(1024);
        sb.append("SELECT ")
                .append(BitmapCacheHelper.ID)
                .append(",")
                .append(BitmapCacheHelper.URL)
                .append(",")
                .append(BitmapCacheHelper.SIZE)
                .append(" FROM ")
                .append(BitmapCacheHelper.TABLE);

        Cursor cursor = this.getDatabase().runQuery(sb.toString());
        synchronized (this.lock) {
            this.ids.clear();
            this.urls.clear();
            this.sizes.clear();
            this.indexByUrl.clear();
            this.totalSize = 0;
            if (cursor.moveToFirst()) {
                int index = 0;
                do {
                    Long id = cursor.getLong(0);
                    String url = cursor.getString(1);
                    Integer size = cursor.getInt(2);
                    this.ids.add(id);
                    this.urls.add(url);
                    this.sizes.add(size);
                    this.indexByUrl.put(url, index);
                    this.totalSize += size;

                    ++index;
                }
                while (cursor.moveToNext());
            }
        }
        cursor.close();
    }

    //====================================================================================================
}
