// Stands in for Jake Wharton's DiskLruCache (obfuscated com.c.a.a): hands on to the jar's DiskLruCache.
package com.c.a;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;

public class a_2 {
    private final DiskLruCache cache;

    private a_2(DiskLruCache cache) {
        this.cache = cache;
    }

    /** open */
    public static a_2 a(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        return new a_2(DiskLruCache.open(directory, appVersion, valueCount, maxSize));
    }

    /** get */
    public g a(String key) throws IOException {
        DiskLruCache.Snapshot snapshot = cache.get(key);
        return snapshot == null ? null : new g(snapshot);
    }

    /** edit */
    public d b(String key) throws IOException {
        DiskLruCache.Editor editor = cache.edit(key);
        return editor == null ? null : new d(editor);
    }

    /** flush */
    public void a() throws IOException {
        cache.flush();
    }
}
