/*
 * An EditText with a fixed typeface that offers the back key to a SearchListener before the input
 * method sees it. Returning true from the listener's accepts consumes the key; otherwise normal
 * pre-IME handling runs.
 */
package com.alnolia.magreader.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.alnolia.magreader.ui.SearchListener;
import com.alnolia.magreader.util.FontFace;

public class AlnoliaEditText extends EditText {
    /**
     * Optional. While it is null the back key behaves as in a plain EditText.
     */
    private SearchListener backKeyListener;

    public AlnoliaEditText(Context context) {
        this(context, null);
    }

    public AlnoliaEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlnoliaEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyFont(context, attrs);
    }

    private void applyFont(Context context, AttributeSet attrs) {
        setTypeface(FontFace.TAHOMA.typeface);
    }

    public void setBackKeyListener(SearchListener backKeyListener) {
        this.backKeyListener = backKeyListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        boolean rv = false;
        // The action is not checked, so both the down and the up events of one back press reach
        // the listener.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backKeyListener != null) {
                rv = backKeyListener.accepts(this);
            }
        }
        if (rv) {
            return rv;
        } else {
            // The super call is reached when the key is not back, no listener is set, or the
            // listener declined.
            return super.onKeyPreIme(keyCode, event);
        }
    }
}
