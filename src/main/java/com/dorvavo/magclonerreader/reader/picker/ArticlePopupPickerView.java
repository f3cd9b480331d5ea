/*
 * Shows the picker's text in a popup below this view instead of opening it full screen. The first
 * tap builds the popup, and later taps show or dismiss that same popup. Setup keeps a transparent
 * background and the first gallery image.
 */
package com.dorvavo.magclonerreader.reader.picker;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.reader.listeners.PickerClickListener;

/**
 * An article area whose tap shows its text in a popup next to it; a tap outside closes it.
 */
public class ArticlePopupPickerView extends ArticleOverlayPickerView {

    /**
     * Built on the first tap and kept, so the picker's text is read once.
     */
    private PopupWindow popup;

    public ArticlePopupPickerView(Context context) {
        super(context);
    }

    /**
     * A transparent background and image index 0; the list view is passed on but the parent does
     * not use it.
     */
    public void setup(Issue issue, Picker picker, PickerClickListener listener, ViewPager pager, ListView listView) {
        setup(issue, picker, listener, Color.TRANSPARENT, pager, 0, listView, false);
    }

    /**
     * The popup floats above the page, so no list is needed.
     */
    public void setListView(ListView listView) {
    }

    @Override
    public void onClick(View v) {
        if (popup == null) {
            TextView text = new TextView(getContext());
            text.setText(picker.text);
            text.setTextColor(Color.BLACK);
            text.setPadding(24, 24, 24, 24);
            ScrollView scroll = new ScrollView(getContext());
            scroll.setBackgroundColor(Color.WHITE);
            scroll.addView(text);
            // As wide as this view and as high as its text; the popup takes focus so it can be
            // closed by a touch outside it.
            popup = new PopupWindow(scroll, getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popup.setOutsideTouchable(true);
        }
        // Each tap toggles the popup.
        if (popup.isShowing()) {
            popup.dismiss();
        } else {
            popup.showAsDropDown(this);
        }
    }
}
