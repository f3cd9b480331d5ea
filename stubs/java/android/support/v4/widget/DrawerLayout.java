// Stands in for the support library's DrawerLayout: content plus drawer children (layout_gravity left/right) that open over it.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashSet;

public class DrawerLayout extends FrameLayout {

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    private final HashSet<View> open = new HashSet<View>();
    private DrawerListener listener;

    public DrawerLayout(Context context) {
        this(context, null);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** setDrawerListener */
    public void a(DrawerListener listener) {
        this.listener = listener;
    }

    /** openDrawer(gravity) */
    public void d(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer == null) {
            throw new IllegalArgumentException("No drawer view found with gravity " + gravity);
        }
        setOpen(drawer, true);
    }

    /** isDrawerOpen(gravity) */
    public boolean f(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && open.contains(drawer);
    }

    /** closeDrawers */
    public void b() {
        for (View drawer : new HashSet<View>(open)) {
            setOpen(drawer, false);
        }
    }

    private int side(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private boolean isDrawer(View child) {
        int side = side(child);
        return side == Gravity.LEFT || side == Gravity.RIGHT;
    }

    private View findDrawer(int gravity) {
        int wanted = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawer(child) && side(child) == wanted) {
                return child;
            }
        }
        return null;
    }

    private void setOpen(View drawer, boolean opened) {
        if (opened == open.contains(drawer)) {
            return;
        }
        if (opened) {
            open.add(drawer);
        } else {
            open.remove(drawer);
        }
        // Drawers open and close at once with a single slide call at 0 or 1, and
        // onDrawerStateChanged is never called. The support DrawerLayout animates the drawer,
        // reports the offsets in between and calls onDrawerStateChanged.
        place(drawer);
        if (listener != null) {
            listener.onDrawerSlide(drawer, opened ? 1f : 0f);
            if (opened) {
                listener.onDrawerOpened(drawer);
            } else {
                listener.onDrawerClosed(drawer);
            }
        }
    }

    /** A closed drawer sits just off its edge. */
    private void place(View drawer) {
        int offset = open.contains(drawer) ? 0 : drawer.getWidth();
        drawer.setTranslationX(side(drawer) == Gravity.LEFT ? -offset : offset);
        drawer.setVisibility(open.contains(drawer) ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            if (isDrawer(getChildAt(i))) {
                place(getChildAt(i));
            }
        }
    }

    /** A touch on the content beside an open drawer closes it. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && !open.isEmpty()) {
            for (View drawer : open) {
                if (ev.getX() >= drawer.getLeft() && ev.getX() < drawer.getRight()) {
                    return super.onInterceptTouchEvent(ev);
                }
            }
            // Drawers close as soon as a finger goes down outside them, and that touch is
            // consumed. The support DrawerLayout closes them only when such a tap is lifted.
            b();
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
