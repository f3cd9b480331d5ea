/*
 * View holder kept in each grid cell's tag by SearchPageAdapter; request holds the cell's pending
 * image load so the adapter can cancel it when the cell is rebound.
 */
package com.dorvavo.magclonerreader.search;

import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavo.magclonerreader.network.request.ImageContainer;

class SearchPageHolder {
    public ImageContainer request;
    public ImageView image;
    public TextView description;
    public TextView pageNumber;
    final SearchPageAdapter adapter;

    SearchPageHolder(SearchPageAdapter adapter) {
        this.adapter = adapter;
    }
}
