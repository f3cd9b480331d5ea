/*
 * An AdapterView that lays its children out in a single row, or a single column when orientation
 * is "vertical" or "1", and scrolls them with flings. Flings go through a GestureDetector into a
 * Scroller. Each layout pass reads the new offset, recycles children that have left the viewport,
 * fills the gaps from the adapter, and positions the remaining children along a running origin.
 * While the Scroller is still moving, the pass reschedules itself about every 33 ms through a
 * LayoutRunnable. Only the children that overlap the viewport stay attached, with detached ones
 * kept for reuse as convert views.
 */
package com.alnolia.magreader.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.alnolia.magreader.ui.adapter.MagazineDrawerAdapter;
import com.alnolia.magreader.ui.list.ClickListener;

import java.util.LinkedList;
import java.util.Queue;

public class AlnoliaHVListView extends AdapterView {
    /**
     * Views removed during reset or recycling wait here. fillEnd and fillStart then pass them to
     * the adapter as convert views; a null from poll means the adapter must create a new view.
     */
    private final Queue<View> recycleBin = new LinkedList<View>();

    ListAdapter listAdapter;
    private GestureDetector gestureDetector;
    private Scroller scroller;
    /**
     * The current scroll distance in pixels, clamped to the range 0..maxScroll.
     */
    private float scrollPosition;
    private final HVGestureListener gestureListener = new HVGestureListener(this);
    OnItemClickListener itemClickListener;

    private ClickListener layoutListener;

    /**
     * The adapter index just before the first attached child. It is -1 when the first attached
     * child is item 0, so child i shows item firstPosition + i + 1.
     */
    int firstPosition = -1;
    /**
     * The adapter index one past the last attached child; fillEnd requests this item next.
     */
    private int lastPosition = 0;
    /**
     * Stays at MAX_VALUE, meaning unbounded, until fillEnd attaches the last adapter item and can
     * compute where the content ends.
     */
    private int maxScroll = Integer.MAX_VALUE;
    /**
     * Holds the float start coordinate of the first attached child. Recycling and prepending
     * adjust it by child sizes, and each scroll delta is added to it.
     */
    private float scrollRemainder = 0;
    private boolean needsReset;
    private boolean needsRelayout;
    boolean vertical = false;
    boolean scrollEnabled = true;
    private boolean optimizeHeight = false;
    /**
     * The position a new fling starts from, kept equal to scrollPosition after every offset
     * update.
     */
    float flingOffset;

    private boolean heightMeasured = false;


    @Override
    public Adapter getAdapter() {
        return getListAdapter();
    }

    @Override
    public void setAdapter(Adapter adapter) {
    	setListAdapter((ListAdapter)adapter);
    }

    public AlnoliaHVListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }

    public AlnoliaHVListView(Context context) {
        this(context, null);
    }

    public AlnoliaHVListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            String orientationString = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "orientation");
            vertical = orientationString != null && (orientationString.equals("vertical") || orientationString.equals("1"));

            String optimizeHeightStr = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "optimize_height");
            // This flag becomes true only when the attribute reads exactly "false". While it is
            // false, setListAdapter sizes the view's height.
            optimizeHeight = optimizeHeightStr != null ? optimizeHeightStr.equals("false") : false;
        }
        scroller = new Scroller(getContext());
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public ListAdapter getListAdapter() {
        return listAdapter;
    }

    public void setListAdapter(ListAdapter adapter) {
        // Setting the same adapter again keeps the scroll position and rebinds the attached
        // children in place. A different adapter clears every child and starts again at offset 0.
        if(adapter == listAdapter) {
            relayoutChildren();
        } else {
            this.listAdapter = adapter;
            // The height is fixed from the first adapter with items (an empty one gives 0 px until
            // then); adapters set later keep that height.
            if (!optimizeHeight && !heightMeasured) {
                heightMeasured = adapter.getCount() > 0;
                updateHeight();
            }
            resetLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // All children go to the recycle bin, and the following updateScroll refills from item 0
        // at offset 0.
        if (needsReset) {
            // Remove all views
            View child = getChildAt(0);
            while(child != null) {
                recycleBin.offer(child);
                removeViewInLayout(child);
                child = getChildAt(0);
            }
            needsReset = false;
        }
        if(needsRelayout) {
            for(int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int childTop = child.getTop();
                int childBottom = child.getBottom();
                int childLeft = child.getLeft();
                int childRight = child.getRight();
                
                removeViewInLayout(child);
                
                // Each child is rebound to the same item and put back at its previous bounds, so
                // content refreshes without the list jumping.
                child = listAdapter.getView(firstPosition + i + 1, child, this);
                attachView(child, i);
                
                child.layout(childLeft, childTop, childRight, childBottom);
            }
            needsRelayout = false;
        }
        updateScroll();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int i) {
    }
    
    /**
     * Height is only set in horizontal mode. It comes from the drawer adapter's frame span, or
     * from measuring item 0 unconstrained (measure(0, 0) means UNSPECIFIED for both axes). An
     * empty adapter gives 0.
     */
    private void updateHeight() {
        int childHeight = 0;
        if(!vertical) {
            if(listAdapter instanceof MagazineDrawerAdapter) {
                if(listAdapter.getCount() > 0) {
                    childHeight = ((MagazineDrawerAdapter)listAdapter).getFrameSpan();
                }
            } else {
                if(listAdapter.getCount() > 0) {
                    final View child = listAdapter.getView(0, null, this);
                    child.measure(0, 0);
                    childHeight = child.getMeasuredHeight();
                }
            }
            LayoutParams lp = getLayoutParams();
            lp.height = childHeight;
            setLayoutParams(lp);
        }
    }

    /**
     * Clears the window, the offsets and maxScroll. The children themselves are removed in the
     * next onLayout, because needsReset is checked there.
     */
    public synchronized void resetLayout() {
        if(listAdapter instanceof MagazineDrawerAdapter) {
            ((MagazineDrawerAdapter)listAdapter).computeLayout();
        }
        firstPosition = -1;
        lastPosition = 0;
        scrollRemainder = 0;
        scrollPosition = 0;
        flingOffset = 0;
        maxScroll = Integer.MAX_VALUE;
        needsReset = true;
        requestLayout();
    }
    
    /**
     * The drawer adapter recomputes its layout before the rebind in onLayout asks it for views.
     */
    public synchronized void relayoutChildren() {
        if(listAdapter instanceof MagazineDrawerAdapter) {
            ((MagazineDrawerAdapter)listAdapter).computeLayout();
        }
        needsRelayout = true;
        requestLayout();
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector only sees an event when the base AdapterView handling did not
        // consume it.
        boolean retValue =  super.onTouchEvent(event);
        if (!retValue) {
            retValue = gestureDetector.onTouchEvent(event);
        }
        return retValue;
    }
    
    protected boolean handleFling(MotionEvent downEvent, MotionEvent currentEvent, float velocityX, float velocityY) {
        boolean valid;
        synchronized(this) {
            if (vertical) {
                // The velocity is negated because a finger moving toward the start scrolls the
                // content toward its end. The fling is bounded by 0 and maxScroll on the active
                // axis.
                scroller.fling(0, (int)flingOffset, 0, (int)-velocityY, 0, 0, 0, maxScroll);
                valid = velocityY != 0;
            } else {
                scroller.fling((int)flingOffset, 0, (int)-velocityX, 0, 0, maxScroll, 0, 0);
                valid = velocityX != 0;
            }
        }
        if (valid) {
            requestLayout();
        }
        // It reports the fling as handled even when the velocity on the active axis is zero; a
        // layout is only requested when there is real motion.
        return true;
    }
    
    protected boolean handleDown(MotionEvent event) {
        // A touch down stops a running fling at its current position.
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        return true;
    }

    final void updateScroll() {
        if(listAdapter != null) {
            boolean scrollerActive = scroller.computeScrollOffset();
            // With no fling running, the offset stays at flingOffset, so a plain layout pass only
            // refills and repositions children.
            float newPosition = flingOffset;
            if(scrollerActive) {
                if(vertical) {
                    newPosition = scroller.getCurrY();
                } else {
                    newPosition = scroller.getCurrX();
                }
            }

            setScrollOffset(newPosition);

            if(!scroller.isFinished()) {
                // Reposting keeps the fling animating. Each run triggers another layout, which
                // calls updateScroll again until the Scroller finishes.
                postDelayed(new LayoutRunnable(this), 33);
            }
        }
    }
    
    private void setScrollOffset(float newPosition) {
        // Reaching either bound clamps the offset and stops the fling. At 0, for example, the
        // Scroller is force-finished so the next pass does not repost.
        if(newPosition <= 0 || newPosition >= maxScroll) {
            newPosition = Math.min(maxScroll, Math.max(0, newPosition));
            scroller.forceFinished(true);
        }
        
        // A forward scroll gives a negative delta that moves children toward the start. For
        // example, going from 100 to 130 gives -30.
        float deltaPosition = scrollPosition - newPosition;

        recycleOffscreenStart(deltaPosition);
        
        fillEdges(deltaPosition);
        
        layoutChildren(deltaPosition);

        // Notify when the scroll position reaches or leaves the start
        if (layoutListener != null) {
            if (scrollPosition > 0 && newPosition == 0) {
                layoutListener.onSecondaryClick(this);
            } else if (scrollPosition == 0 && newPosition > 0) {
                layoutListener.onSecondaryClick(this);
            }
        }
        // Both values are updated only after the children are placed, because the steps above used
        // the old scrollPosition for the delta and for maxScroll.
        scrollPosition = newPosition;
        flingOffset = newPosition;
    }
    
    private synchronized void recycleOffscreenStart(float deltaPosition) {
        // Recycle off screen at top
        View nextView = getChildAt(0);
        if(nextView != null) {
            int bottomPos = vertical ? nextView.getBottom() : nextView.getRight();
            // With a delta of -30, a child whose end edge is at 20 ends at -10, which is at or
            // before 0, so it is recycled.
            while(nextView != null && bottomPos + deltaPosition <= 0) {
                // Removing the first child moves the origin forward by its size, so the children
                // that remain keep their on-screen positions.
                scrollRemainder += (vertical ? nextView.getMeasuredHeight() : nextView.getMeasuredWidth());
                recycleBin.offer(nextView);
                removeViewInLayout(nextView);
                ++firstPosition;

                nextView = getChildAt(0);
                if(nextView != null) {
                    bottomPos = vertical ? nextView.getBottom() : nextView.getRight();
                } else {
                    break;
                }
            }
        }
        // Recycle off screen at bottom
        nextView = getChildAt(getChildCount() - 1);
        if(nextView != null) {
            int topPos = vertical ? nextView.getTop() : nextView.getLeft();
            int endLimit = vertical ? getHeight() : getWidth();
            // A child whose start edge would land at or past the view's end after the delta is
            // removed, and lastPosition steps back so it can be refilled later.
            while(nextView != null && topPos + deltaPosition >= endLimit) {
                recycleBin.offer(nextView);
                removeViewInLayout(nextView);
                --lastPosition;

                nextView = getChildAt(getChildCount() - 1);
                if(nextView != null) {
                    topPos = vertical ? nextView.getTop() : nextView.getLeft();
                } else {
                    break;
                }
            }
        }
    }
    
    private void fillEdges(float deltaPosition) {
        View nextView = getChildAt(getChildCount() - 1);
        // The end is filled first so that maxScroll is known before the start is filled. With no
        // children, both fills begin from edge 0.
        fillEnd(nextView != null ? (vertical ? nextView.getBottom() : nextView.getRight()) : 0, deltaPosition);
        
        nextView = getChildAt(0);
        fillStart(nextView != null ? (vertical ? nextView.getTop() : nextView.getLeft()) : 0, deltaPosition);
    }
    
    private void layoutChildren(float deltaPosition) {
        if(getChildCount() > 0) {
            scrollRemainder += deltaPosition;
            // The origin is truncated to whole pixels for layout while the fractional part stays
            // in scrollRemainder, so slow scrolls still add up.
            int draw = (int) scrollRemainder;
            for (int i = 0; i < getChildCount(); i++) {
                View nextView = getChildAt(i);
                int dim = vertical ? nextView.getMeasuredHeight() : nextView.getMeasuredWidth();
                if(vertical) {
                    nextView.layout(0, draw, nextView.getMeasuredWidth(), draw + dim);
                    // Children are placed one after another. Each child's end padding is added as
                    // a gap, but that gap is not counted in scrollRemainder.
                    draw += dim + nextView.getPaddingBottom();
                } else {
                    nextView.layout(draw, 0, draw + dim, nextView.getMeasuredHeight());
                    draw += dim + nextView.getPaddingRight();
                }
            }
        }
    }

    private void fillEnd(int topPos, float deltaPosition) {
        int endLimit = vertical ? getHeight() : getWidth();
        // Items are appended while the content's end edge, shifted by the delta, falls short of
        // the view's end, and while adapter items remain.
        while(topPos + deltaPosition < endLimit && lastPosition < listAdapter.getCount()) {
            View child = listAdapter.getView(lastPosition, recycleBin.poll(), this);
            attachView(child, -1);
            
            topPos += vertical ? child.getMeasuredHeight() : child.getMeasuredWidth();
            
            if(lastPosition == listAdapter.getCount() - 1) {
                // maxScroll is where the content's end meets the view's end. For example,
                // scrollPosition 0, content ending at 1500 and a width of 1080 give 420.
                maxScroll = (int)(scrollPosition + topPos - endLimit);
            }
            // Content shorter than the view would give a negative value, so maxScroll is clamped
            // to 0 and the list cannot scroll.
            maxScroll = Math.max(0, maxScroll);
            lastPosition++;
        }
    }
    
    private void fillStart(int bottomPos, float deltaPosition) {
        // Items are prepended while the first child's start edge, shifted by the delta, lies
        // inside the view, down to item 0.
        while(bottomPos + deltaPosition > 0 && firstPosition >= 0) {
            View child = listAdapter.getView(firstPosition, recycleBin.poll(), this);
            attachView(child, 0);
            
            int measured = vertical ? child.getMeasuredHeight() : child.getMeasuredWidth();
            bottomPos -= measured;
            
            firstPosition--;
            
            // The origin moves back by the new child's size, so the next layout puts it just
            // before the old first child.
            scrollRemainder -= measured;
        }
    }
    
    /**
     * Children with no layout params get FILL_PARENT by WRAP_CONTENT. Each child is measured right
     * away, bounded by the view's size, because the fill loops read its measured size at once.
     */
    private void attachView(View child, int index) {
        LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        }
        addViewInLayout(child, index, lp, false);
        child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
    }

}
