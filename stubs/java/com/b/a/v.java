// Stands in for Volley's Response.Listener (obfuscated com.b.a.v).
package com.b.a;

public interface v<T> {
    /** onResponse */
    void a(T response);
}
