package com.dorvavo.magclonerreader.reader.picker;

import android.content.Context;
import android.view.View;

import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.reader.listeners.PickerClickListener;

/**
 * A clear hotspot over a link, page link, e-mail, phone or audio picker. The current picker is
 * tinted.
 */
public class OverlayPickerView extends View implements View.OnClickListener {

    /**
     * clickSrc values passed to PickerClickListener.onPickerClick: open the picker, play its
     * media, or show and hide the child pickers of a panel.
     */
    public static final int CLICK_OPEN = 0;
    public static final int CLICK_MEDIA = 1;
    public static final int CLICK_PANEL = 2;

    private Picker picker;
    private PickerClickListener listener;

    public OverlayPickerView(Context context) {
        super(context);
    }

    public void setup(Picker picker, PickerClickListener listener) {
        this.picker = picker;
        this.listener = listener;
        setBackgroundColor(picker.isCurrent() ? 0x4000A0FF : 0);
        setOnClickListener(this);
    }

    public Picker getPicker() {
        return picker;
    }

    @Override
    public void onClick(View v) {
        listener.onPickerClick(picker, picker.pageIndex, CLICK_OPEN, this);
    }
}
