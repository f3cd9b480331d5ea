package com.alnolia.magreader.ui.components;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class AlnoliaViewPager extends ViewPager {

    public AlnoliaViewPager(Context context) {
        super(context);
    }

    public AlnoliaViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * For a zoomable image, the pager asks only the image whether it can scroll against dx. While
     * the image can, the pager leaves the swipe to it. Other views use the default check.
     */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {

        // A zoomable image decides for itself whether it can still scroll
        // horizontally before the pager takes over the swipe.
        if (v instanceof ZoomImageView) {

            ZoomImageView imageView = (ZoomImageView) v;
            // A drag to the right (positive dx) asks for the content on the left.
            return imageView.canScrollHorizontally(-dx);

        } else {
            return super.canScroll(v, checkV, dx, x, y);
        }
    }
}
