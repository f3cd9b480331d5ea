/*
 * Shows an article or gallery area as one cropped image filling the view, with the picker's text,
 * when it has any, as a white caption on a dark band at the bottom. setup builds the whole view
 * and stores the issue, picker, listener and pager in protected fields that subclasses read when
 * handling their own clicks. setup must run before any tap, since onClick uses picker and
 * listener.
 */
package com.dorvavo.magclonerreader.reader.picker;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.reader.listeners.PickerClickListener;

/**
 * An article or gallery area on the page: its first image with its text along the bottom. A tap
 * opens it full screen. The other article-style pickers build on this one.
 */
public class ArticleOverlayPickerView extends FrameLayout implements View.OnClickListener {

    protected Issue issue;
    protected Picker picker;
    protected PickerClickListener listener;
    protected ViewPager pager;
    protected ImageView image;

    public ArticleOverlayPickerView(Context context) {
        super(context);
    }

    /**
     * listView and fullSize are not used here; index must be a valid position whenever
     * galleryImages is non-empty.
     */
    public void setup(Issue issue, Picker picker, PickerClickListener listener, int colour, ViewPager pager,
                      int index, ListView listView, boolean fullSize) {
        this.issue = issue;
        this.picker = picker;
        this.listener = listener;
        this.pager = pager;
        setBackgroundColor(colour);
        image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (picker.galleryImages != null && picker.galleryImages.size() > 0) {
            PhotoGalleryPickerView.loadImage(getContext(), picker.galleryImages.get(index), image);
        }
        if (picker.text != null) {
            TextView text = new TextView(getContext());
            text.setText(picker.text);
            text.setTextColor(Color.WHITE);
            // Half-transparent black band, so the image shows through behind the caption.
            text.setBackgroundColor(0x80000000);
            addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Hands the picker to the listener as an open request, with this view as its source.
        listener.onPickerClick(picker, picker.pageIndex, OverlayPickerView.CLICK_OPEN, this);
    }
}
