/*
 * Shows a request's result in an ImageView. A bitmap is either set directly or cross-faded in from
 * the current drawable over 400 ms. Errors show the placeholder. An empty result shows the
 * placeholder or clears the view, depending on useDefaultOnError. Cancelled responses leave the
 * view as it is.
 */
package com.dorvavo.magclonerreader.downloaders.image2;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.dorvavo.magclonerreader.issues.DebugLog;
import com.dorvavo.magclonerreader.network.request.ImageContainer;
import com.dorvavo.magclonerreader.network.request.ImageListener;

class ImageViewListener implements ImageListener {
    final ImageLoader loader;
    final ImageView imageView;
    final boolean fadeIn;
    final boolean useDefaultOnError;

    ImageViewListener(final ImageLoader loader, final ImageView imageView,
                      final boolean fadeIn, final boolean useDefaultOnError) {
        this.loader = loader;
        this.imageView = imageView;
        this.fadeIn = fadeIn;
        this.useDefaultOnError = useDefaultOnError;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The placeholder is shown on error whether or not useDefaultOnError is set.
        if (imageView != null) {
            // set the error resource id
            imageView.setImageResource(ImageLoader.placeholderResId);
        }
    }

    @Override
    public void onResponse(final ImageContainer response,
                           final boolean isImmediate) {
        if (response.cancelled) {
            return;
        }

        if (response.getBitmap() != null) {

            // With no view to show it in, the bitmap is recycled at once to release its pixels.
            if (imageView == null) {
                DebugLog.verbose("test", "Received bitmap with no imageview");
                response.getBitmap().recycle();
                return;
            }

            // Transparent bitmaps skip the fade because TransitionDrawable, with cross-fading off
            // by default, keeps drawing its first layer fully, so the old image would show through
            // transparent pixels. isImmediate is passed as fromCache, so applyBitmap animates only
            // results that arrive later.
            if (response.getBitmap().hasAlpha() || !fadeIn) {
                loader.applyBitmap(imageView, response.getBitmap(), isImmediate);
            } else {
                try {
                    Drawable currentDrawable = imageView.getDrawable();
                    // With nothing to fade from, or a nine-patch current drawable, the bitmap is
                    // set directly.
                    if (currentDrawable == null
                            || currentDrawable instanceof NinePatchDrawable) {
                        loader.applyBitmap(imageView, response.getBitmap(),
                                isImmediate);
                    } else {
                        // Cross fade for nearly instant response
                        // Check to see if already fade infied, then get the last
                        // drawable
                        if (currentDrawable instanceof TransitionDrawable) {
                            // Taking layer 1 fades from the image the earlier transition ended on
                            // and keeps transitions from nesting inside one another.
                            currentDrawable = ((TransitionDrawable) imageView.getDrawable())
                                    .getDrawable(1);
                        }

                        Drawable[] drawables = new Drawable[2];
                        drawables[0] = currentDrawable;
                        drawables[1] = new BitmapDrawable(response.getBitmap());
                        TransitionDrawable transitionDrawable = new TransitionDrawable(drawables);
                        imageView.setImageDrawable(transitionDrawable);
                        transitionDrawable.startTransition(400);
                    }
                } catch (Exception ex) {
                    // Any failure while building the transition falls back to setting the bitmap
                    // directly.
                    loader.applyBitmap(imageView, response.getBitmap(), isImmediate);
                }
            }
        } else if (imageView != null) {
            // Check to see whether to freak out and show ugly
            // placeholders
            if (useDefaultOnError) {
                imageView
                        .setImageResource(ImageLoader.placeholderResId);
            } else {
                // Clearing removes whatever image the view showed before, instead of leaving it in
                // place.
                imageView.setImageBitmap(null);
            }
        }
    }


}
