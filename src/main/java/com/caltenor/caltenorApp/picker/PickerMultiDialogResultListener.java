package com.caltenor.caltenorApp.picker;

import com.caltenor.caltenorApp.misc.Filtro;

import java.util.ArrayList;

/**
 * Called with the whole Filtro list, each item's check as last tapped.
 */
public interface PickerMultiDialogResultListener {

    void onPickerMultiDialogResult(ArrayList<Filtro> result);
}
