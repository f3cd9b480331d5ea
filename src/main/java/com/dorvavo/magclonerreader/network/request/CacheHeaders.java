/*
 * Builds Volley cache entries from fixed lifetimes instead of the response's cache headers.
 * GsonRequest uses the short form for non-cacheable responses and the long form otherwise.
 */
package com.dorvavo.magclonerreader.network.request;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

import java.util.Map;

public class CacheHeaders {

    public static Cache.Entry buildShortLivedCache(NetworkResponse response) {

        long currentTimeMs = System.currentTimeMillis();
        final long shortCacheExpiryMs = 0 * 60 * 1000; // expires immediately

        Map<String, String> headers = response.headers;
        long softExpire = 0;

        long expires = 0 + currentTimeMs;
        long ttl = expires + shortCacheExpiryMs;

        String serverEtag = headers.get("ETag");

        Cache.Entry cacheEntry = new Cache.Entry();
        cacheEntry.data = response.data;
        cacheEntry.etag = serverEtag;
        // Both softTtl and ttl equal the time of storage, so the entry counts as expired as soon
        // as the clock moves past that moment.
        cacheEntry.softTtl = ttl + softExpire;
        cacheEntry.ttl = expires + softExpire;
        cacheEntry.serverDate = 0;
        cacheEntry.responseHeaders = headers;

        return cacheEntry;
    }

    public static Cache.Entry buildLongLivedCache(NetworkResponse response) {

        long currentTimeMs = System.currentTimeMillis();
        final long shortCacheExpiryMs = 12 * 60 * 60 * 1000; // 12 hours in ms
        final long longCacheExpiryMs = 24 * 60 * 60 * 1000; // 24 hours in ms

        Map<String, String> headers = response.headers;
        long softExpire = shortCacheExpiryMs;

        long expires = longCacheExpiryMs + currentTimeMs;

        String serverEtag = headers.get("ETag");

        Cache.Entry cacheEntry = new Cache.Entry();
        cacheEntry.data = response.data;
        cacheEntry.etag = serverEtag;
        // For a response stored at time t, the entry is fresh until t + 43,200,000 ms and usable
        // until t + 86,400,000 ms.
        cacheEntry.softTtl = currentTimeMs + softExpire;
        cacheEntry.ttl = expires;
        cacheEntry.serverDate = 0;
        cacheEntry.responseHeaders = headers;

        return cacheEntry;
    }
}
