// Stands in for Google Analytics v4's GoogleAnalytics (obfuscated gms.analytics.j): hands out trackers that log their hits.
package com.google.android.gms.analytics;

import android.content.Context;

public class j {
    private static j instance;

    private r logger = new r();
    boolean dryRun;

    /** getInstance */
    public static synchronized j a(Context context) {
        if (instance == null) {
            instance = new j();
        }
        return instance;
    }

    /** setDryRun */
    public void a(boolean dryRun) {
        this.dryRun = dryRun;
    }

    /** getLogger */
    public r g() {
        return logger;
    }

    /** setLogger */
    public void a(r logger) {
        this.logger = logger;
    }

    /** setLocalDispatchPeriod: hits are logged when sent, so there is nothing to dispatch later */
    public void a(int seconds) {
    }

    /** newTracker */
    public s a(String trackingId) {
        return new s(this, trackingId);
    }
}
