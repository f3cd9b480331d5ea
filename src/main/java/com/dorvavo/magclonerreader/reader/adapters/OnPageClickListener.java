package com.dorvavo.magclonerreader.reader.adapters;

/**
 * Callback given the issue page number of a tapped page thumbnail.
 */
public interface OnPageClickListener {
    void onPageClick(int page);
}
