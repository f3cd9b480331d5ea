// Stands in for Volley's DefaultRetryPolicy (obfuscated com.b.a.f): the jar's policy under this name.
package com.b.a;

import com.android.volley.DefaultRetryPolicy;

public class f extends DefaultRetryPolicy implements x {
    public f(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }
}
