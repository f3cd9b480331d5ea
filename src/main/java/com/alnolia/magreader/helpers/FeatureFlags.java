/*
 * Four static boolean flags, all false at class load, that callers read and assign directly.
 */
package com.alnolia.magreader.helpers;

public class FeatureFlags {

    public static boolean loginRunning = false;

    public static boolean fulfilmentInitRunning = false;

    public static boolean fulfilmentCheckoutRunning = false;

    public static boolean purchaseConfirmationDisabled = false;
}
