/*
 * Enables pull-to-refresh only while the grouped list sits at its very top: the first item is
 * visible and its top edge is not above the list. A first row with a top of -12 disables it, and
 * an empty list counts as being at the top.
 */
package com.alnolia.magreader.ui.details;

import android.widget.AbsListView;

class SwipeScrollListener implements AbsListView.OnScrollListener {

    final MyLibraryFragment fragment;

    SwipeScrollListener(MyLibraryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int topRowVerticalPosition = (fragment.multiListView == null || fragment.multiListView.getChildCount() == 0) ?
                0 : fragment.multiListView.getChildAt(0).getTop();
        boolean atTop = (firstVisibleItem == 0) && (topRowVerticalPosition >= 0);

        if (fragment.swipeLayout.isEnabled() && !atTop) {
            fragment.swipeLayout.setEnabled(false);
        } else if (!fragment.swipeLayout.isEnabled() && atTop) {
            fragment.swipeLayout.setEnabled(true);
        }
    }
}
