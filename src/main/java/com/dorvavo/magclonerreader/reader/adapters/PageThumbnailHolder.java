/*
 * Holds one page thumbnail row's views, looked up once when the row is created: the root frame
 * whose padding and size the adapter sets, the page image, the page-number text and the bookmark
 * marker.
 */
package com.dorvavo.magclonerreader.reader.adapters;

import android.support.v7.widget.cy;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavo.magclonerreader.ViewIds;

public class PageThumbnailHolder extends cy {
    final PageThumbnailAdapter adapter;

    public FrameLayout root;
    public ImageView image;
    public TextView pageNumber;
    public ImageView bookmark;

    public PageThumbnailHolder(PageThumbnailAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        root = (FrameLayout) v.findViewById(ViewIds.thumbnails_framelayout_root);
        image = (ImageView) v.findViewById(ViewIds.thumbnails_imageview_page);
        pageNumber = (TextView) v.findViewById(ViewIds.thumbnails_textview_pagenumber);
        bookmark = (ImageView) v.findViewById(ViewIds.thumbnails_imageview_bookmark);
    }
}
