package com.alnolia.magreader.ui;

import android.view.View;

/**
 * Callbacks of the search bar: a submitted search and the Back key pressed in its text field.
 */
public interface SearchListener {

    void onTextChanged(String text);

    /**
     * Returns true to consume the Back key.
     */
    boolean accepts(View view);
}
