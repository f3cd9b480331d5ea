/*
 * Runs once after the first layout pass that follows bindViews, when measured heights exist, to
 * set the starting state. Portrait hides the buy panel, scrolls to the top and makes the
 * description clickable only if it overflows. Landscape stores the panel's height and shows the
 * panel only when the content, less that height, does not overflow.
 */
package com.alnolia.magreader.ui.details;

import android.os.Build;
import android.view.ViewTreeObserver;

class ScrollLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MagazineDetailsFragment fragment;

    ScrollLayoutListener(MagazineDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        if (!fragment.isLandscape()) {
            fragment.buyPanel.setPanelVisibility(false, 0);
            fragment.scrollView.setScrollY(0);
            fragment.descriptionScrollView.setClickable(
                    fragment.isScrollContentFitting(fragment.descriptionScrollView, 0));
        } else {
            fragment.panelHeight = fragment.buyPanel.getMeasuredHeight();
            boolean fitting = fragment.isScrollContentFitting(fragment.scrollView, fragment.panelHeight);
            fragment.buyPanel.setPanelVisibility(!fitting, 0);
            fragment.scrollView.setScrollY(0);
        }
        // removeOnGlobalLayoutListener exists from API 16; older releases use the deprecated
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            fragment.fragmentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            fragment.fragmentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
