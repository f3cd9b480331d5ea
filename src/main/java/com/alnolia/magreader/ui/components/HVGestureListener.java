package com.alnolia.magreader.ui.components;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Handles gesture detection
 */
public class HVGestureListener extends GestureDetector.SimpleOnGestureListener {
    final AlnoliaHVListView view;

    /**
     * We only really need the one rectangle and one point
     * no matter how many gestures we are checking against.
     */
    private final Rect hitRect = new Rect();
    private final int[] locationOnScreen = new int[2];

    public HVGestureListener(AlnoliaHVListView view) {
        this.view = view;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {
        // Pass all drag gestures into the touch scroll handler.
        boolean couldScroll = false;
        // While scrolling is disabled the drag is not consumed. Only the distance along the list's
        // axis is added. This happens under the view's lock because flingOffset is shared.
        // requestLayout then schedules a new layout pass.
        if (view.scrollEnabled) {
            // Accumulate the drag distance along the scroll axis.
            synchronized (view) {
                view.flingOffset += !view.vertical ? distanceX : distanceY;
            }
            view.requestLayout();
            couldScroll = true;
        }
        return couldScroll;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
                           float velocityX, float velocityY) {
        // Pass fling gestures into the fling handler.
        boolean consumed = view.scrollEnabled;
        if (consumed) {
            consumed = view.handleFling(e1, e2, velocityX, velocityY);
        }
        return consumed;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Pass down events into the down handler.
        return view.handleDown(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Identify the item clicked by hit testing each child.
        View view;
        // Returns true even when no child is hit. The child at index i is reported as position
        // firstPosition + i + 1. For example, child 0 with firstPosition 7 is reported as position
        // 8.
        for (int i = 0; i < this.view.getChildCount(); ++i) {
            view = this.view.getChildAt(i);

            // Yep click in this one.
            if (hitTest(e, view)) {
                if (this.view.itemClickListener != null) {
                    int position = this.view.firstPosition + (1 + i);
                    this.view.itemClickListener.onItemClick(this.view, view,
                            position, this.view.listAdapter.getItemId(position));
                }
                break;
            }
        }
        return true;
    }

    private boolean hitTest(MotionEvent e, View view) {
        // Both the child bounds and the touch point are in screen coordinates, so parent offsets
        // do not shift the hit area. Rect.contains excludes the right and bottom edges.
        view.getLocationOnScreen(locationOnScreen);
        int left = locationOnScreen[0];
        int right = left + view.getWidth();
        int top = locationOnScreen[1];
        int bottom = top + view.getHeight();
        hitRect.set(left, top, right, bottom);

        return hitRect.contains((int) e.getRawX(),
                (int) e.getRawY());
    }
}
