/*
 * A bitmap drawable, set with no image while loading, that lets ImageLoader find an image view's
 * pending BitmapLoadTask; the task is held weakly, so getTask may return null.
 */
package com.dorvavo.magclonerreader.reader.adapters;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

class AsyncDrawable extends BitmapDrawable {
    private final WeakReference<BitmapLoadTask> taskRef;

    public AsyncDrawable(Resources resources, Bitmap image, BitmapLoadTask task) {
        super(resources, image);
        taskRef = new WeakReference<BitmapLoadTask>(task);
    }

    public BitmapLoadTask getTask() {
        return taskRef.get();
    }
}
