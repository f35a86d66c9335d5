/*
 * Callback that gets the title-to-entries map when the filter dialog's results button is pressed.
 */
package com.caltenor.caltenorApp.filtro;

import com.caltenor.caltenorApp.misc.Filtro;

import java.util.HashMap;
import java.util.List;

public interface pickerFiltroResultListener {
    void onPickerFiltroResult(HashMap<String, List<Filtro>> elementsSelected);
}
