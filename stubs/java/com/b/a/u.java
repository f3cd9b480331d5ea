// Stands in for Volley's Response.ErrorListener (obfuscated com.b.a.u).
package com.b.a;

/**
 * Callers call a(aa); implementers override it under a(aa), its real name onErrorResponse(aa) or
 * onLoadFailed(aa). Each name hands on to the next, so every call reaches the one that is written.
 */
public interface u {
    default void a(aa error) {
        onErrorResponse(error);
    }

    default void onErrorResponse(aa error) {
        onLoadFailed(error);
    }

    default void onLoadFailed(aa error) {
    }
}
