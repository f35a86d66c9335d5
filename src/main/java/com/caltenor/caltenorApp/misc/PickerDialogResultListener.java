package com.caltenor.caltenorApp.misc;

/**
 * Receives the picker tag and the chosen item's value from a picker.
 */
public interface PickerDialogResultListener {

    void onPickerDialogResult(int pickerTag, int itemRes);
}
