package com.dorvavo.magclonerreader.reader.picker.helpers;

/**
 * Picker views that start or stop something when PickerViewHelper has shown them, or when their
 * fade-out has ended.
 */
public interface RevealablePicker {

    void onRevealed();

    void onHidden();
}
