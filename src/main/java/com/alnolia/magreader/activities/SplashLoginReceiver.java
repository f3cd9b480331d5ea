/*
 * Forwards a login broadcast to the splash activity, which starts its timer whatever the success
 * flag or message id say.
 */
package com.alnolia.magreader.activities;

import android.content.Context;

import com.alnolia.magreader.receivers.LoginReceiver;

class SplashLoginReceiver extends LoginReceiver {
    final SplashActivity activity;

    SplashLoginReceiver(SplashActivity _a) { activity = _a; }

    @Override protected void onLoginResult(Context context, boolean success, int messageId) {
        activity.startTimer();
    }
}
