// Stands in for Volley's VolleyLog (obfuscated com.b.a.ab): hands on to the jar's VolleyLog.
package com.b.a;

import com.android.volley.VolleyLog;

public class ab {
    /** VolleyLog.e */
    public static void c(String format, Object... args) {
        VolleyLog.e(format, args);
    }
}
