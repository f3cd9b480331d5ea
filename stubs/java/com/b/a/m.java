// Stands in for Volley's NetworkResponse (obfuscated com.b.a.m): the jar's response with data and headers under their short names.
package com.b.a;

import com.android.volley.NetworkResponse;

import java.util.Map;

public class m extends NetworkResponse {
    /** data */
    public final byte[] b;
    /** headers */
    public final Map<String, String> c;

    public m(NetworkResponse response) {
        super(response.statusCode, response.data, response.headers, response.notModified, response.networkTimeMs);
        b = response.data;
        c = response.headers;
    }
}
