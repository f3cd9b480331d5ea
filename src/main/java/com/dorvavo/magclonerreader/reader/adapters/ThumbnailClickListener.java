/*
 * Reports a tap on a section thumbnail by passing its adapter position to the ThumbnailAdapter's
 * listener.
 */
package com.dorvavo.magclonerreader.reader.adapters;

import android.view.View;

class ThumbnailClickListener implements View.OnClickListener {
    final ThumbnailAdapter adapter;

    final int position;

    ThumbnailClickListener(ThumbnailAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onSelect(position);
    }
}
