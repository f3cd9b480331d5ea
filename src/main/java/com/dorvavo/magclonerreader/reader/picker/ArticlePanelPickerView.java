package com.dorvavo.magclonerreader.reader.picker;

import android.content.Context;
import android.view.View;

/**
 * A panel whose tap shows or hides its child pickers.
 */
public class ArticlePanelPickerView extends ArticleOverlayPickerView {

    public ArticlePanelPickerView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        listener.onPickerClick(picker, picker.pageIndex, OverlayPickerView.CLICK_PANEL, this);
    }
}
