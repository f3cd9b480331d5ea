// Stands in for Volley's Request (obfuscated com.b.a.p): a jar Request whose callbacks go to the short names subclasses override.
package com.b.a;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.Collections;
import java.util.Map;

public abstract class p<T> extends Request<T> {
    public p(int method, String url, final u errorListener) {
        super(method, url, errorListener == null ? null
                : error -> errorListener.a(error instanceof aa ? (aa) error : new aa(error)));
    }

    /** parseNetworkResponse */
    protected abstract t<T> a(m response);

    /** deliverResponse */
    protected abstract void a(T response);

    /** setRetryPolicy */
    public p<?> a(x retryPolicy) {
        setRetryPolicy(retryPolicy);
        return this;
    }

    /** setShouldCache */
    public void a(boolean shouldCache) {
        setShouldCache(shouldCache);
    }

    /** getUrl */
    public String c() {
        return getUrl();
    }

    /** cancel */
    public void f() {
        cancel();
    }

    /** getHeaders, without the checked AuthFailureError */
    public Map<String, String> h() {
        return Collections.emptyMap();
    }

    /** getPriority */
    public r r() {
        return r.NORMAL;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        return a(new m(response)).response;
    }

    @Override
    protected void deliverResponse(T response) {
        a(response);
    }

    @Override
    public Map<String, String> getHeaders() {
        return h();
    }

    @Override
    public Priority getPriority() {
        return Priority.valueOf(r().name());
    }
}
