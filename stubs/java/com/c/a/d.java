// Stands in for DiskLruCache.Editor (obfuscated com.c.a.d): hands on to the jar's Editor.
package com.c.a;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.IOException;
import java.io.OutputStream;

public class d {
    private final DiskLruCache.Editor editor;

    d(DiskLruCache.Editor editor) {
        this.editor = editor;
    }

    /** newOutputStream */
    public OutputStream a(int index) throws IOException {
        return editor.newOutputStream(index);
    }

    /** commit */
    public void a() throws IOException {
        editor.commit();
    }

    /** abort */
    public void b() throws IOException {
        editor.abort();
    }
}
