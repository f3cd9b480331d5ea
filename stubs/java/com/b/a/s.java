// Stands in for Volley's RequestQueue (obfuscated com.b.a.s): the jar's queue under this name.
package com.b.a;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;

public class s extends RequestQueue {
    public s(Cache cache, Network network, int threadPoolSize) {
        super(cache, network, threadPoolSize);
    }

    /** start */
    public void a() {
        start();
    }

    /** stop */
    public void b() {
        stop();
    }

    /** add */
    public <T> p<T> a(p<T> request) {
        add(request);
        return request;
    }
}
