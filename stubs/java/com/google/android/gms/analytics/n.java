// Stands in for Google Analytics v4's HitBuilders.HitBuilder (never named by the code): collects the fields of one hit.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class n {
    private final Map<String, String> hit = new HashMap<String, String>();

    n(String hitType) {
        set("&t", hitType);
    }

    void set(String key, String value) {
        hit.put(key, value);
    }

    /** build */
    public Map<String, String> a() {
        return new HashMap<String, String>(hit);
    }
}
