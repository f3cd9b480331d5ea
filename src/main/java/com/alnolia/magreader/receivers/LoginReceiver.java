/*
 * Receiver that reads a success flag and message id from the broadcast, logs them and forwards
 * them to onLoginResult.
 */
package com.alnolia.magreader.receivers;

import android.content.Context;
import android.content.Intent;

public abstract class LoginReceiver extends LoggingReceiver {
    public LoginReceiver() {}

    /**
     * Absent extras read as false and 0, so the subclass then sees an unsuccessful login.
     */
    @Override public void onReceive(Context context, Intent intent) {
        boolean success = intent.getBooleanExtra("success", false);
        int messageId = intent.getIntExtra("message_id", 0);
        log("**** onReceive LoginReceiver success=" + success + " messageId=" + messageId);
        onLoginResult(context, success, messageId);
    }

    protected abstract void onLoginResult(Context context, boolean success, int messageId);
}
