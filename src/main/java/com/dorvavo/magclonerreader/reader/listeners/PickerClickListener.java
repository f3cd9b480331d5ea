/*
 * Callback for a click on a picker, carrying the picker, its page index, the int clickSrc and the
 * picker's view.
 */
package com.dorvavo.magclonerreader.reader.listeners;

import android.view.View;

import com.dorvavo.magclonerreader.datamodel.Picker;

public interface PickerClickListener {

    void onPickerClick(Picker picker, int pageIndex, int clickSrc, View pickerView);
}
