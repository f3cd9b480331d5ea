// Stands in for Volley's toolbox.ByteArrayPool (obfuscated com.b.a.a.b): the jar's pool under this name.
package com.b.a.a;

import com.android.volley.toolbox.ByteArrayPool;

public class b extends ByteArrayPool {
    public b(int sizeLimit) {
        super(sizeLimit);
    }
}
