/*
 * Returns true from onTouch for every event, so each touch on the view it is set on counts as
 * handled whatever its action; it keeps the fragment passed in.
 */
package com.alnolia.magreader.ui.details;

import android.view.MotionEvent;
import android.view.View;

class ConsumingTouchListener implements View.OnTouchListener {
    final MagazineDetailsFragment fragment;

    ConsumingTouchListener(MagazineDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
