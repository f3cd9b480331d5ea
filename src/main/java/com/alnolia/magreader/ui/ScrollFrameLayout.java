package com.alnolia.magreader.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.alnolia.magreader.ui.components.AlnoliaHVListView;
import com.alnolia.magreader.ui.components.AlnoliaScrollView;
import com.alnolia.magreader.ui.details.MasterFragment;
import com.alnolia.magreader.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * FrameLayout to be used as the root layout of a view that requires touches to be forwarded to some of its child views in defined cases.
 * <p>
 * First add the child views using addTouchableView; with interception enabled (see setInterceptEnabled) the layout
 * forwards touches to the child under the finger and decides whether a move is horizontal or vertical.
 */
public class ScrollFrameLayout extends FrameLayout {
    /**
     * Scratch buffers shared by every instance to avoid allocating on each event; every
     * isPointInView call overwrites them.
     */
    private final static Rect TEMP_RECT = new Rect();
    private final static int[] LOCATION = new int[2];

    private AlnoliaScrollView scrollView;
    private final List<View> touchableViews = new ArrayList<>();
    private boolean interceptEnabled;
    private View activeChild;
    private float downRawX;
    private float downRawY;
    private MasterFragment pageFragment;

    private float touchAreaThreshold;
    private int moveCount;

    public ScrollFrameLayout(Context context) {
        this(context, null);
    }

    public ScrollFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setInterceptEnabled(true);
        activeChild = null;
        scrollView = null;

        // Threshold in square pixels for the product of X and Y travel. For example, a 1080x1920
        // screen gives 2073600 / 100000 ≈ 20.7. A move with zero travel on either axis makes the
        // product 0, so it is never counted.
        touchAreaThreshold = CommonUtils.getScreenSize().x * CommonUtils.getScreenSize().y / 100000f;
    }

    public void setScrollView(AlnoliaScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void setPageFragment(MasterFragment fragment){
        this.pageFragment = fragment;
    }

    /**
     * Add a view to the list that will be given an opportunity to capture a move gesture for horizontal scrolling.
     *
     * @param view the view to add
     */
    public void addTouchableView(View view) {
        // Duplicates are ignored. Order matters: on a down, the first view in add order that is
        // under the finger takes the gesture.
        if (!touchableViews.contains(view)) {
            touchableViews.add(view);
        }
    }

    public void setInterceptEnabled(boolean enabled) {
        interceptEnabled = enabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = true;
        // While the fragment is not user-visible, every event is consumed here and reaches no
        // child.
        if(pageFragment !=null && pageFragment.isUserVisible() == false) //forget about this view if it is invisible
            return result;

        if (!interceptEnabled) {
            result = super.dispatchTouchEvent(ev);
        } else {
            // Normal rendering of view if we have scrolled outside of it, otherwise pass touch events to the relevant child
            final int action = ev.getActionMasked();
            final boolean isUp = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
            final boolean isMove = action == MotionEvent.ACTION_MOVE;
            final boolean isDown = action == MotionEvent.ACTION_DOWN;
            boolean handled = false;

            // The outer scroll view is disabled for the whole gesture, so it cannot scroll while a
            // child owns the touch.
            if (isDown) {
                for (View child : touchableViews) {
                    if (forwardTouchToView(ev, child)) {
                        handled = true;
                        downRawX = ev.getRawX();
                        downRawY = ev.getRawY();
                        // Per-gesture state is reset only when a child takes the down.
                        moveCount = 0;
                        activeChild = child;
                        if (scrollView != null) {
                            scrollView.setScrollingEnabled(false);
                        }
                        break;
                    }
                }
            } else if (activeChild != null) {
                // forwardTouchToView still hit-tests each event. Once the finger leaves the child,
                // the event is not forwarded and falls through to super below.
                handled = forwardTouchToView(ev, activeChild);
                // Returns before the super call even when not handled, so the ordinary children
                // never receive this up. An up or cancel outside the child still goes to the child.
                if (isUp) {
                    if (!handled) {
                        touchTarget(activeChild).onTouchEvent(ev);
                        handled = true;
                    }
                    activeChild = null;
                    if (scrollView != null) {
                        scrollView.setScrollingEnabled(true);
                    }
                    return handled;
                } else if (isMove) {
                    // Wait for the second counted move before deciding whether we do a vertical or horizontal move
                    float deltaRawX = Math.abs(ev.getRawX() - downRawX);
                    float deltaRawY = Math.abs(ev.getRawY() - downRawY);

                    // Moves are only counted once the finger has covered enough area
                    if (deltaRawX * deltaRawY > touchAreaThreshold || moveCount >= 1) {
                        moveCount++;
                        if (moveCount == 2) {
                            // A clickable ScrollView child keeps the gesture
                            if (activeChild instanceof ScrollView && activeChild.isClickable()) {
                                return handled;
                            } else if (deltaRawY / deltaRawX > 1f) { // Mostly vertical: hand the gesture back to the page
                                handled = false;
                                activeChild = null;
                                if (scrollView != null) {
                                    scrollView.setScrollingEnabled(true);
                                }
                            } else {
                                return handled;
                            }
                        } else if (moveCount > 2) {
                            return handled;
                        }
                    }
                }
            }

            // If we discard the event due to vertical movement then pass this to super
            if (!handled) {
                result = super.dispatchTouchEvent(ev);
            }
        }
        return result;
    }

    /**
     * Calls onTouchEvent directly, bypassing the child's own dispatch and listeners. The event
     * keeps its original coordinates and is not offset into the child's space.
     */
    private static boolean forwardTouchToView(MotionEvent ev, View view) {
        boolean handled = false;
        if (view instanceof AlnoliaHVListView && isPointInView(ev, view)) {
            view.onTouchEvent(ev);
            handled = true;
        } else if (view instanceof ScrollView && view.isClickable() && isPointInView(ev, view)) {
            view.onTouchEvent(ev);
            handled = true;
        } else {
            // For a shelf, both the hit test and the forwarding use its inner list view, not the
            // shelf itself.
            if (view instanceof MagazinesShelf) {
                AlnoliaHVListView listView = ((MagazinesShelf) view).getListView();
                if (isPointInView(ev, listView)) {
                    listView.onTouchEvent(ev);
                    return true;
                }
            }
            if (view instanceof CarouselView) {
                CarouselView carouselView = (CarouselView) view;
                if (isPointInView(ev, carouselView)) {
                    carouselView.onTouchEvent(ev);
                    return true;
                }
            }
        }
        return handled;
    }

    private static View touchTarget(View view) {
        return view instanceof MagazinesShelf ? ((MagazinesShelf) view).getListView() : view;
    }

    /**
     * Compares raw screen coordinates with the view's on-screen bounds. The right and bottom edges
     * are exclusive, as in Rect.contains.
     */
    private static boolean isPointInView(MotionEvent ev, View view) {
        view.getLocationOnScreen(LOCATION);
        final int fromX = LOCATION[0];
        final int toX = fromX + view.getWidth();
        final int fromY = LOCATION[1];
        final int toY = fromY + view.getHeight();
        TEMP_RECT.set(fromX, fromY, toX, toY);
        return TEMP_RECT.contains((int) ev.getRawX(), (int) ev.getRawY());
    }
}
