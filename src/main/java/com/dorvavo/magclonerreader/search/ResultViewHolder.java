/*
 * Caches one result row's image, description and title views plus its pending image request, so
 * getView can find them from the row's tag and cancel the old request on reuse.
 */
package com.dorvavo.magclonerreader.search;

import android.widget.ImageView;
import android.widget.TextView;

class ResultViewHolder
{
    public com.dorvavo.magclonerreader.network.request.ImageContainer imageRequest;
    public ImageView imageView;
    public TextView descriptionView;
    public TextView titleView;
    final SearchResultsAdapter adapter;

    ResultViewHolder(SearchResultsAdapter searchresultsadapter)
    {
        adapter = searchresultsadapter;
    }
}
