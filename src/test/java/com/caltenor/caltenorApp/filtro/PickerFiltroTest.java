/*
 * Checks pickerFiltro.extraeCadenaNiveles. The method builds the level query part from the checked
 * NIVEL entries and adds the grades of those levels to the list passed to setGradosFiltros.
 */
package com.caltenor.caltenorApp.filtro;

import static org.junit.Assert.assertEquals;

import com.caltenor.caltenorApp.misc.Filtro;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PickerFiltroTest {

    @Test
    public void extraeCadenaNivelesListsCheckedLevelsWithATrailingCommaAndCollectsTheirGrades() {
        ArrayList<Filtro> grados = new ArrayList<>();
        for (int id = 1; id <= 22; id++) {
            // Twenty-two unchecked grades, ids 1 to 22, form the full set from which the levels
            // pick their grades.
            grados.add(new Filtro("GRADOS", String.valueOf(id), "", "NO"));
        }
        HashMap<String, List<Filtro>> filtros = new HashMap<>();
        filtros.put("NIVELES", Arrays.asList(new Filtro("NIVEL", "1", "", "NO"), new Filtro("NIVEL", "2", "", "SI"),
                new Filtro("NIVEL", "5", "", "SI"), new Filtro("NIVEL", "8", "", "SI"), new Filtro("SERIES", "3", "", "SI")));
        pickerFiltro picker = pickerFiltro.newInstance("", 0, filtros, null, null, null, new ArrayList<>(), null, grados, 0);
        ArrayList<Filtro> elegidos = new ArrayList<>();
        picker.setGradosFiltros(elegidos);

        // Every id is followed by a comma, the last one included, so three checked levels give
        // "[2,5,8,]".
        assertEquals("level=[2,5,8,]", picker.extraeCadenaNiveles());
        List<String> ids = new ArrayList<>();
        for (Filtro grado : elegidos) {
            ids.add(grado.getId());
        }
        // For levels 2, 5 and 8 the expected grades are ids 4 to 9 and 16 to 21, in ascending
        // order.
        assertEquals(Arrays.asList("4", "5", "6", "7", "8", "9", "16", "17", "18", "19", "20", "21"), ids);

        filtros.put("NIVELES", Arrays.asList(new Filtro("NIVEL", "2", "", "NO")));
        // With no level checked, the brackets stay empty and no comma appears.
        assertEquals("level=[]", picker.extraeCadenaNiveles());
    }
}
