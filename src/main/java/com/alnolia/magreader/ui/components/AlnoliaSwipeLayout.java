/*
 * A container extending bl that decides once per gesture whether the finger moves mainly
 * horizontally or vertically. Until the movement passes a threshold, events go through the
 * superclass's normal dispatch. A horizontal gesture disables this layout and sends events
 * straight to its first child, while a vertical one keeps normal dispatch. ACTION_UP or
 * ACTION_CANCEL ends the gesture and clears the decision.
 */
package com.alnolia.magreader.ui.components;

import android.content.Context;
import android.support.v4.widget.bl;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.util.CommonUtils;

public class AlnoliaSwipeLayout extends bl {

    private float downX;
    private float downY;

    private ViewMoveDirection direction;
    private View childView;

    /**
     * Pixel density per axis, used to turn pixel travel into inches.
     */
    private double xDpi;
    private double yDpi;
    private double threshold;

    public AlnoliaSwipeLayout(Context context) {
        this(context, null);
    }

    public AlnoliaSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) MagReaderApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);

        xDpi = dm.xdpi;
        yDpi = dm.ydpi;

        // The threshold is the product of the screen's two extents, each divided by its density,
        // divided by 100000. For example, a 1080x1920 screen size at 400 dpi on both axes gives
        // 2.7*4.8/100000 = 0.0001296.
        threshold = (CommonUtils.getScreenSize().x / xDpi) * (CommonUtils.getScreenSize().y / yDpi) / 100000;

        // -1 means no gesture start has been recorded yet.
        downX = -1f;
        downY = -1f;
    }

    /**
     * Compares the product of horizontal and vertical travel, each divided by its density, with
     * the threshold. Once it is exceeded, the axis with the larger scaled travel wins, and a tie
     * counts as horizontal.
     */
    private ViewMoveDirection detectDirection(MotionEvent event) {
        ViewMoveDirection direction = ViewMoveDirection.MOVING_DIRECTION_NOT_SET;

        double permille = Math.abs(event.getRawX() - downX) / xDpi * Math.abs(event.getRawY() - downY) / yDpi;
        boolean shouldMove = permille > threshold;

        if (shouldMove) {
            if (Math.abs(event.getRawY() - downY) / yDpi > Math.abs(event.getRawX() - downX) / xDpi)
                direction = ViewMoveDirection.MOVING_DIRECTION_VERTICAL;
            else
                direction = ViewMoveDirection.MOVING_DIRECTION_HORIZONTAL;

            if (direction == ViewMoveDirection.MOVING_DIRECTION_VERTICAL)
                childView = getChildAt(0);
        }

        return direction;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down event is ignored while childView is still set from a gesture that never
                // reached UP or CANCEL, so the original start point is kept.
                if (childView == null) {
                    direction = ViewMoveDirection.MOVING_DIRECTION_NOT_SET;
                    downX = event.getRawX();
                    downY = event.getRawY();
                    childView = getChildAt(0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The direction is decided once per gesture; later moves keep it.
                if (childView != null && direction == ViewMoveDirection.MOVING_DIRECTION_NOT_SET) {
                    direction = detectDirection(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ACTION_UP and ACTION_CANCEL reset the state.
                if (childView != null) {
                    childView = null;
                    direction = ViewMoveDirection.MOVING_DIRECTION_NOT_SET;
                }
                break;
        }

        boolean dispatched = false;
        if (direction.equals(ViewMoveDirection.MOVING_DIRECTION_NOT_SET)) {
            dispatched = super.dispatchTouchEvent(event);

        } else if (direction.equals(ViewMoveDirection.MOVING_DIRECTION_HORIZONTAL)) {
            // The layout is disabled on the first such event, and each event goes directly to the
            // first child, skipping the superclass's own handling.
            if (isEnabled()) {
                setEnabled(false);
            }
            dispatched = getChildAt(0).dispatchTouchEvent(event);
        } else if (direction.equals(ViewMoveDirection.MOVING_DIRECTION_VERTICAL)) {
            dispatched = super.dispatchTouchEvent(event);
            // While the layout is disabled, for example after a horizontal gesture, the first
            // child also receives the event directly.
            if (!isEnabled()) {
                getChildAt(0).dispatchTouchEvent(event);
            }
        } else {
            // Any other direction value consumes the event without dispatching it.
            dispatched = true;
        }
        return dispatched;

    }


}
