/*
 * End-to-end tests of the catalogue screens against the API server. They cover the Home carousel,
 * the filter picker and its effect on series and grades, the all-series list, a series' books, and
 * a book's detail and index. They also cover adding a set or a book to a profile's list, search,
 * and the query strings built from filters. setUp clears UserData and waits for the carousel
 * adapter, so every test begins on Home with its data and no current profile. Helper methods open
 * screens and wait for their replies, while elementos reads a list back from the server to check
 * what an add wrote.
 */
package com.caltenor.caltenorApp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltenor.caltenorApp.Api;
import com.caltenor.caltenorApp.R;
import com.caltenor.caltenorApp.activities.MainActivity;
import com.caltenor.caltenorApp.adapters.SearchAdapter;
import com.caltenor.caltenorApp.filtro.pickerFiltro;
import com.caltenor.caltenorApp.misc.Filtro;
import com.caltenor.caltenorApp.misc.Libro;
import com.caltenor.caltenorApp.misc.PickerDialog;
import com.caltenor.caltenorApp.misc.PortadasCarouselLinearLayout;
import com.caltenor.caltenorApp.misc.UserData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The catalogue jobs, from MainActivity through the stand-in API.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogoTest {

    private MainActivity activity;
    private HomeFragment home;

    @Before
    public void setUp() {
        Api.inicia();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cleared after setup so no profile or list is current. Tests that need one create it
        // through Api.perfilConLista and save it themselves.
        UserData.clearData(activity);
        home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        Api.espera(() -> home.carouselAdapter != null);
    }

    private <T extends Fragment> T arriba(Class<T> tipo) {
        return Api.arriba(activity, tipo);
    }

    /**
     * Idles first so a dialog shown just now is already in the manager. Returns the first fragment
     * of the type, or null when there is none.
     */
    private static <T extends Fragment> T hijo(FragmentManager fm, Class<T> tipo) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment f : fm.getFragments()) {
            if (tipo.isInstance(f)) {
                return tipo.cast(f);
            }
        }
        return null;
    }

    private pickerFiltro abrePicker(int opcion) {
        home.getView().findViewById(opcion).performClick();
        // The filter picker is a child of Home, so it is found in Home's child fragment manager
        // rather than the activity's.
        return hijo(home.getChildFragmentManager(), pickerFiltro.class);
    }

    private void tocaHijo(pickerFiltro picker, int grupo, int hijo) {
        ExpandableListView lista = picker.getDialog().findViewById(R.id.expandableListView);
        // Turns the group and child into a flat list position, then subtracts the first visible
        // position, because getChildAt only indexes rows currently on screen. With group 0
        // expanded and nothing scrolled, group 0 child 1 is flat position 2 and child view 2.
        int posicion = lista.getFlatListPosition(ExpandableListView.getPackedPositionForChild(grupo, hijo));
        View fila = lista.getChildAt(posicion - lista.getFirstVisiblePosition());
        lista.performItemClick(fila, posicion, 0);
    }

    @Test
    public void homeShowsTheNewsCarouselScaledAndACoverOpensItsSet() {
        // Two news covers, with the pager starting on the second page (index 1).
        assertEquals(2, home.carouselAdapter.getCount());
        FragmentManager paginas = home.getChildFragmentManager();
        // Each pager page fragment is found through the tag "android:switcher:" plus the pager id,
        // a colon and the page position.
        String tag = "android:switcher:" + home.pager.getId() + ":";
        PortadasCarouselLinearLayout pagina0 = (PortadasCarouselLinearLayout) paginas.findFragmentByTag(tag + 0).getView();
        PortadasCarouselLinearLayout pagina1 = (PortadasCarouselLinearLayout) paginas.findFragmentByTag(tag + 1).getView();
        assertEquals(1, home.pager.getCurrentItem());
        // The centred page is at full scale, and the page beside it is scaled to 0.6.
        assertEquals(0.6f, pagina0.getScaleX(), 0.001f);
        assertEquals(1.0f, pagina1.getScaleY(), 0.001f);

        // Halfway between pages 0 and 1, both pages sit at 0.8, midway between 0.6 and 1.0.
        home.carouselAdapter.onPageScrolled(0, 0.5f, 0);
        assertEquals(0.8f, pagina0.getScaleY(), 0.001f);
        assertEquals(0.8f, pagina1.getScaleX(), 0.001f);

        pagina1.findViewById(R.id.portada_imagen).performClick();
        SeriesFragment serie = arriba(SeriesFragment.class);
        // The cover on page 1 opens set 3, and that set shows two books.
        assertEquals("3", serie.getArguments().getString(SeriesFragment.KEY_DATOS));
        Api.espera(() -> serie.recyclerView.getAdapter() != null);
        assertEquals(2, serie.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void filterPickerOpensEachGroupTogglesChecksAndReloadsSeriesAndGradesByLevel() {
        int[] opciones = {R.id.main_menu_option_1, R.id.main_menu_option_2, R.id.main_menu_option_3, R.id.main_menu_option_4, R.id.main_menu_option_5};
        for (int i = 0; i < opciones.length; i++) {
            pickerFiltro picker = abrePicker(opciones[i]);
            ExpandableListView lista = picker.getDialog().findViewById(R.id.expandableListView);
            for (int grupo = 0; grupo < 4; grupo++) {
                // Option i must open the picker with only group i expanded. For the fifth option,
                // none of the first four groups is expanded.
                assertEquals("option " + (i + 1) + " group " + grupo, grupo == i, lista.isGroupExpanded(grupo));
            }
            picker.dismiss();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }

        pickerFiltro picker = abrePicker(R.id.main_menu_option_1);
        Map<String, List<Filtro>> filtros = home.allFiltros;
        List<Filtro> seriesOriginales = filtros.get("SERIES");
        // Checking level 2 (group 0, child 1) must reload SERIES and GRADOS from the server. The
        // reload is detected by the map holding a new SERIES list object.
        tocaHijo(picker, 0, 1);
        assertEquals("SI", filtros.get("NIVELES").get(1).getCheck());
        Api.espera(() -> filtros.get("SERIES") != seriesOriginales);
        assertEquals(Arrays.asList("2", "3"), ids(filtros.get("SERIES")));
        assertEquals(Arrays.asList("4", "5"), ids(filtros.get("GRADOS")));
        ExpandableListView lista = picker.getDialog().findViewById(R.id.expandableListView);
        int posicion = lista.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
        // Here the flat position is used directly as the child index, which holds while the list
        // is scrolled to its top.
        assertEquals(View.VISIBLE, lista.getChildAt(posicion).findViewById(R.id.filtro_check).getVisibility());

        // Unchecking restores the original SERIES list object and the four grades without waiting
        // for any reply.
        tocaHijo(picker, 0, 1);
        assertEquals("NO", filtros.get("NIVELES").get(1).getCheck());
        assertSame(seriesOriginales, filtros.get("SERIES"));
        assertEquals(4, filtros.get("GRADOS").size());
        int cuantas = seriesOriginales.size();
        // A quick check and uncheck, followed by a one-second wait during which the looper keeps
        // delivering replies. A late reply must neither replace nor grow the original series list.
        tocaHijo(picker, 0, 1);
        tocaHijo(picker, 0, 1);
        long fin = System.currentTimeMillis() + 1000;
        Api.espera(() -> System.currentTimeMillis() > fin);
        assertSame(seriesOriginales, filtros.get("SERIES"));
        assertEquals(cuantas, seriesOriginales.size());

        // The level ends unchecked after the toggles, so the results screen shows all three sets.
        picker.getDialog().findViewById(R.id.button_verresultados).performClick();
        AllSeriesFragment todas = arriba(AllSeriesFragment.class);
        Api.espera(() -> todas.recyclerView.getAdapter() != null);
        assertEquals(3, todas.recyclerView.getAdapter().getItemCount());
    }

    private static List<String> ids(List<Filtro> filtros) {
        List<String> ids = new ArrayList<>();
        for (Filtro f : filtros) {
            ids.add(f.getId());
        }
        return ids;
    }

    @Test
    public void allSeriesShowsTheFilteredSetsReopensThePickerAndOpensASet() {
        pickerFiltro picker = abrePicker(R.id.main_menu_option_1);
        tocaHijo(picker, 0, 1);
        // Waiting for two series proves the level-2 reply has arrived before results are opened
        // with it.
        Api.espera(() -> home.allFiltros.get("SERIES").size() == 2);
        picker.getDialog().findViewById(R.id.button_verresultados).performClick();
        AllSeriesFragment todas = arriba(AllSeriesFragment.class);
        Api.espera(() -> todas.recyclerView.getAdapter() != null);
        assertEquals(2, todas.recyclerView.getAdapter().getItemCount());

        // The filter button reopens the picker as a child of the all-series screen. Tapping level
        // 2 again unchecks it, so series go back to three, and results replace the adapter in
        // place.
        todas.getView().findViewById(R.id.boton_allseries_filtro).performClick();
        pickerFiltro otro = hijo(todas.getChildFragmentManager(), pickerFiltro.class);
        tocaHijo(otro, 0, 1);
        Api.espera(() -> home.allFiltros.get("SERIES").size() == 3);
        RecyclerView.Adapter antes = todas.recyclerView.getAdapter();
        otro.getDialog().findViewById(R.id.button_verresultados).performClick();
        Api.espera(() -> todas.recyclerView.getAdapter() != antes);
        assertEquals(3, todas.recyclerView.getAdapter().getItemCount());

        // The explicit measure and layout make the RecyclerView create its row views, which
        // getChildAt then returns.
        todas.recyclerView.measure(0, 0);
        todas.recyclerView.layout(0, 0, 1000, 2000);
        // The second row is set 2, which shows two books.
        todas.recyclerView.getChildAt(1).findViewById(R.id.series_id).performClick();
        SeriesFragment serie = arriba(SeriesFragment.class);
        assertEquals("2", serie.getArguments().getString(SeriesFragment.KEY_DATOS));
        Api.espera(() -> serie.recyclerView.getAdapter() != null);
        assertEquals(2, serie.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void seriesShowsItsBooksAddsTheSetOrABookAndOpensABook() {
        // The profile's only list is saved as current, so both adds go straight to it without a
        // picker.
        String[] perfil = Api.perfilConLista("Series");
        UserData.saveData(activity, perfil[0], perfil[1]);
        SeriesFragment serie = abreSerie("2");
        serie.getView().findViewById(R.id.boton_agregarSerie).performClick();
        Api.espera(() -> "Contenido Agregado".equals(Api.alerta()));
        serie.recyclerView.measure(0, 0);
        serie.recyclerView.layout(0, 0, 1000, 2000);
        // The reset clears the first alert, so the next wait needs the alert from the book add.
        ShadowAlertDialog.reset();
        serie.recyclerView.getChildAt(0).findViewById(R.id.boton_agregar).performClick();
        Api.espera(() -> "Contenido Agregado".equals(Api.alerta()));
        // One set add plus one book add leaves two elements in the list on the server.
        assertEquals(2, elementos(perfil[1]).size());

        serie.recyclerView.getChildAt(1).findViewById(R.id.series_id).performClick();
        SerieFragment libro = arriba(SerieFragment.class);
        Api.espera(() -> libro.titulo.getText().length() > 0);
        assertEquals("Números 2", libro.titulo.getText().toString());
    }

    @Test
    public void aSeriesOfSeveralSetsShowsTheBooksOfEach() {
        int libros = 0;
        // The book counts of sets 1 and 2 are summed from the server. Opening "1,2" must show the
        // books of both sets together.
        for (Object set : (List<?>) Api.pide("GET", "http://catalog-api.example/api/v1/set/multifilter/?set=[1,2]", "response")) {
            libros += ((List<?>) ((Map<?, ?>) set).get("set_books")).size();
        }
        assertEquals(libros, abreSerie("1,2").recyclerView.getAdapter().getItemCount());
    }

    /**
     * An add tapped before the series or the book has arrived still asks for the list, and the
     * screen still shows what it opened.
     */
    @Test
    public void addingBeforeTheSeriesOrTheBookHasArrived() {
        // The profile has a list but none is current, so each add must open the list picker.
        UserData.saveData(activity, Api.perfilConLista("Pronto")[0], "");
        SeriesFragment serie = new SeriesFragment();
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString(SeriesFragment.KEY_DATOS, "1");
        serie.setArguments(bundle);
        activity.addFragment(serie);
        // muestra stops as soon as the view exists, so addSerie runs before the series reply is
        // delivered.
        Api.muestra(serie);
        serie.addSerie();
        assertNotNull(esperaPicker(serie));
        // The series reply must still fill the screen after the picker has opened.
        Api.espera(() -> serie.recyclerView.getAdapter() != null);

        SerieFragment libro = new SerieFragment();
        libro.setRecurso("1");
        activity.addFragment(libro);
        Api.muestra(libro);
        libro.addBook();
        assertNotNull(esperaPicker(libro));
        // The book's title must still arrive after the picker has opened.
        Api.espera(() -> libro.titulo.getText().toString().equals("Exploradores 1"));
    }

    /**
     * After a profile with lists, one without them is told so on every screen that adds.
     */
    @Test
    public void aProfileWithoutListsIsNotOfferedTheListsOfAnother() {
        // The first profile has a list, so each of the three screens shows a picker before the
        // profile changes.
        UserData.saveData(activity, Api.perfilConLista("Ajena")[0], "");
        SeriesFragment serie = abreSerie("1");
        serie.addSerie();
        esperaPicker(serie);
        SerieFragment libro = abreLibro("1");
        libro.addBook();
        esperaPicker(libro);
        AllSeriesFragment todas = abreTodas();
        todas.agregaElemento("1");
        esperaPicker(todas);

        String sinListas = String.valueOf(((Double) Api.pide("POST", "http://api-host.example/api/v1/profile/add", "id",
                "profile_name", "Sol", "profile_mail", "sol@example.com")).intValue());
        UserData.saveData(activity, sinListas, "");
        // Each runnable opens a new screen before adding. The alert is reset before each one, so
        // every wait needs a new no-lists alert.
        Runnable[] agregar = {() -> abreSerie("1").addSerie(), () -> abreLibro("1").addBook(), () -> abreTodas().agregaElemento("1")};
        for (Runnable agrega : agregar) {
            ShadowAlertDialog.reset();
            agrega.run();
            Api.espera(() -> "No hay listas registradas. Ir a mi Mi cuenta".equals(Api.alerta()));
        }
    }

    /**
     * Turning the device with the index, the filter picker or the levels picker open starts the
     * app again at Home.
     */
    @Test
    public void turningTheDeviceWithTheIndexOrAPickerOpenStartsAgainAtHome() {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        activity = app.get();
        SerieFragment libro = new SerieFragment();
        libro.setRecurso("1");
        activity.addFragment(libro);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        libro.botonIndex.performClick();
        arriba(IndicesFragment.class);
        // Recreating with the index on top must bring back Home as the top screen.
        app.recreate();
        activity = app.get();
        HomeFragment inicio = arriba(HomeFragment.class);
        Api.espera(() -> inicio.carouselAdapter != null);
        // The filter picker and then the account screen's level picker are each left open across a
        // recreation.
        inicio.abreFiltro(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        app.recreate();
        activity = app.get();
        arriba(HomeFragment.class);
        activity.clicOpcionMenu(activity.findViewById(R.id.menu_opcion2_celda));
        arriba(MiCuentaFragment.class).getView().findViewById(R.id.input_level).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        app.recreate();
        activity = app.get();
        arriba(HomeFragment.class);
    }

    /**
     * Waits for componentesAdapter, which is only set once the book reply has arrived.
     */
    private SerieFragment abreLibro(String id) {
        SerieFragment libro = new SerieFragment();
        libro.setRecurso(id);
        activity.addFragment(libro);
        Api.espera(() -> libro.componentesAdapter != null);
        return libro;
    }

    private SeriesFragment abreSerie(String id) {
        SeriesFragment serie = new SeriesFragment();
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString(SeriesFragment.KEY_DATOS, id);
        serie.setArguments(bundle);
        activity.addFragment(serie);
        Api.espera(() -> serie.recyclerView != null && serie.recyclerView.getAdapter() != null);
        return serie;
    }

    /**
     * Reads the list from the server. Its "response" field is a map whose list_elements holds the
     * added items.
     */
    private static List<?> elementos(String lista) {
        Map<?, ?> respuesta = (Map<?, ?>) Api.pide("GET", "http://catalog-api.example/api/v1/list=" + lista, "response");
        return (List<?>) respuesta.get("list_elements");
    }

    @Test
    public void bookShowsItsDetailComponentsAndIndexPages() {
        SerieFragment libro = new SerieFragment();
        libro.setRecurso("1");
        activity.addFragment(libro);
        Api.espera(() -> libro.componentesAdapter != null);
        assertEquals("Exploradores 1", libro.titulo.getText().toString());
        assertEquals("9786070001011", libro.isbn.getText().toString());
        assertEquals("Primeros pasos en inglés.", libro.descripcionCorta.getText().toString());
        assertEquals("Actividades y canciones para el primer año de preescolar.", libro.descripcion.getText().toString());
        assertEquals(5, libro.componentesAdapter.getCount());
        // Position 0 is a header whose icon is GONE, and position 1 is a component item.
        View cabecera = libro.componentesAdapter.getView(0, null, new ListView(activity));
        assertEquals("Para el alumno", ((TextView) cabecera.findViewById(R.id.componente_titulo)).getText().toString());
        assertEquals(View.GONE, cabecera.findViewById(R.id.componente_icono).getVisibility());
        View item = libro.componentesAdapter.getView(1, null, new ListView(activity));
        assertEquals("Libro del alumno", ((TextView) item.findViewById(R.id.componente_titulo)).getText().toString());
        assertEquals(View.VISIBLE, libro.botonIndex.getVisibility());

        libro.botonIndex.performClick();
        IndicesFragment indices = arriba(IndicesFragment.class);
        View atras = indices.getView().findViewById(R.id.indice_atras);
        View adelante = indices.getView().findViewById(R.id.indice_adelante);
        // Back on the first page stays at 0, and forward twice stops at 1, so this book's index
        // has two pages and both ends clamp.
        atras.performClick();
        assertEquals(0, indices.actual);
        adelante.performClick();
        adelante.performClick();
        assertEquals(1, indices.actual);
        atras.performClick();
        assertEquals(0, indices.actual);

        SerieFragment sinIndice = new SerieFragment();
        sinIndice.setRecurso("2");
        activity.addFragment(sinIndice);
        Api.espera(() -> sinIndice.componentesAdapter != null);
        // Book 2 has no index and no short description, so both views are GONE.
        assertEquals(View.GONE, sinIndice.botonIndex.getVisibility());
        assertEquals(View.GONE, sinIndice.descripcionCorta.getVisibility());
    }

    private AllSeriesFragment abreTodas() {
        AllSeriesFragment todas = new AllSeriesFragment();
        HashMap<String, List<Filtro>> filtros = new HashMap<>();
        // NIVELES is the only group, and it is empty, so no filter applies and all sets are
        // listed.
        filtros.put("NIVELES", new ArrayList<>());
        todas.setAllFiltros(filtros);
        activity.addFragment(todas);
        Api.espera(() -> todas.recyclerView.getAdapter() != null);
        return todas;
    }

    @Test
    public void addingWithNoProfileWithoutCurrentListAndWithOne() {
        // With no profile saved, an add shows the no-lists alert at once.
        abreTodas().agregaElemento("1");
        assertEquals("No hay listas registradas. Ir a mi Mi cuenta", Api.alerta());

        String[] perfil = Api.perfilConLista("Sin actual");
        UserData.saveData(activity, perfil[0], "");
        AllSeriesFragment todas = abreTodas();
        todas.agregaElemento("1");
        PickerDialog picker = esperaPicker(todas);
        ListView filas = picker.getDialog().findViewById(R.id.picker_list);
        // Picking row 0 adds to the profile's only list and makes it the current list.
        filas.getAdapter().getView(0, null, filas).performClick();
        Api.espera(() -> "Contenido Agregado".equals(Api.alerta()));
        assertEquals(perfil[1], UserData.getLista());
        assertEquals(1, elementos(perfil[1]).size());

        ShadowAlertDialog.reset();
        // With a current list set, the second add goes straight to it without a picker.
        todas.agregaElemento("2");
        Api.espera(() -> "Contenido Agregado".equals(Api.alerta()));
        assertEquals(2, elementos(perfil[1]).size());
    }

    /**
     * Waits until a PickerDialog is a child of the screen, then returns it.
     */
    private static PickerDialog esperaPicker(Fragment fragment) {
        Api.espera(() -> hijo(fragment.getChildFragmentManager(), PickerDialog.class) != null);
        return hijo(fragment.getChildFragmentManager(), PickerDialog.class);
    }

    /**
     * The current list id read back from UserData's file is an empty string that need not be the
     * literal "" (on a device it is a new object): the add must still ask for the list.
     */
    @Test
    public void withAnEmptyCurrentListBuiltAtRuntimeSeriesAndBookAskForTheList() {
        String[] perfil = Api.perfilConLista("Tras reiniciar");
        UserData.saveData(activity, perfil[0], "");
        SeriesFragment serie = abreSerie("1");
        // new String("") gives an empty value that is a distinct object from the "" literal, and
        // the add must still treat it as no current list.
        serie.id_listaActual = new String("");
        serie.addSerie();
        assertNotNull(esperaPicker(serie));
        SerieFragment libro = new SerieFragment();
        libro.setRecurso("1");
        activity.addFragment(libro);
        Api.espera(() -> libro.componentesAdapter != null);
        libro.id_listaActual = new String("");
        libro.addBook();
        assertNotNull(esperaPicker(libro));
        // Both adds stopped at the picker, so the profile's list is still empty on the server.
        assertEquals(0, elementos(perfil[1]).size());
    }

    @Test
    public void searchFiltersByModeAndOpensABook() {
        activity.clicOpcionMenu(activity.findViewById(R.id.menu_opcion4_celda));
        SearchFragment busqueda = arriba(SearchFragment.class);
        // The results list is a child fragment that only exists after the reply, so the wait is
        // for the child manager to hold a fragment.
        Api.espera(() -> busqueda.getChildFragmentManager().getFragments().size() > 0);
        SearchListFragment lista = (SearchListFragment) busqueda.getChildFragmentManager().getFragments().get(0);
        SearchAdapter adapter = lista.getAdapter();
        // With no query, all five books are listed.
        assertEquals(5, adapter.getCount());
        SearchView barra = busqueda.getView().findViewById(R.id.search_bar);
        TextView todo = busqueda.getView().findViewById(R.id.search_text_all);
        TextView titulo = busqueda.getView().findViewById(R.id.search_text_titles);

        // In the default mode, both a title word and an ISBN prefix match two books each.
        busca(barra, adapter, "números", 2);
        busca(barra, adapter, "9786070003", 2);
        busqueda.getView().findViewById(R.id.search_titlebotton).performClick();
        // The selected mode's label turns search_gray, and the all label turns white.
        assertEquals(activity.getResources().getColor(R.color.search_gray), titulo.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.white), todo.getCurrentTextColor());
        // In titles mode, "english" matches two titles while the ISBN prefix matches none.
        busca(barra, adapter, "english", 2);
        busca(barra, adapter, "9786070003", 0);
        busqueda.getView().findViewById(R.id.search_autorsbotton).performClick();
        // In authors mode, "english" matches nothing and the full ISBN matches one book.
        busca(barra, adapter, "english", 0);
        busca(barra, adapter, "9786070003073", 1);
        // An empty query brings back all five books.
        busca(barra, adapter, "", 5);

        // Row 4 is expected to open the book titled English Path 7.
        adapter.getView(4, null, lista.getListView()).performClick();
        SerieFragment libro = arriba(SerieFragment.class);
        Api.espera(() -> libro.titulo.getText().length() > 0);
        assertEquals("English Path 7", libro.titulo.getText().toString());
    }

    @Test
    public void extraeCadenaJoinsTheCheckedIdsOfEachTypeAndLeavesSetsOutOfCadenaSerie() {
        AllSeriesFragment todas = new AllSeriesFragment();
        HashMap<String, List<Filtro>> filtros = new HashMap<>();
        filtros.put("NIVELES", Arrays.asList(new Filtro("NIVEL", "1", "", "SI"), new Filtro("NIVEL", "2", "", "SI"), new Filtro("NIVEL", "3", "", "NO")));
        filtros.put("SERIES", Arrays.asList(new Filtro("SERIES", "3", "", "SI")));
        filtros.put("MATERIAS", Arrays.asList(new Filtro("MATERIAS", "5", "", "SI"), new Filtro("MATERIAS", "6", "", "SI")));
        filtros.put("GRADOS", Arrays.asList(new Filtro("GRADOS", "4", "", "NO")));
        todas.setAllFiltros(filtros);

        String cadena = todas.extraeCadena();
        // Only the level part's position is fixed. The other parts are compared as a set, because
        // their order follows HashMap iteration.
        assertTrue(cadena, cadena.startsWith("level=[1,2]&"));
        assertEquals(new java.util.HashSet<>(Arrays.asList("level=[1,2]", "set=[3]", "subject=[5,6]")), new java.util.HashSet<>(Arrays.asList(cadena.split("&"))));
        // cadenaSerie keeps the level and subject parts but leaves the set part out.
        assertEquals("level=[1,2]&subject=[5,6]", todas.cadenaSerie);

        filtros.put("NIVELES", Arrays.asList(new Filtro("NIVEL", "1", "", "NO")));
        assertEquals(new java.util.HashSet<>(Arrays.asList("set=[3]", "subject=[5,6]")), new java.util.HashSet<>(Arrays.asList(todas.extraeCadena().split("&"))));
        assertEquals("subject=[5,6]", todas.cadenaSerie);
        filtros.put("MATERIAS", new ArrayList<>());
        filtros.put("SERIES", new ArrayList<>());
        // With no checked entry in any group, both strings are empty, with no separator.
        assertEquals("", todas.extraeCadena());
        assertEquals("", todas.cadenaSerie);
    }

    private static void busca(SearchView barra, SearchAdapter adapter, String texto, int esperados) {
        barra.setQuery(texto, false);
        // setQuery with submit false filters as the text changes. The wait ends once the adapter's
        // count matches the expected number.
        Api.espera(() -> adapter.getCount() == esperados);
    }
}
