/*
 * Turns system bar visibility changes into opening or closing the gallery, but only on KitKat and
 * later and only while the reader is resumed. Bars appearing open the gallery, and bars hiding
 * close it, so swiping the bars in reveals the controls.
 */
package com.dorvavo.magclonerreader.reader.base;

import android.view.View;

import com.dorvavo.magclonerreader.issues.DebugLog;
import com.dorvavo.magclonerreader.issues.ScreenMetrics;

class SystemUiListener
    implements View.OnSystemUiVisibilityChangeListener {
    final BaseReaderActivity activity;

    SystemUiListener(BaseReaderActivity baseReaderActivity) {
        activity = baseReaderActivity;
    }

    // Shows or hides the gallery when the system bars appear or disappear
    @Override
    public void onSystemUiVisibilityChange(int visibility) {

        if (activity.resumed && ScreenMetrics.isKitKatOrLater()) {
            boolean visible = (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
                == 0;
            // With the navigation bar hidden and the gallery open, the fullscreen flag decides.
            // HIDE_NAVIGATION alone keeps the gallery open, while both flags together close it. A
            // closed gallery with hidden navigation stays closed.
            visible = !visible && activity.galleryLayout.getVisibility() == View.VISIBLE ?
                !((visibility & (View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)) == (View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)) : visible;

            DebugLog.verbose("BaseReader", "SystemUi: " + visible);

            if (visible) {
                activity.showGallery();
            } else {
                activity.hideGallery();
            }
        }
    }
}
