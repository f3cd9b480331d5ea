/*
 * Keeps a contents row's image, title, description and page-number views so recycled rows skip the
 * lookups.
 */
package com.dorvavo.magclonerreader.reader.adapters;

import android.widget.ImageView;
import android.widget.TextView;

class ContentsHolder {
    final ContentsAdapter adapter;
    ImageView image;
    TextView title;
    TextView description;
    TextView pageNumber;

    ContentsHolder(ContentsAdapter adapter) {
        this.adapter = adapter;
    }
}
