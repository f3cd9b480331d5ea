/*
 * Mutable snapshot of a zoom image view's scale, focus coordinates and scale type, together with a
 * reference to the view it belongs to.
 */
package com.alnolia.magreader.ui.components;

import android.widget.ImageView;

class ZoomState {
    final ZoomImageView owner;
    public float scale;
    public float focusX;
    public float focusY;
    public ImageView.ScaleType scaleType;

    public ZoomState(ZoomImageView owner, float scale, float focusX, float focusY, ImageView.ScaleType scaleType) {
        this.owner = owner;
        this.scale = scale;
        this.focusX = focusX;
        this.focusY = focusY;
        this.scaleType = scaleType;
    }
}
