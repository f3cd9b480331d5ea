/*
 * Keeps a bookmark row's image and page-number views so a recycled row skips the lookups.
 */
package com.dorvavo.magclonerreader.reader.adapters;

import android.widget.ImageView;
import android.widget.TextView;

class BookmarkHolder {
    final BookmarkAdapter adapter;
    ImageView image;
    TextView pageNumber;

    BookmarkHolder(BookmarkAdapter adapter) {
        this.adapter = adapter;
    }
}
