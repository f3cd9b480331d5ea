// Stands in for Volley's RetryPolicy (obfuscated com.b.a.x): the jar's RetryPolicy under this name.
package com.b.a;

import com.android.volley.RetryPolicy;

public interface x extends RetryPolicy {
}
