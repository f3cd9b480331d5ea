/*
 * Broadcast receiver that unpacks a fulfilment result from intent extras, logs it and passes it to
 * the subclass hook onFulfilmentResult.
 */
package com.alnolia.magreader.receivers;

import android.content.Context;
import android.content.Intent;

public abstract class FulfilmentReceiver extends LoggingReceiver {
    public FulfilmentReceiver() {}

    /**
     * Missing extras fall back to false, 0 and null, so an intent without extras reports failure
     * with code 0.
     */
    @Override public void onReceive(Context context, Intent intent) {
        boolean success = intent.getBooleanExtra("success", false);
        int responseCode = intent.getIntExtra("response_code", 0);
        String message = intent.getStringExtra("message");
        log("**** onReceive FulfilmentReceiver success=" + success
                + " responseCode=" + responseCode + " message=" + message);
        onFulfilmentResult(context, success, responseCode, message);
    }

    protected abstract void onFulfilmentResult(Context context, boolean success,
                                               int responseCode, String message);
}
