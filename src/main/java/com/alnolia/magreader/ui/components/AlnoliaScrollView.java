/*
 * A ScrollView that moves one descendant vertically in proportion to the scroll offset and reports
 * the scroll position to a listener on every change. It also slows flings and lets callers switch
 * scrolling and touch interception.
 */
package com.alnolia.magreader.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.alnolia.magreader.StyleableIds;
import com.alnolia.magreader.ui.list.ClickListener;

public class AlnoliaScrollView extends ScrollView {
private String tag = "AlnoliaScrollView";

    private int translateViewId = 0;
    private float translateFactor = 0;
    private boolean scrollEnabled;
    private boolean interceptTouches;

    private ClickListener scrollListener;

    public AlnoliaScrollView(Context context) {
        this(context, null);
    }

    public AlnoliaScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlnoliaScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (attrs != null) {
            readAttributes(context, attrs, defStyle);
        }

        setScrollingEnabled(true);
        setInterceptTouches(true);
    }

    /**
     * The style comes from defStyle when one is given, otherwise from the XML style attribute.
     * Each index is read only if present, so the defaults of 0 remain otherwise.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        int style = 0;
        if (null != attrs && 0 == defStyle) {
            style = attrs.getStyleAttribute();
        } else {
            style = defStyle;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.com_alnolia_magreader_ui_components_AlnoliaScrollView, style, 0);
        if (a != null) {
            // Index 0: id of the view to translate, index 1: translation factor
            if (a.hasValue(0)) {
                translateViewId = a.getResourceId(0, 0);
            }
            if (a.hasValue(1)) {
                translateFactor = a.getFloat(1, 0);
            }
            a.recycle();
        }
    }

    public void setScrollListener(ClickListener listener) {
        scrollListener = listener;
    }

    public void setScrollingEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    public void setInterceptTouches(boolean interceptTouches) {
        this.interceptTouches = interceptTouches;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // findViewById searches this view and its descendants. Example: a factor of 0.5 at scroll
        // offset 200 moves that view down by 100 pixels.
        if (translateViewId != 0) {
            View v = this.findViewById(translateViewId);
            if (v != null) {
                v.setTranslationY(t * translateFactor);
            }
        }
        if (null != scrollListener) {
            // Any offset above 1 pixel reports onPrimaryClick, and offsets 0 and 1 report
            // onSecondaryClick. This runs on every scroll change, not only when crossing the
            // boundary.
            if (t > 1) {
                scrollListener.onPrimaryClick(this);
            } else {
                scrollListener.onSecondaryClick(this);
            }
        }
    }

    @Override
    public void fling(int velocityY) {
        // Fling speed is cut to two thirds and truncated; for example, 3000 becomes 2000.
        super.fling((int) (velocityY / 1.5f));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With interceptTouches false, every event is intercepted. With it true, interception
        // happens only when scrolling is enabled and ScrollView itself would intercept.
        return !interceptTouches || (scrollEnabled && super.onInterceptTouchEvent(ev));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Refusing ACTION_DOWN while scrolling is disabled means the rest of that gesture is not
        // delivered here; other actions go to ScrollView.
        return !(MotionEvent.ACTION_DOWN == ev.getActionMasked() && !scrollEnabled) && super.onTouchEvent(ev);
    }
}
