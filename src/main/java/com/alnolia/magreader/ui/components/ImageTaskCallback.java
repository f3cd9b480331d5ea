/*
 * Connects image loader callbacks to a network image task that is waiting on them. A result stores
 * the bitmap, if there is one, in the task, sets its response flag and wakes the thread blocked on
 * the task's lock.
 */
package com.alnolia.magreader.ui.components;

import android.graphics.Bitmap;

import com.alnolia.magreader.util.Logger;
import com.android.volley.VolleyError;

class ImageTaskCallback implements ImageListener {
    final NetworkImageTask task;

    ImageTaskCallback(NetworkImageTask imageTask) {
        task = imageTask;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.logMessage("AlnoliaNetworkImageView", "onErrorResponse:" + error.getLocalizedMessage());

        signalComplete();
    }

    /**
     * The flag is set while holding the lock so that notifyAll is legal and the waiter sees the
     * new value.
     */
    private void signalComplete() {
        synchronized (task.lock) {
            task.responseReceived = true;
            task.lock.notifyAll();
        }
    }

    @Override
    public void onResponse(ImageContainer response, boolean immediate) {
        if (!task.responseReceived) {
            Bitmap bitmap = null;
            if (response != null) {
                bitmap = response.getBitmap();
            }
            if (bitmap != null) {
                task.bitmap = bitmap;
            } else if (immediate) {
                return;
            }
            signalComplete();
        }
    }
}
