// Stands in for Volley's VolleyError (obfuscated com.b.a.aa): the jar's VolleyError under this name.
package com.b.a;

import com.android.volley.VolleyError;

public class aa extends VolleyError {
    public aa() {
    }

    public aa(Throwable cause) {
        super(cause);
    }
}
