/*
 * Drives a zoom image view from pinch gestures. At the start it switches the view to zoom mode,
 * then applies each scale step around the gesture focus and notifies the zoom listener. At the end
 * it clears the touch mode and, if the pinch went past the limits, animates the scale back into
 * range.
 */
package com.alnolia.magreader.ui.components;

import android.view.ScaleGestureDetector;

class ZoomGestureListener extends
        ScaleGestureDetector.SimpleOnScaleGestureListener {
    final ZoomImageView view;

    ZoomGestureListener(ZoomImageView view) {
        this.view = view;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        view.setTouchMode(TouchMode.ZOOM);
        return true; // Always indicate that we're handling this event!
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        view.zoomCore(detector.getScaleFactor(), detector.getFocusX(),
                detector.getFocusY(), true);

        if (view.zoomChangeListener != null) {
            view.zoomChangeListener.onZoomChanged();
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        super.onScaleEnd(detector);

        view.setTouchMode(TouchMode.NONE);

        boolean animateBack = false;

        // The scale may leave its limits while pinching; for example, a scale of 5 with a maximum
        // of 4 animates back to 4 around the view centre.
        float targetZoom = view.scale;
        if (view.scale > view.maxScale) {
            targetZoom = view.maxScale;
            animateBack = true;
        } else if (view.scale < view.minScale) {
            targetZoom = view.minScale;
            animateBack = true;
        }

        if (animateBack) {
            ZoomAnimation runnable = new ZoomAnimation(view, targetZoom,
                    view.viewWidth / 2, view.viewHeight / 2, true);
            view.postZoomAnimation(runnable);

        }
    }
}
