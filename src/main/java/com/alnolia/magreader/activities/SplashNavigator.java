/*
 * When run, stops and hides the splash spinner and loading text, opens MainActivity, then finishes
 * the splash activity so Back does not return to it.
 */
package com.alnolia.magreader.activities;

import android.content.Intent;
import android.view.View;

class SplashNavigator implements Runnable {
    final SplashActivity activity;

    SplashNavigator(SplashActivity _a) { activity = _a; }

    @Override public void run() {
        activity.spinner.stopSpinAnimation();
        activity.spinner.setVisibility(View.INVISIBLE);
        activity.loadingText.setVisibility(View.INVISIBLE);
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
