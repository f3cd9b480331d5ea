/*
 * Runs the reader's onLayoutComplete hook on the pager's first global layout, then unregisters so
 * that later layouts do not call it again. The removal method is chosen by platform level, because
 * removeOnGlobalLayoutListener exists only from Jelly Bean on.
 */
package com.dorvavo.magclonerreader.reader.base;

import android.view.ViewTreeObserver;

import com.dorvavo.magclonerreader.issues.ScreenMetrics;

class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BaseReaderActivity activity;

    GlobalLayoutListener(
        BaseReaderActivity baseReaderActivity) {
        activity = baseReaderActivity;
    }

    @Override
    public void onGlobalLayout() {
        activity.onLayoutComplete();
        if (ScreenMetrics.isJellyBeanOrLater()) {
            activity.viewPager.getViewTreeObserver()
                .removeOnGlobalLayoutListener(this);
        } else {
            activity.viewPager.getViewTreeObserver()
                .removeGlobalOnLayoutListener(this);
        }
    }
}
