package com.dorvavo.magclonerreader.ui;

import android.widget.ImageView;

import com.dorvavo.magclonerreader.animation.ViewAnimator;

public class ImageViewUtils {

    /**
     * Fades in an image that was just set.
     */
    public static void animateIn(ImageView imageView) {
        ViewAnimator.animateIn(imageView);
    }
}
