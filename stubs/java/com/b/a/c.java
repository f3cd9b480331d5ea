// Stands in for Volley's Cache.Entry (obfuscated com.b.a.c); t and com.b.a.a.h copy it to and from the jar's Cache.Entry.
package com.b.a;

import java.util.Map;

public class c {
    /** data */
    public byte[] a;
    /** etag */
    public String b;
    /** serverDate */
    public long c;
    /** ttl */
    public long d;
    /** softTtl */
    public long e;
    /** responseHeaders */
    public Map<String, String> f;
}
