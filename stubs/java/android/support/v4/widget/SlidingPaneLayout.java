// Stands in for the support library's SlidingPaneLayout: the second child slides aside to show the first (the pane).
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Unlike the library's layout, which lays both children side by side and lets the panel be
 * dragged, this stacks them in a FrameLayout and shifts the panel at once by the pane's width,
 * without slide progress.
 */
public class SlidingPaneLayout extends FrameLayout {
    private bg listener;
    private boolean open;
    private boolean reportedOpen;

    /** Tells the listener once the state has settled, as the slide animation would. */
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            View panel = getChildAt(1);
            if (listener != null && panel != null && reportedOpen != open) {
                reportedOpen = open;
                if (open) {
                    listener.a(panel);
                } else {
                    listener.b(panel);
                }
            }
        }
    };

    public SlidingPaneLayout(Context context) {
        this(context, null);
    }

    public SlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** setPanelSlideListener */
    public void a(bg listener) {
        this.listener = listener;
    }

    /** openPane */
    public boolean b() {
        return slide(true);
    }

    /** closePane */
    public boolean c() {
        return slide(false);
    }

    /** isOpen */
    public boolean d() {
        return open;
    }

    private boolean slide(boolean opened) {
        open = opened;
        place();
        post(report);
        return getChildCount() > 1;
    }

    private void place() {
        View pane = getChildAt(0);
        View panel = getChildAt(1);
        if (panel != null) {
            panel.setTranslationX(open ? pane.getWidth() : 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        place();
    }

    /** A touch on the slid-aside panel closes the pane. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View panel = getChildAt(1);
        if (open && panel != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && ev.getX() >= panel.getLeft() + panel.getTranslationX()) {
            c();
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
