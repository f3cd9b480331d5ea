package com.alnolia.magreader.ui.components;

import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Animates the view's zoom from its current scale to a target over 500 ms around a fixed focus
 * point, reposting itself each frame.
 */
class ZoomAnimation implements Runnable {
    private static final float DURATION_MS = 500f;
    private static final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

    final ZoomImageView view;
    private final float startZoom;
    private final float targetZoom;
    private final float focusX;
    private final float focusY;
    private final boolean stretchToBounds;
    private final long startTime;

    ZoomAnimation(ZoomImageView view, float targetZoom, float focusX, float focusY, boolean stretchToBounds) {
        this.view = view;
        this.startZoom = view.scale;
        this.targetZoom = targetZoom;
        this.focusX = focusX;
        this.focusY = focusY;
        this.stretchToBounds = stretchToBounds;
        this.startTime = SystemClock.uptimeMillis();
        view.setTouchMode(TouchMode.ANIMATE_ZOOM);
    }

    @Override
    public void run() {
        float t = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / DURATION_MS);
        float zoom = startZoom + interpolator.getInterpolation(t) * (targetZoom - startZoom);
        view.zoomCore(zoom / view.scale, focusX, focusY, stretchToBounds);

        if (view.zoomChangeListener != null) {
            view.zoomChangeListener.onZoomChanged();
        }

        if (t < 1f) {
            view.postZoomAnimation(this);
        } else {
            view.setTouchMode(TouchMode.NONE);
        }
    }
}
