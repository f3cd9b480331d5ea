// Stands in for the support library's ViewPager: shows an adapter's pages side by side and pages through them by swipe or call.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.function.Consumer;

public class ViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private static class Item {
        final int position;
        final Object object;

        Item(int position, Object object) {
            this.position = position;
            this.object = object;
        }
    }

    private final ArrayList<Item> items = new ArrayList<Item>();
    private final ArrayList<OnPageChangeListener> listeners = new ArrayList<OnPageChangeListener>();
    private OnPageChangeListener listener;
    private PagerAdapter adapter;
    private int current;
    private int scrollState = SCROLL_STATE_IDLE;
    private final int touchSlop;
    private final int minFling;
    private final int flingDistance;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    private boolean unableToDrag;
    private VelocityTracker velocity;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFling = config.getScaledMinimumFlingVelocity();
        flingDistance = (int) (25 * context.getResources().getDisplayMetrics().density);
    }

    /** setAdapter */
    public void a(PagerAdapter adapter) {
        setAdapter(adapter);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.startUpdate(this);
            for (Item item : items) {
                this.adapter.destroyItem(this, item.position, item.object);
            }
            this.adapter.finishUpdate(this);
            this.adapter.pager = null;
            items.clear();
        }
        this.adapter = adapter;
        current = 0;
        scrollTo(0, 0);
        if (adapter != null) {
            adapter.pager = this;
            populate();
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    /** addOnPageChangeListener */
    public void a(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        a(item, true);
    }

    /** setCurrentItem(item, smoothScroll): the page is shown at once either way */
    public void a(int item, boolean smoothScroll) {
        if (adapter == null) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != current;
        current = item;
        populate();
        scrollTo(item * pageWidth(), 0);
        if (changed) {
            dispatch(l -> l.onPageSelected(current));
        }
        pageScrolled();
        setScrollState(SCROLL_STATE_IDLE);
    }

    void dataSetChanged() {
        a(current, false);
    }

    /** Keeps the current page and one on each side; drops the rest. */
    private void populate() {
        int count = adapter.getCount();
        adapter.startUpdate(this);
        for (Iterator<Item> it = items.iterator(); it.hasNext();) {
            Item item = it.next();
            if (item.position >= count || Math.abs(item.position - current) > 1) {
                it.remove();
                adapter.destroyItem(this, item.position, item.object);
            }
        }
        // The margin of one page is fixed. The support ViewPager defaults to one but lets
        // setOffscreenPageLimit widen it.
        for (int p = Math.max(0, current - 1); p <= Math.min(count - 1, current + 1); p++) {
            if (itemAt(p) == null) {
                items.add(new Item(p, adapter.instantiateItem(this, p)));
            }
        }
        // No setPrimaryItem call is made for the current page before the update finishes, unlike
        // the support ViewPager.
        adapter.finishUpdate(this);
        requestLayout();
    }

    private Item itemAt(int position) {
        for (Item item : items) {
            if (item.position == position) {
                return item;
            }
        }
        return null;
    }

    private Item itemFor(View child) {
        for (Item item : items) {
            if (adapter.isViewFromObject(child, item.object)) {
                return item;
            }
        }
        return null;
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Item item = adapter == null ? null : itemFor(child);
            int left = getPaddingLeft() + (item == null ? current : item.position) * width;
            child.layout(left, getPaddingTop(), left + width, getPaddingTop() + child.getMeasuredHeight());
        }
        if (!dragging) {
            scrollTo(current * width, 0);
        }
    }

    /** Whether v, or a child of it under (x, y), can scroll horizontally by dx itself. */
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int sx = x + v.getScrollX();
            int sy = y + v.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (sx >= child.getLeft() && sx < child.getRight() && sy >= child.getTop() && sy < child.getBottom()
                        && canScroll(child, true, dx, sx - child.getLeft(), sy - child.getTop())) {
                    return true;
                }
            }
        }
        return checkV && v.canScrollHorizontally(-dx);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Only the first pointer's coordinates are followed. The support ViewPager tracks an
            // active pointer id across multi-touch gestures.
            downX = lastX = ev.getX();
            downY = ev.getY();
            dragging = false;
            unableToDrag = false;
        } else if (action == MotionEvent.ACTION_MOVE && !dragging && !unableToDrag) {
            startDragIfMoved(ev);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        track(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                unableToDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !unableToDrag) {
                    startDragIfMoved(ev);
                }
                if (dragging) {
                    int max = (adapter.getCount() - 1) * pageWidth();
                    scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) (lastX - ev.getX()))), 0);
                    lastX = ev.getX();
                    pageScrolled();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocity.computeCurrentVelocity(1000);
                    float v = velocity.getXVelocity();
                    float moved = ev.getX() - downX;
                    boolean fling = Math.abs(moved) > flingDistance && Math.abs(v) > minFling;
                    int target = current;
                    if (fling || Math.abs(moved) > pageWidth() / 2) {
                        target += moved < 0 ? 1 : -1;
                    }
                    dragging = false;
                    // The state passes through SETTLING and returns to IDLE within this call,
                    // since the page jumps without animation. The support ViewPager animates and
                    // stays SETTLING until the scroll ends.
                    setScrollState(SCROLL_STATE_SETTLING);
                    a(target, true);
                }
                velocity.recycle();
                velocity = null;
                break;
        }
        return true;
    }

    private void track(MotionEvent ev) {
        if (velocity == null) {
            velocity = VelocityTracker.obtain();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            velocity.clear();
        }
        velocity.addMovement(ev);
    }

    private void startDragIfMoved(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            if (canScroll(this, false, (int) dx, (int) ev.getX(), (int) ev.getY())) {
                unableToDrag = true;
            } else {
                dragging = true;
                lastX = ev.getX();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                setScrollState(SCROLL_STATE_DRAGGING);
            }
        } else if (Math.abs(dy) > touchSlop) {
            unableToDrag = true;
        }
    }

    private void pageScrolled() {
        int width = pageWidth();
        if (width > 0) {
            int position = getScrollX() / width;
            int pixels = getScrollX() - position * width;
            dispatch(l -> l.onPageScrolled(position, (float) pixels / width, pixels));
        }
    }

    private void setScrollState(int state) {
        if (scrollState != state) {
            scrollState = state;
            dispatch(l -> l.onPageScrollStateChanged(state));
        }
    }

    private void dispatch(Consumer<OnPageChangeListener> call) {
        // Added listeners hear each call before the one set by setOnPageChangeListener, whereas
        // the support ViewPager calls that one first.
        for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(listeners)) {
            call.accept(l);
        }
        if (listener != null) {
            call.accept(listener);
        }
    }
}
