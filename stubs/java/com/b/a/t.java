// Stands in for Volley's Response (obfuscated com.b.a.t): wraps the jar's Response that p hands to the queue.
package com.b.a;

import com.android.volley.Cache;
import com.android.volley.Response;

public class t<T> {
    final Response<T> response;

    private t(Response<T> response) {
        this.response = response;
    }

    /** Response.success */
    public static <T> t<T> a(T result, c entry) {
        Cache.Entry cacheEntry = null;
        if (entry != null) {
            cacheEntry = new Cache.Entry();
            cacheEntry.data = entry.a;
            cacheEntry.etag = entry.b;
            cacheEntry.serverDate = entry.c;
            cacheEntry.ttl = entry.d;
            cacheEntry.softTtl = entry.e;
            cacheEntry.responseHeaders = entry.f;
        }
        return new t<T>(Response.success(result, cacheEntry));
    }

    /** Response.error */
    public static <T> t<T> a(aa error) {
        return new t<T>(Response.<T>error(error));
    }
}
