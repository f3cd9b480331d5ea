package com.alnolia.magreader.ui;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * Clears the search text when a touch is released on the field's right drawable (the "x"). Other
 * touches are left to the field.
 */
class SearchClearTouchListener implements View.OnTouchListener {
    final SearchLayout layout;

    SearchClearTouchListener(SearchLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Drawable clear = layout.searchText.getCompoundDrawables()[2];
        if (clear != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= v.getWidth() - v.getPaddingRight() - clear.getBounds().width()) {
            layout.searchText.setText("");
            return true;
        }
        return false;
    }
}
