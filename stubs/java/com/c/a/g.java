// Stands in for DiskLruCache.Snapshot (obfuscated com.c.a.g): hands on to the jar's Snapshot.
package com.c.a;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.Closeable;
import java.io.InputStream;

public class g implements Closeable {
    private final DiskLruCache.Snapshot snapshot;

    g(DiskLruCache.Snapshot snapshot) {
        this.snapshot = snapshot;
    }

    /** getInputStream */
    public InputStream a(int index) {
        return snapshot.getInputStream(index);
    }

    @Override
    public void close() {
        snapshot.close();
    }
}
