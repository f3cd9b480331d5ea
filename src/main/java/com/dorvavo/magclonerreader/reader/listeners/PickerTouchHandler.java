/*
 * Callbacks for touch input at given coordinates, for whether input is taken, and for a picker
 * being selected or its view being ready.
 */
package com.dorvavo.magclonerreader.reader.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.dorvavo.magclonerreader.datamodel.Picker;

public interface PickerTouchHandler {
    public void onPickerTouch(MotionEvent ev, int x, int y);
    public boolean isInteractive();

    void onPickerSelected(Picker picker, int pageIndex);

    void onPickerReady(Picker picker, int pageIndex, View pickerView);
}
