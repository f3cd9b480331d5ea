/*
 * Focus listener for the dialog's spinners. Each focus gain hides the keyboard and adds to a
 * count. With autoOpen the spinner opens on every gain; otherwise it opens only from the second
 * gain after the last reset.
 */
package com.alnolia.magreader.ui.account;

import android.view.View;
import android.widget.Spinner;

import com.alnolia.magreader.util.Utils;

class SpinnerFocusListener implements View.OnFocusChangeListener {

    final FulfilmentDialogFragment fragment;
    private boolean autoOpen;
    private int clickCount;

    public SpinnerFocusListener(FulfilmentDialogFragment parent, boolean auto) {
        fragment = parent;
        autoOpen = auto;
        reset();
    }

    public void reset() {
        clickCount = 0;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if ((v != null) && hasFocus && (v instanceof Spinner)) {
            ++clickCount;
            Utils.hideKeyboard(fragment);
            if (autoOpen || (clickCount > 1)) {
                Spinner spinner = (Spinner) v;
                // Open the spinner as if it had been clicked
                spinner.performClick();
            }
        }
    }

}
