package com.dorvavo.magclonerreader.utils;

import android.widget.ImageView;

public class ImageViewUtils {

    /**
     * Redraws an image view whose bitmap was just set, e.g. a thumbnail in a recycled row.
     */
    public static void refresh(ImageView imageView) {
        imageView.invalidate();
    }
}
