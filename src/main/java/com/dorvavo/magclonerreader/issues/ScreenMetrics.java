package com.dorvavo.magclonerreader.issues;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

/**
 * Platform version checks and device measures.
 */
public class ScreenMetrics {

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Activity launch animations (ActivityOptions) exist from Jelly Bean.
     */
    public static boolean supportsTransitions() {
        return isJellyBeanOrLater();
    }

    /**
     * Parallel page downloads: 2 on low-memory devices, otherwise one per processor up to 4.
     */
    public static int getMaxThreads(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.isLowRamDevice()) {
            return 2;
        }
        return Math.min(4, Runtime.getRuntime().availableProcessors());
    }

    /**
     * Smaller screen side in dp.
     */
    public static int getWidthDp(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp;
    }
}
