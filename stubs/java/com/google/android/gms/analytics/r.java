// Stands in for Google Analytics v4's Logger (obfuscated gms.analytics.r).
package com.google.android.gms.analytics;

public class r {
    /** setLogLevel: the trackers log every hit whatever the level */
    public void a(int level) {
    }
}
