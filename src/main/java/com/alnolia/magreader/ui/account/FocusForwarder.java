package com.alnolia.magreader.ui.account;

import android.view.View;

/**
 * Shows the keyboard after a focus change. This fires on focus loss as well as gain.
 */
class FocusForwarder implements View.OnFocusChangeListener {

    final FulfilmentDialogFragment fragment;

    FocusForwarder(FulfilmentDialogFragment parent) {
        fragment = parent;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Post a runnable to show the keyboard after the focus change
        if (hasFocus) {
            v.post(new FocusPostRunnable(this, v));
        }
    }
}
