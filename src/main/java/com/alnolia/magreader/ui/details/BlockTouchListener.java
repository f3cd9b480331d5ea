/*
 * Swallows every touch on its view: onTouch returns true for any event, so touches on the search
 * list's root go no further.
 */
package com.alnolia.magreader.ui.details;

import android.view.MotionEvent;
import android.view.View;

class BlockTouchListener implements View.OnTouchListener {
    final MagazineSearchListFragment fragment;

    BlockTouchListener(MagazineSearchListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
