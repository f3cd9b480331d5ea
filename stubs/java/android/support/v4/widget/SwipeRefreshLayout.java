// Stands in for the support library's SwipeRefreshLayout: pulling its child down from the top asks the listener to refresh.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Unlike the library's layout, which pulls down a spinning progress circle, this shows no
 * indicator: it drags the child itself down by half the pull and snaps it back on release, and
 * setRefreshing only stores the flag.
 */
public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean pulling;
    private float downY;
    private final int touchSlop;
    private final float trigger;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = 64 * getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    /** isRefreshing */
    public boolean a() {
        return refreshing;
    }

    private boolean canPull() {
        View child = getChildAt(0);
        return isEnabled() && !refreshing && child != null && !child.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop) {
            pulling = true;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling && !canPull()) {
            return false;
        }
        View child = getChildAt(0);
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                pulling = pulling || dy > touchSlop;
                if (pulling) {
                    child.setTranslationY(Math.max(0, dy / 2));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                child.setTranslationY(0);
                if (pulling && ev.getActionMasked() == MotionEvent.ACTION_UP && dy > trigger) {
                    refreshing = true;
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
                pulling = false;
                break;
        }
        return true;
    }
}
