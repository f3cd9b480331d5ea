package com.alnolia.magreader.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * ImageView with pinch zoom and drag through an image matrix. scale is the zoom relative to the
 * image fitted into the view; a pinch may overshoot minScale and maxScale and is animated back on
 * release. A tap without movement is delivered as a click.
 */
public class ZoomImageView extends ImageView {

    interface ZoomChangeListener {
        void onZoomChanged();
    }

    float scale = 1f;
    float minScale = 1f;
    float maxScale = 3f;
    int viewWidth;
    int viewHeight;
    ZoomChangeListener zoomChangeListener;

    private TouchMode touchMode = TouchMode.NONE;
    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final int touchSlop;
    private float lastX, lastY, downX, downY;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ZoomGestureListener(this));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setScaleType(ScaleType.MATRIX);
    }

    void setTouchMode(TouchMode mode) {
        touchMode = mode;
    }

    void postZoomAnimation(Runnable animation) {
        postOnAnimation(animation);
    }

    /**
     * Multiplies the zoom by factor around the focus point. Unless stretchToBounds is set, the
     * result is kept within minScale and maxScale.
     */
    void zoomCore(float factor, float focusX, float focusY, boolean stretchToBounds) {
        float newScale = scale * factor;
        if (!stretchToBounds) {
            newScale = Math.max(minScale, Math.min(maxScale, newScale));
        }
        matrix.postScale(newScale / scale, newScale / scale, focusX, focusY);
        scale = newScale;
        keepInView();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w - getPaddingLeft() - getPaddingRight();
        viewHeight = h - getPaddingTop() - getPaddingBottom();
        resetZoom();
    }

    /**
     * Fits the image into the view, centred, at scale 1.
     */
    private void resetZoom() {
        Drawable d = getDrawable();
        scale = 1f;
        touchMode = TouchMode.NONE;
        if (d == null || viewWidth <= 0 || viewHeight <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float fit = Math.min((float) viewWidth / d.getIntrinsicWidth(), (float) viewHeight / d.getIntrinsicHeight());
        matrix.setScale(fit, fit);
        matrix.postTranslate((viewWidth - d.getIntrinsicWidth() * fit) / 2, (viewHeight - d.getIntrinsicHeight() * fit) / 2);
        setImageMatrix(matrix);
    }

    /**
     * An image smaller than the view is centred on that axis; a larger one may not leave a gap at
     * either edge.
     */
    private void keepInView() {
        Drawable d = getDrawable();
        if (d != null) {
            matrix.getValues(values);
            float dx = offsetFor(values[Matrix.MTRANS_X], d.getIntrinsicWidth() * values[Matrix.MSCALE_X], viewWidth);
            float dy = offsetFor(values[Matrix.MTRANS_Y], d.getIntrinsicHeight() * values[Matrix.MSCALE_Y], viewHeight);
            matrix.postTranslate(dx, dy);
        }
        setImageMatrix(matrix);
    }

    private static float offsetFor(float position, float size, int viewSize) {
        if (size <= viewSize) {
            return (viewSize - size) / 2 - position;
        }
        if (position > 0) {
            return -position;
        }
        return position + size < viewSize ? viewSize - position - size : 0;
    }

    /**
     * Negative direction asks whether the image can pan to show more of its left side, positive
     * its right side.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        Drawable d = getDrawable();
        if (d == null) {
            return false;
        }
        matrix.getValues(values);
        float left = values[Matrix.MTRANS_X];
        float right = left + d.getIntrinsicWidth() * values[Matrix.MSCALE_X];
        return direction < 0 ? left < -1 : right > viewWidth + 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                touchMode = TouchMode.DRAG;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == TouchMode.DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    keepInView();
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (touchMode == TouchMode.DRAG && Math.abs(x - downX) < touchSlop && Math.abs(y - downY) < touchSlop) {
                    performClick();
                }
                touchMode = TouchMode.NONE;
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                // A lifted second finger ends the pinch; dragging resumes only with a new touch.
                if (touchMode != TouchMode.ANIMATE_ZOOM) {
                    touchMode = TouchMode.NONE;
                }
                break;
        }
        return true;
    }
}
