// Stands in for Google Analytics v4's HitBuilders.ScreenViewBuilder (obfuscated gms.analytics.p).
package com.google.android.gms.analytics;

public class p extends n {
    public p() {
        super("screenview");
    }
}
