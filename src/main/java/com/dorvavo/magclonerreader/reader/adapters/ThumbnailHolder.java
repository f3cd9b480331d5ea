/*
 * Holds one section thumbnail's views, looked up once when the row is created: the clickable root
 * and the top and bottom images the adapter fills.
 */
package com.dorvavo.magclonerreader.reader.adapters;

import android.support.v7.widget.cy;
import android.view.View;
import android.widget.ImageView;

import com.dorvavo.magclonerreader.ViewIds;

public class ThumbnailHolder extends cy {
    final ThumbnailAdapter adapter;

    public View root;
    public ImageView topImage;
    public ImageView bottomImage;

    public ThumbnailHolder(ThumbnailAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        root = v.findViewById(ViewIds.customReaderThumbnailsRoot);
        topImage = (ImageView)v.findViewById(ViewIds.customReaderThumbnailImageTop);
        bottomImage = (ImageView)v.findViewById(ViewIds.customReaderThumbnailImageBottom);
    }
}
