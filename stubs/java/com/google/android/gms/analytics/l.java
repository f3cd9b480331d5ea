// Stands in for Google Analytics v4's HitBuilders.AppViewBuilder (obfuscated gms.analytics.l).
package com.google.android.gms.analytics;

public class l extends n {
    public l() {
        super("screenview");
    }
}
