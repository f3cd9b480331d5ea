/*
 * A vertical ListView whose rows can hold a horizontal AlnoliaHVListView, reached through the
 * row's GroupViewHolder tag. When an inner list id is set, each touch is also forwarded to the
 * inner list of the row under the finger. Once the drag passes a size threshold, its direction is
 * decided. A horizontal drag stops the outer list from getting events; a vertical drag stops
 * forwarding and lets the outer list scroll.
 */
package com.alnolia.magreader.ui.components;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ListView;

import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.ui.adapter.GroupViewHolder;
import com.alnolia.magreader.util.CommonUtils;

public class AlnoliaListView extends ListView {
    /**
     * These static buffers are shared by all instances and overwritten on every hit test.
     */
    private static final Rect TMP_RECT = new Rect();
    private static final int[] locationBuffer = new int[2];

    private View touchedView = null;
    /**
     * The direction is reset on each new down that starts with no tracked row, and after up or
     * cancel. Once set to horizontal or vertical, it stays until then.
     */
    private HVMoveDirection movingDirection;
    private float touchDownX;
    private float touchDownY;

    /**
     * With the default 0 the view behaves as a plain ListView and forwards nothing.
     */
    private int innerListViewId;

    private double xDpi;
    private double yDpi;
    private double threshold;

    public AlnoliaListView(Context context) {
        this(context, null, 0);
    }

    public AlnoliaListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlnoliaListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) MagReaderApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        xDpi = metrics.xdpi;
        yDpi = metrics.ydpi;

        // The threshold is each screen dimension divided by its dpi, multiplied together and
        // scaled down by 100000. A 2.5 by 5 inch screen, for example, gives 0.000125 square
        // inches.
        threshold = CommonUtils.getScreenSize().x / xDpi * (CommonUtils.getScreenSize().y / yDpi) / 100000.0;
    }

    private static boolean isTouchInside(final MotionEvent event, final View view) {
        view.getLocationOnScreen(locationBuffer);
        final int left = locationBuffer[0];
        final int right = left + view.getWidth();
        final int top = locationBuffer[1];
        final int bottom = top + view.getHeight();
        TMP_RECT.set(left, top, right, bottom);
        // Raw screen coordinates are compared with the view's on-screen bounds, so scroll offsets
        // and parent positions do not matter.
        return TMP_RECT.contains((int)event.getRawX(), (int)event.getRawY());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Four times the default friction makes flings of the outer list stop sooner.
        setFriction(ViewConfiguration.getScrollFriction() * 4);
    }

    public void setInnerListViewId(int innerListViewId) {
        this.innerListViewId = innerListViewId;
    }

    private View findTouchedView(final MotionEvent event) {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View view = getChildAt(i);

            // The first child hit receives the event through dispatchToView, and its down
            // coordinates become the origin for direction detection.
            if(dispatchToView(event, view)) {
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();
                return view;
            }
        }
        return null;
    }

    private HVMoveDirection detectMovingDirection(MotionEvent event) {
        HVMoveDirection result = HVMoveDirection.MOVING_DIRECTION_NOT_SET;
        double dx = Math.abs(event.getRawX() - touchDownX) / xDpi;
        double dy = Math.abs(event.getRawY() - touchDownY) / yDpi;
        // The absolute drag distance on each axis, in inches, is multiplied and compared with the
        // threshold. The larger axis then decides, with ties going horizontal.
        if(dx * dy > threshold) {
            if(dy > dx) result = HVMoveDirection.MOVING_DIRECTION_VERTICAL;
            else result = HVMoveDirection.MOVING_DIRECTION_HORIZONTAL;
            if(result == HVMoveDirection.MOVING_DIRECTION_VERTICAL) {
                // A vertical drag drops the tracked row, so later moves and the up event are no
                // longer forwarded to the inner list.
                touchedView = null;
            }
        }
        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result = false;
        if (innerListViewId == 0) {
            result = super.dispatchTouchEvent(event);
        } else {
            final int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // A row is only looked up when none is tracked, so a second pointer's down
                    // does not switch rows in the middle of a gesture.
                    if (touchedView == null) {
                        movingDirection = HVMoveDirection.MOVING_DIRECTION_NOT_SET;
                        touchedView = findTouchedView(event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (touchedView != null) {
                        // Up and cancel reach the inner list even when the finger has left the
                        // row, so it can end its gesture.
                        forwardToInnerList(event, touchedView);
                        touchedView = null;
                        movingDirection = HVMoveDirection.MOVING_DIRECTION_NOT_SET;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchedView != null) {
                        dispatchToView(event, touchedView);
                        if (movingDirection == HVMoveDirection.MOVING_DIRECTION_NOT_SET) {
                            movingDirection = detectMovingDirection(event);
                        }
                    }
                    break;
            }

            if (movingDirection == HVMoveDirection.MOVING_DIRECTION_HORIZONTAL) {
                // Returning true without calling super keeps the outer list from scrolling or
                // selecting while the inner list moves horizontally.
                result = true;
            } else {
                result = super.dispatchTouchEvent(event);
            }
        }

        return result;
    }

    private static void forwardToInnerList(final MotionEvent event, final View view) {
        final Object tag = view.getTag();
        if (tag instanceof GroupViewHolder) {
            final AlnoliaHVListView listView = ((GroupViewHolder) tag).issuesList;
            if (listView != null) {
                listView.dispatchTouchEvent(event);
            }
        }
    }

    private boolean dispatchToView(final MotionEvent event, final View view) {
        if (isTouchInside(event, view)) {
            final Object tag = view.getTag();
            if(tag instanceof GroupViewHolder) {
                final AlnoliaHVListView listView = ((GroupViewHolder) tag).issuesList;
                if(listView != null) {
                    listView.dispatchTouchEvent(event);
                }
            }
            // A hit counts even when the row has no inner list. The row is then still tracked, but
            // nothing is forwarded to it.
            return true;
        }
        return false;
    }
}
