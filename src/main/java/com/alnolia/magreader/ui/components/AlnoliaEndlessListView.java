/*
 * A ListView bound to a BaseMagazineAdapter that groups items into rows sized from the view's own
 * dimensions. Each size change re-attaches the same adapter, which resets the pending counters and
 * has it lay out rows again for the new width and height. Scroll-state changes pause and resume
 * the shared image loader and rebind visible rows when scrolling ends. Each layout pass and each
 * return to idle posts a VisibleRangeNotifier to the view's message queue.
 */
package com.alnolia.magreader.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.R;
import com.alnolia.magreader.ui.adapter.BaseMagazineAdapter;
import com.alnolia.magreader.ui.list.LayoutListener;

import java.util.ArrayList;
import java.util.List;

public class AlnoliaEndlessListView extends ListView implements AbsListView.OnScrollListener {
    private final EndlessListObserver dataObserver = new EndlessListObserver(this);
    private BaseMagazineAdapter adapter;
    /**
     * Width and height are written in onSizeChanged and read in refreshAdapter; both stay 0 until
     * the first size change.
     */
    private volatile int viewWidth;
    private volatile int viewHeight;
    private List<ListState> pageItems;
    private volatile int scrollState;
    private boolean scrolling;
    int pendingStart;
    int pendingEnd;
    int pendingCount;

    LayoutListener pageListener;

    public AlnoliaEndlessListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public AlnoliaEndlessListView(Context context) {
        this(context, null, 0);
    }

    private synchronized void initView() {
        pageItems = new ArrayList<ListState>();
        setCacheColorHint(getResources().getColor(R.color.white));
        setOnScrollListener(this);
        setAnimationCacheEnabled(false);
        setScrollingCacheEnabled(false);
    }

    public AlnoliaEndlessListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public int getScrollState() {
        return scrollState;
    }

    @Override
    public BaseMagazineAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if(this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        // Any adapter passed here must be a BaseMagazineAdapter; another ListAdapter fails this
        // cast.
        this.adapter = (BaseMagazineAdapter) adapter;
        if(this.adapter != null) {
            this.adapter.setListView(this);
            this.adapter.registerDataSetObserver(dataObserver);
            scrollState = SCROLL_STATE_IDLE;
            pendingStart = 0;
            pendingEnd = 0;
            pendingCount = 0;
            // The adapter is registered with this view before the row layout is computed, so
            // layoutRows can reach back to it.
            refreshAdapter();
        }
        super.setAdapter(this.adapter);
    }

    public synchronized void refreshAdapter() {
        // Before the first size change viewWidth is 0, so no rows are computed and no change is
        // announced.
        if(viewWidth != 0 && adapter != null && pageItems != null) {
            adapter.layoutRows(viewWidth, viewHeight, pageItems);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.viewWidth = w;
        this.viewHeight = h;
        // Passing the current adapter back in unregisters and re-registers the observer, resets
        // the scroll state and pending counters, and recomputes rows for the new size.
        setAdapter(adapter);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public int getItemHeight(int wrappedPosition) {
        // Returns the adapter's getRowColumns value for that row, not a pixel height.
        return adapter.getRowColumns(wrappedPosition);
    }

    public int getItemOffset(int wrappedPosition) {
        return adapter.countItemsBefore(wrappedPosition);
    }

    public void setPageListener(LayoutListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        if(scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
            // The scrolling flag makes the image loader hear one start per gesture, even though
            // the state can move between touch-scroll and fling several times.
            if(!scrolling) {
                MagReaderApplication.getImageLoader().onScrollStarted();
                scrolling = true;
            }
        } else {
            requestLoad(false);
            if(scrolling) {
                MagReaderApplication.getImageLoader().onScrollStopped();
                scrolling = false;
                // The child views are rebound in place once scrolling ends, so rows drawn while
                // the loader was paused get refreshed.
                refreshVisibleItems();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    void refreshVisibleItems() {
        if(adapter != null) {
            for (int i = getFirstVisiblePosition(); i <= getLastVisiblePosition(); i++) {
                int wrappedPosition = i - getHeaderViewsCount();
                int childIndex = i - getFirstVisiblePosition();
                if (wrappedPosition >= 0 && wrappedPosition < adapter.getCount()
                      && getChildAt(childIndex) != null ) {
                   // The existing child is passed as the convert view and the returned view is
                   // discarded. Rows only update if the adapter rebinds into that same view.
                   adapter.getView(wrappedPosition, getChildAt(childIndex), this);
                }
            }
        }
    }

    public synchronized void requestLoad(boolean force) {
        if(adapter != null) {
            // Posting defers the visible-range check until after the current layout or scroll
            // callback has finished.
            post(new VisibleRangeNotifier(this, force));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        requestLoad(false);
    }
}
