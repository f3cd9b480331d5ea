// Stands in for RecyclerView v7: binds every item of its adapter into a LinearLayout inside a scroll view, in the layout manager's direction.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * Unlike the library, this recycles no views: a data change either rebinds each existing holder in
 * place or, when the item count differs, rebuilds every holder in a new scroll view, so the scroll
 * position is lost.
 */
public class RecyclerView extends FrameLayout {
    private cb<?> adapter;
    private LinearLayoutManager layout;
    private FrameLayout scroller;
    private final ArrayList<cy> holders = new ArrayList<cy>();
    private final ArrayList<cn> scrollListeners = new ArrayList<cn>();
    private boolean touching;
    private int scrollState;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Every item is laid out at once, so the size hint changes nothing. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /** setLayoutManager */
    public void a(LinearLayoutManager layout) {
        this.layout = layout;
        layout.recycler = this;
        bind();
    }

    /** addOnScrollListener */
    public void a(cn listener) {
        scrollListeners.add(listener);
    }

    /** setAdapter */
    public void a(cb<?> adapter) {
        setAdapter(adapter);
    }

    public void setAdapter(cb<?> adapter) {
        if (this.adapter != null) {
            this.adapter.recycler = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recycler = this;
        }
        bind();
    }

    /** getAdapter */
    public cb<?> b() {
        return adapter;
    }

    public cb<?> getAdapter() {
        return adapter;
    }

    /** scrollToPosition */
    public void a(int position) {
        if (position >= 0 && position < holders.size()) {
            final View item = holders.get(position).itemView;
            final FrameLayout view = scroller;
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.scrollTo(item.getLeft(), item.getTop());
                }
            });
        }
    }

    /** Makes a holder for each item, in a list the layout manager's way round. */
    void bind() {
        removeAllViews();
        holders.clear();
        scroller = null;
        if (adapter == null || layout == null) {
            return;
        }
        boolean horizontal = layout.orientation == LinearLayoutManager.HORIZONTAL;
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        scroller = horizontal ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
        scroller.addView(list);
        addView(scroller);
        fill(adapter, list);
        scroller.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                if (touching) {
                    setScrollState(1);
                }
                for (cn l : new ArrayList<cn>(scrollListeners)) {
                    l.a(RecyclerView.this, x - oldX, y - oldY);
                }
            }
        });
        if (layout.reverse) {
            a(0);
        }
    }

    private <VH extends cy> void fill(cb<VH> adapter, LinearLayout list) {
        for (int i = 0; i < adapter.a(); i++) {
            // Every holder is made with view type 0, whereas the library asks the adapter for each
            // position's view type first.
            VH holder = adapter.a(list, 0);
            adapter.a(holder, i);
            fit(holder.itemView);
            holders.add(holder);
            list.addView(holder.itemView, layout.reverse ? 0 : list.getChildCount());
        }
    }

    /** Binds the holders again, or makes new ones when the count changed. */
    @SuppressWarnings("unchecked")
    <VH extends cy> void dataChanged(cb<VH> adapter) {
        if (holders.size() != adapter.a() || scroller == null) {
            bind();
            return;
        }
        for (int i = 0; i < holders.size(); i++) {
            adapter.a((VH) holders.get(i), i);
            fit(holders.get(i).itemView);
        }
    }

    /** As RecyclerView does after binding: layout params of another kind that the adapter set become the list's own. */
    private static void fit(View item) {
        if (item.getLayoutParams() != null && !(item.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            item.setLayoutParams(new LinearLayout.LayoutParams(item.getLayoutParams()));
        }
    }

    /** The lowest position whose item shows in the scroll view, or -1. */
    int firstVisible() {
        if (scroller == null) {
            return -1;
        }
        boolean horizontal = layout.orientation == LinearLayoutManager.HORIZONTAL;
        for (int i = 0; i < holders.size(); i++) {
            View item = holders.get(i).itemView;
            if (horizontal
                    ? item.getRight() > scroller.getScrollX() && item.getLeft() < scroller.getScrollX() + scroller.getWidth()
                    : item.getBottom() > scroller.getScrollY() && item.getTop() < scroller.getScrollY() + scroller.getHeight()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            // Goes straight back to idle (0) when the finger lifts, whereas the library reports
            // settling (2) while a fling carries on.
            setScrollState(0);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setScrollState(int state) {
        if (scrollState != state) {
            scrollState = state;
            for (cn l : new ArrayList<cn>(scrollListeners)) {
                l.a(this, state);
            }
        }
    }
}
