/*
 * Handles a tap on a page thumbnail by passing the issue's page number for the bound position to
 * the adapter's OnPageClickListener.
 */
package com.dorvavo.magclonerreader.reader.adapters;

import android.view.View;

class PageThumbnailClickListener implements View.OnClickListener {
    final PageThumbnailAdapter adapter;

    final int position;

    PageThumbnailClickListener(PageThumbnailAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onPageClick(adapter.issue.getPageNumber(position));

    }
}
