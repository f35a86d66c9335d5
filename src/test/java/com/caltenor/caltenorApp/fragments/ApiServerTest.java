/*
 * Tests the API server's rules as they are reached through the app's own Volley requests. They
 * cover the set multifilter combining levels, subjects, sets and grades, and an unknown profile id
 * that is answered with 404 and shown as the connection alert. They also cover GET parameters
 * reaching the server, a non-JSON body failing, and the count of Volley network threads across
 * lifecycle changes. Each test starts the server and a fully set up MainActivity.
 */
package com.caltenor.caltenorApp.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.caltenor.caltenorApp.Api;
import com.caltenor.caltenorApp.R;
import com.caltenor.caltenorApp.activities.MainActivity;
import com.caltenor.caltenorApp.adapters.AllSeriesAdapter;
import com.caltenor.caltenorApp.misc.Filtro;
import com.caltenor.caltenorApp.misc.UserData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.android.volley.NetworkDispatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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

    /**
     * Builds a new filter map on each call and checks the entries named by the arguments. It opens
     * AllSeriesFragment with that map and returns the set titles in adapter order.
     */
    private List<String> seriesEncontradas(String... checados) {
        HashMap<String, List<Filtro>> filtros = new HashMap<>();
        filtros.put("NIVELES", new ArrayList<>(Arrays.asList(new Filtro("NIVEL", "1", "Preescolar", "NO"), new Filtro("NIVEL", "2", "Primaria", "NO"))));
        filtros.put("MATERIAS", new ArrayList<>(Arrays.asList(new Filtro("MATERIAS", "1", "Inglés", "NO"))));
        filtros.put("SERIES", new ArrayList<>(Arrays.asList(new Filtro("SERIES", "2", "Mundo Numérico", "NO"))));
        filtros.put("GRADOS", new ArrayList<>(Arrays.asList(new Filtro("GRADOS", "4", "1° Primaria", "NO"))));
        for (List<Filtro> grupo : filtros.values()) {
            for (Filtro filtro : grupo) {
                // The entry's type and id are joined, so "NIVEL2" checks the NIVEL with id 2. An
                // argument that matches no entry is ignored.
                if (Arrays.asList(checados).contains(filtro.getTipo() + filtro.getId())) {
                    filtro.setCheck("SI");
                }
            }
        }
        AllSeriesFragment fragment = new AllSeriesFragment();
        fragment.setAllFiltros(filtros);
        activity.addFragment(fragment);
        // The adapter is only set once the reply arrives, so this wait covers both view creation
        // and the data.
        Api.espera(() -> fragment.recyclerView != null && fragment.recyclerView.getAdapter() != null);
        AllSeriesAdapter adapter = (AllSeriesAdapter) fragment.recyclerView.getAdapter();
        List<String> nombres = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Binding each position to a new holder reads the titles without any RecyclerView
            // layout pass.
            AllSeriesAdapter.ViewHolder holder = adapter.createViewHolder(fragment.recyclerView, 0);
            adapter.bindViewHolder(holder, i);
            nombres.add(holder.serieTitulo.getText().toString());
        }
        return nombres;
    }

    @Test
    public void multifilterMatchesSetsThroughTheirBooksAndEveryList() {
        // With nothing checked, all three sets are returned. NIVEL1 with NIVEL2 widens the result,
        // while NIVEL2 with MATERIAS1 and GRADOS4 narrows it to one set, so values within a group
        // are alternatives and every checked group must match.
        assertEquals(Arrays.asList("Pequeños Exploradores", "Mundo Numérico", "English Path"), seriesEncontradas());
        assertEquals(Arrays.asList("Mundo Numérico", "English Path"), seriesEncontradas("NIVEL2"));
        assertEquals(Arrays.asList("Pequeños Exploradores", "English Path"), seriesEncontradas("NIVEL1", "NIVEL2", "MATERIAS1"));
        assertEquals(Arrays.asList("English Path"), seriesEncontradas("NIVEL2", "MATERIAS1", "GRADOS4"));
        assertEquals(Arrays.asList("Mundo Numérico"), seriesEncontradas("SERIES2", "NIVEL2"));
    }

    @Test
    public void unknownIdAnswers404AndTheAppShowsItsConnectionAlert() {
        // 99999 is not the id of any profile created on the server, so the account request gets a
        // 404.
        UserData.saveData(activity, "99999", "");
        MiCuentaFragment cuenta = new MiCuentaFragment();
        activity.changeFragment(cuenta);
        Api.espera(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Existe un problema de conexión", shadowOf(alerta).getMessage().toString());
    }

    @Test
    public void getParametersReachTheServerAndABodyThatIsNotJsonShowsTheConnectionAlert() {
        SeriesFragment serie = new SeriesFragment();
        android.os.Bundle bundle = new android.os.Bundle();
        // Set 1 is opened first. Its adapter is kept so that a later replacement can be told apart
        // by object identity.
        bundle.putString(SeriesFragment.KEY_DATOS, "1");
        serie.setArguments(bundle);
        activity.addFragment(serie);
        Api.espera(() -> serie.recyclerView.getAdapter() != null);
        Object primero = serie.recyclerView.getAdapter();
        // The expected book count for set 3 is read from the server directly, so the assertion
        // follows whatever data the server holds.
        List<?> sets = (List<?>) Api.pide("GET", "http://catalog-api.example/api/v1/set/multifilter/?set=[3]", "response");
        int libros = ((List<?>) ((Map<?, ?>) sets.get(0)).get("set_books")).size();
        Map<String, String> parametros = new HashMap<>();
        parametros.put("set", "[3]");
        // The parameters go through the app's GET path. Only if the server receives set=[3] does
        // the new adapter hold that set's book count.
        serie.makeGetHttpRequest("http://catalog-api.example/api/v1/set/multifilter/", parametros);
        Api.espera(() -> serie.recyclerView.getAdapter() != primero);
        assertEquals(libros, serie.recyclerView.getAdapter().getItemCount());

        // This URL returns image bytes rather than JSON. Parsing fails, and the wait only ends
        // once the connection alert shows.
        serie.makeGetHttpRequest("http://catalog-api.example/media/books/1.png", new HashMap<>());
        Api.espera(() -> "Existe un problema de conexión".equals(Api.alerta()));
    }

    /**
     * The activity and its screen each keep one request queue, however often the app comes back.
     */
    @Test
    public void comingBackToTheAppStartsNoNewRequestThreads() {
        // Opening option 6 through clicOpcionMenu creates the screen whose request queue is
        // counted together with the activity's.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        app.get().clicOpcionMenu(app.get().findViewById(R.id.menu_opcion6_celda));
        // A condition that is already true makes espera simply idle the main looper, flushing
        // pending work before the threads are counted.
        Api.espera(() -> true);
        long hilos = hilosDeVolley();
        for (int i = 0; i < 3; i++) {
            // Three full stop-and-return cycles would raise the count if any restart or resume
            // built a new queue.
            app.pause().stop().restart().start().resume();
        }
        assertEquals(hilos, hilosDeVolley());
        app.pause().stop().destroy();
        // After destroy, at least one dispatcher thread must end; otherwise espera fails after its
        // 15-second limit.
        Api.espera(() -> hilosDeVolley() < hilos);
    }

    private static long hilosDeVolley() {
        // NetworkDispatcher is a Thread subclass, so filtering every live thread by that type
        // counts the dispatchers of all queues in the process.
        return Thread.getAllStackTraces().keySet().stream().filter(h -> h instanceof NetworkDispatcher && h.isAlive()).count();
    }
}
