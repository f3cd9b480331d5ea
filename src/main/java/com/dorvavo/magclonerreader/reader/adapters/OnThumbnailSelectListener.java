package com.dorvavo.magclonerreader.reader.adapters;

/**
 * Callback given the adapter position of a tapped section thumbnail.
 */
public interface OnThumbnailSelectListener {
    void onSelect(int position);
}
