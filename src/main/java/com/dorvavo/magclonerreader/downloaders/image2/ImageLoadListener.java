/*
 * Turns request results into BitmapLoaderCallback calls, one onLoaded or onFailed per response or
 * error. A cancelled response, or one without a bitmap, counts as a failure.
 */
package com.dorvavo.magclonerreader.downloaders.image2;

import com.android.volley.VolleyError;
import com.dorvavo.magclonerreader.issues.DebugLog;
import com.dorvavo.magclonerreader.network.request.ImageContainer;
import com.dorvavo.magclonerreader.network.request.ImageListener;

class ImageLoadListener implements ImageListener {
    final ImageLoader loader;
    final BitmapLoaderCallback callback;

    ImageLoadListener(final ImageLoader loader, BitmapLoaderCallback callback) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        if (error != null) {
            DebugLog.verbose("ImageLoaderStatic", error.getMessage());
        }
        callback.onFailed();
    }

    @Override
    public void onResponse(final ImageContainer response, final boolean isImmediate) {
        // Both branches call the callback without a null check, so a callback must always be
        // supplied.
        if (response.getBitmap() == null
                || response.cancelled) {
            callback.onFailed();
        } else {
            callback.onLoaded(response.getBitmap());
        }
    }

}
