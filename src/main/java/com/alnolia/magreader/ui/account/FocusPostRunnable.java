/*
 * Runs later on the view's message queue and shows the keyboard for targetView, using the fragment
 * held by the FocusForwarder that posted it.
 */
package com.alnolia.magreader.ui.account;

import android.view.View;

import com.alnolia.magreader.util.Utils;

class FocusPostRunnable implements Runnable {

    final View targetView;
    final FocusForwarder focusListener;

    FocusPostRunnable(FocusForwarder listener, View view) {
        focusListener = listener;
        targetView = view;
    }

    @Override
    public void run() {
        Utils.showKeyboard(focusListener.fragment, targetView);
    }

}
