package com.dorvavo.magclonerreader.network.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;
import com.dorvavo.magclonerreader.datamodel.v5.CacheableResponse;
import com.dorvavo.magclonerreader.issues.DebugLog;
import com.dorvavo.magclonerreader.storage.file.IssueFileStore;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Makes a HTTP request and returns a type of T parsed from JSON
 *
 * @param <T> JSON type of response expected
 */
public class GsonRequest<T> extends Request<T> {

    private final com.google.gson.Gson gson = new com.google.gson.Gson();
    private final Class<T> responseClass;
    private final Response.Listener<T> listener;
    private final Map<String, String> headers;
    private final Context context;
    /**
     * True selects the short-lived cache entry. It starts from useCacheDir and is forced to true
     * when a body is not marked cacheable, so it is not final.
     */
    private boolean fromCache;
    private final String url;

    /**
     * Default implementation where the caching is automatically decided based on the server
     * response
     * <p>
     * uses the retry policy built into this constructor
     *
     * @param url           to fetch resource from
     * @param responseClass the response will be returned as instance of this class
     * @param headers       http request headers to send with the request
     * @param listener      response listener called with response
     * @param errorListener error listener called with error
     */
    public GsonRequest(String url,
                       Class<T> responseClass,
                       Map<String, String> headers,
                       Response.Listener<T> listener,
                       Response.ErrorListener errorListener,
                       Context context,
                       boolean useCacheDir) {

        super(0, url, errorListener);
        this.responseClass = responseClass;
        this.headers = headers;
        this.listener = listener;

        this.context = context;
        this.fromCache = useCacheDir;
        this.url = url;

        // Retry Policy sets the socket timeout time
        setRetryPolicy(new DefaultRetryPolicy(
                // Timeout time
                2500,
                // Retry count
                5,
                // Backoff multiplier
                1.0F));
    }

    /**
     * Same as the other constructor, but uses the given retry policy
     *
     * @param url           to fetch resource from
     * @param responseClass the response will be returned as instance of this class
     * @param headers       http request headers to send with the request
     * @param listener      response listener called with response
     * @param errorListener error listener called with error
     * @param retryPolicy   retry policy for the request
     */
    public GsonRequest(String url,
                       Class<T> responseClass,
                       Map<String, String> headers,
                       Response.Listener<T> listener,
                       Response.ErrorListener errorListener,
                       Context context,
                       boolean useCacheDir,
                       RetryPolicy retryPolicy) {

        super(0, url, errorListener);
        this.responseClass = responseClass;
        this.headers = headers;
        this.listener = listener;

        this.context = context;
        this.fromCache = useCacheDir;
        this.url = url;

        setRetryPolicy(retryPolicy);
    }

    @Override
    public java.util.Map<String, String> getHeaders() throws AuthFailureError {
        // Null headers fall back to the superclass defaults.
        return (headers != null) ? headers : super.getHeaders();
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is parsed twice: first as CacheableResponse to decide on storage and cache
            // lifetime, then as responseClass for the listener.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            // Cacheable bodies are saved under their URL and, unless useCacheDir was set, get the
            // long-lived entry. All other bodies get the short-lived one. Once fromCache is set,
            // it stays true for this request object.
            if (isCacheable(json)) {
                cacheResponse(json);
            } else {
                fromCache = true;
            }
            Cache.Entry cacheEntry;
            if (fromCache) {
                cacheEntry = CacheHeaders.buildShortLivedCache(response);
            } else {
                cacheEntry = CacheHeaders.buildLongLivedCache(response);
            }

            DebugLog.info("GsonRequest", json);

            return Response.success(gson.fromJson(json, responseClass), cacheEntry);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
    }

    /**
     * The full URL, including its query string, is the key. ApiClient.fetchIssueDataSync must
     * rebuild exactly the same URL to read the body back.
     */
    private void cacheResponse(String response) {
        IssueFileStore.saveString(context, url, response);
    }

    /**
     * A parse failure or a null result counts as not cacheable.
     */
    private boolean isCacheable(String response) {

        boolean cacheable = false;

        try {
            CacheableResponse content = gson.fromJson(response, CacheableResponse.class);

            if (content != null) {
                cacheable = content.cacheable;
            }
        } catch (Exception e) {
            return false;
        }

        return cacheable;
    }
}
