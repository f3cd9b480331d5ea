// Stands in for Volley's toolbox.HttpHeaderParser (obfuscated com.b.a.a.h): hands on to the jar's parser.
package com.b.a.a;

import com.android.volley.Cache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.b.a.c;
import com.b.a.m;

import java.util.Map;

public class h {
    /** parseCacheHeaders */
    public static c a(m response) {
        Cache.Entry parsed = HttpHeaderParser.parseCacheHeaders(response);
        if (parsed == null) {
            return null;
        }
        c entry = new c();
        entry.a = parsed.data;
        entry.b = parsed.etag;
        entry.c = parsed.serverDate;
        entry.d = parsed.ttl;
        entry.e = parsed.softTtl;
        entry.f = parsed.responseHeaders;
        return entry;
    }

    /** parseCharset */
    public static String a(Map<String, String> headers) {
        return HttpHeaderParser.parseCharset(headers);
    }
}
