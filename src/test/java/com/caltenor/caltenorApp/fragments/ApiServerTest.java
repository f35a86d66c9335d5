package com.caltenor.caltenorApp.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.caltenor.caltenorApp.Api;
import com.caltenor.caltenorApp.activities.MainActivity;
import com.caltenor.caltenorApp.adapters.AllSeriesAdapter;
import com.caltenor.caltenorApp.misc.Filtro;
import com.caltenor.caltenorApp.misc.UserData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The stand-in API's rules, reached through the app's own requests.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiServerTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        Api.inicia();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private List<String> seriesEncontradas(String... checados) {
        HashMap<String, List<Filtro>> filtros = new HashMap<>();
        filtros.put("NIVELES", new ArrayList<>(Arrays.asList(new Filtro("NIVEL", "1", "Preescolar", "NO"), new Filtro("NIVEL", "2", "Primaria", "NO"))));
        filtros.put("MATERIAS", new ArrayList<>(Arrays.asList(new Filtro("MATERIAS", "1", "Inglés", "NO"))));
        filtros.put("SERIES", new ArrayList<>(Arrays.asList(new Filtro("SERIES", "2", "Mundo Numérico", "NO"))));
        filtros.put("GRADOS", new ArrayList<>(Arrays.asList(new Filtro("GRADOS", "4", "1° Primaria", "NO"))));
        for (List<Filtro> grupo : filtros.values()) {
            for (Filtro filtro : grupo) {
                if (Arrays.asList(checados).contains(filtro.getTipo() + filtro.getId())) {
                    filtro.setCheck("SI");
                }
            }
        }
        AllSeriesFragment fragment = new AllSeriesFragment();
        fragment.setAllFiltros(filtros);
        activity.addFragment(fragment);
        Api.espera(() -> fragment.recyclerView != null && fragment.recyclerView.getAdapter() != null);
        AllSeriesAdapter adapter = (AllSeriesAdapter) fragment.recyclerView.getAdapter();
        List<String> nombres = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            AllSeriesAdapter.ViewHolder holder = adapter.createViewHolder(fragment.recyclerView, 0);
            adapter.bindViewHolder(holder, i);
            nombres.add(holder.serieTitulo.getText().toString());
        }
        return nombres;
    }

    @Test
    public void multifilterMatchesSetsThroughTheirBooksAndEveryList() {
        assertEquals(Arrays.asList("Pequeños Exploradores", "Mundo Numérico", "English Path"), seriesEncontradas());
        assertEquals(Arrays.asList("Mundo Numérico", "English Path"), seriesEncontradas("NIVEL2"));
        assertEquals(Arrays.asList("Pequeños Exploradores", "English Path"), seriesEncontradas("NIVEL1", "NIVEL2", "MATERIAS1"));
        assertEquals(Arrays.asList("English Path"), seriesEncontradas("NIVEL2", "MATERIAS1", "GRADOS4"));
        assertEquals(Arrays.asList("Mundo Numérico"), seriesEncontradas("SERIES2", "NIVEL2"));
    }

    @Test
    public void unknownIdAnswers404AndTheAppShowsItsConnectionAlert() {
        UserData.saveData(activity, "99999", "");
        MiCuentaFragment cuenta = new MiCuentaFragment();
        activity.changeFragment(cuenta);
        Api.espera(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Existe un problema de conexión", shadowOf(alerta).getMessage().toString());
    }
}
