// Stands in for Google Analytics v4's HitBuilders.EventBuilder (obfuscated gms.analytics.m).
package com.google.android.gms.analytics;

public class m extends n {
    public m() {
        super("event");
    }

    /** setCategory */
    public m a(String category) {
        set("&ec", category);
        return this;
    }

    /** setAction */
    public m b(String action) {
        set("&ea", action);
        return this;
    }

    /** setLabel */
    public m c(String label) {
        set("&el", label);
        return this;
    }

    /** setValue */
    public m a(long value) {
        set("&ev", Long.toString(value));
        return this;
    }
}
