/*
 * Finishes hiding the gallery by setting the reader's galleryLayout to GONE when the out animation
 * ends, so the gallery stays VISIBLE and tappable while hideGallery's animation plays.
 */
package com.dorvavo.magclonerreader.reader.base;

import android.view.View;
import android.view.animation.Animation;

class GalleryAnimationListener implements Animation.AnimationListener {

    final BaseReaderActivity activity;

    GalleryAnimationListener(BaseReaderActivity baseReaderActivity) {
        activity = baseReaderActivity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.galleryLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
