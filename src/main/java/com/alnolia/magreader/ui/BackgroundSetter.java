/*
 * Runnable that sets the carousel's background to a drawable wrapping its current snapshot bitmap,
 * or clears it when useSnapshot is false, choosing the background API by platform version.
 */
package com.alnolia.magreader.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

class BackgroundSetter implements Runnable {
    final CarouselView carousel;
    final boolean useSnapshot;

    BackgroundSetter(CarouselView view, boolean snapshot) {
        carousel = view;
        useSnapshot = snapshot;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void run() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The drawable is built when run executes, so it wraps whatever snapshot holds at that
            // moment.
            carousel.setBackground(useSnapshot ? new BitmapDrawable(carousel.getResources(), carousel.snapshot) : null);
        } else {
            carousel.setBackgroundDrawable(useSnapshot ? new BitmapDrawable(carousel.getResources(), carousel.snapshot)
                                                       : null);
        }

    }
}
