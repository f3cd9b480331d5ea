// Stands in for Google Analytics v4's Tracker (obfuscated gms.analytics.s): accepts hits and logs them.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class s {
    private final j analytics;
    private final Map<String, String> fields = new HashMap<String, String>();

    s(j analytics, String trackingId) {
        this.analytics = analytics;
        fields.put("&tid", trackingId);
    }

    /** enableExceptionReporting: no crash reports are collected here */
    public void a(boolean enabled) {
    }

    /** set */
    public void a(String key, String value) {
        fields.put(key, value);
    }

    /** setScreenName */
    public void a(String screenName) {
        fields.put("&cd", screenName);
    }

    /** setAppName */
    public void b(String appName) {
        fields.put("&an", appName);
    }

    /** setAppId */
    public void c(String appId) {
        fields.put("&aid", appId);
    }

    /** setAppVersion */
    public void d(String appVersion) {
        fields.put("&av", appVersion);
    }

    /** send */
    public void a(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<String, String>(fields);
        sent.putAll(hit);
        Log.i("GAv4", (analytics.dryRun ? "Dry run, hit not sent: " : "Hit: ") + sent);
    }
}
