package com.alnolia.magreader.ui.components;

import android.content.Context;

/**
 * One zoomable page of the preview pager. Setting a new bitmap fits it into the page again.
 */
public class PreviewPage extends ZoomImageView {

    public PreviewPage(Context context) {
        super(context);
    }
}
