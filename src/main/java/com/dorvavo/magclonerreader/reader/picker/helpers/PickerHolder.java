/*
 * Pairs a picker with its view. The view stays null under the one-argument constructor, and the
 * helpers skip holders without a view.
 */
package com.dorvavo.magclonerreader.reader.picker.helpers;

import android.view.View;

import com.dorvavo.magclonerreader.datamodel.Picker;

public class PickerHolder {

    public Picker picker;
    public View view;
    public boolean animating = false;

    public PickerHolder(Picker picker){
        this.picker = picker;
    }

    public PickerHolder(Picker picker, View view) {
        this.picker = picker;
        this.view = view;
    }
}
