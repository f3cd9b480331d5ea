// Stands in for Volley's toolbox.DiskBasedCache (obfuscated com.b.a.a.d): the jar's cache under this name.
package com.b.a.a;

import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

public class d extends DiskBasedCache {
    public d(File rootDirectory) {
        super(rootDirectory);
    }
}
