// Stands in for Volley's toolbox.Volley (obfuscated com.b.a.a.n): a started queue as the jar's Volley.newRequestQueue builds it.
package com.b.a.a;

import android.content.Context;

import com.android.volley.toolbox.BasicNetwork;
import com.b.a.s;

import java.io.File;

public class n {
    /** newRequestQueue */
    public static s a(Context context) {
        s queue = new s(new d(new File(context.getCacheDir(), "volley")), new BasicNetwork(new j()), 4);
        queue.a();
        return queue;
    }
}
