package com.dorvavo.magclonerreader.reader.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The reader's pager. A zoomed PageView reports through canScrollHorizontally that it can still
 * pan, and the pager then leaves the drag to it instead of turning the page.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
