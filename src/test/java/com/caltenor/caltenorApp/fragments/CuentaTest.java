/*
 * Exercises the account screens reached from MainActivity's drawer: registering and viewing a
 * profile, picking its current list, and managing lists, their elements and clients. Each test
 * starts from Api.inicia, a freshly set-up activity and cleared UserData. It seeds records through
 * Api.pide or Api.perfilConLista, taps views, then waits with Api.espera for the asynchronous
 * replies to change titles, fields or adapters. Results are checked on screen and also by reading
 * the records back with GET requests, so assertions cover what a fragment sent as well as what it
 * shows.
 */
package com.caltenor.caltenorApp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import com.caltenor.caltenorApp.Api;
import com.caltenor.caltenorApp.R;
import com.caltenor.caltenorApp.activities.MainActivity;
import com.caltenor.caltenorApp.misc.Lista;
import com.caltenor.caltenorApp.misc.UserData;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The account jobs, from MainActivity's drawer through the stand-in API.
 */
@RunWith(RobolectricTestRunner.class)
public class CuentaTest {

    /**
     * Replaced by a second activity in the registration test, so the helpers that read it follow
     * that switch.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        // Api.inicia runs before the activity is built, and clearData leaves no saved profile id,
        // so in the registration test the account screen opens as "Registro Perfil".
        Api.inicia();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserData.clearData(activity);
    }

    /**
     * Returns the fragment of type tipo that Api.arriba finds on the activity; the cast target
     * comes from the caller.
     */
    private <T extends Fragment> T arriba(Class<T> tipo) {
        return Api.arriba(activity, tipo);
    }

    /**
     * Opens the drawer's account entry and returns the MiCuentaFragment it shows; whether that is
     * a registration or a profile view depends on the id UserData holds.
     */
    private MiCuentaFragment abreCuenta() {
        activity.clicOpcionMenu(activity.findViewById(R.id.menu_opcion2_celda));
        return arriba(MiCuentaFragment.class);
    }

    private String titulo() {
        return activity.titleView.getText().toString();
    }

    /**
     * Confirms the latest dialog with its positive button, then resets the shadow so later lookups
     * of the latest dialog do not return this one.
     */
    private static void acepta() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowAlertDialog.reset();
    }

    private static void escribe(Fragment fragment, int id, String texto) {
        ((TextView) fragment.getView().findViewById(id)).setText(texto);
    }

    private static String texto(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view and idles the main looper, so fragment transactions and pickers posted by
     * the click have run before the next step.
     */
    private static void toca(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps row i of the picker that fragment has open.
     */
    private static void elige(Fragment fragment, int fila, int lista) {
        // Idles first so the picker opened by the previous click is attached; the picker is taken
        // as child fragment 0, so it must be the only child.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) fragment.getChildFragmentManager().getFragments().get(0);
        ListView filas = picker.getDialog().findViewById(lista);
        // Clicks a row view built by the adapter, which runs the row's own click handling; the
        // view is not attached to the ListView.
        filas.getAdapter().getView(fila, null, filas).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The row titles that the screen's list shows, after checking that its list container holds
     * one list fragment.
     */
    private static List<String> filas(Fragment pantalla) {
        // Keeps only children placed in fragment_list_listas; exactly one is required, so a screen
        // that stacked a second list fragment there fails here.
        List<Fragment> listas = new ArrayList<>();
        for (Fragment hijo : pantalla.getChildFragmentManager().getFragments()) {
            if (hijo.getId() == R.id.fragment_list_listas) {
                listas.add(hijo);
            }
        }
        assertEquals(1, listas.size());
        ListAdapter adapter = ((ListFragment) listas.get(0)).getListAdapter();
        List<String> titulos = new ArrayList<>();
        // Builds each row with a null parent and reads its lista_titulo, giving titles in adapter
        // order, e.g. ["Primera editada", "Segunda"].
        for (int i = 0; i < adapter.getCount(); i++) {
            titulos.add(((TextView) adapter.getView(i, null, null).findViewById(R.id.lista_titulo)).getText().toString());
        }
        return titulos;
    }

    /**
     * GETs one record and returns the map under its "response" key; ruta is a query such as
     * "profile=" plus an id.
     */
    private static Map<?, ?> respuesta(String ruta) {
        return (Map<?, ?>) Api.pide("GET", "http://api-host.example/api/v1/" + ruta, "response");
    }

    private static String nuevo(String ruta, String... campos) {
        // POSTs name/value pairs and returns the new record's "id". It arrives as a Double such as
        // 7.0 and becomes "7", so it can be joined into later routes and fields.
        return String.valueOf(((Double) Api.pide("POST", "http://api-host.example/api/v1/" + ruta, "id", campos)).intValue());
    }

    @Test
    public void registrationChecksNameThenEmailThenItsFormAndSavesTheNewProfile() {
        MiCuentaFragment cuenta = abreCuenta();
        assertEquals("Registro Perfil", titulo());
        // With every field empty only the first gap is reported; the checks run name, then email
        // presence, then email format.
        toca(cuenta, R.id.button_save);
        assertEquals("Falta el nombre", Api.alerta());
        escribe(cuenta, R.id.input_name, "Ana");
        toca(cuenta, R.id.button_save);
        assertEquals("Falta el correo", Api.alerta());
        escribe(cuenta, R.id.input_email, "ana@example");
        toca(cuenta, R.id.button_save);
        assertEquals("Correo inválido", Api.alerta());
        ShadowAlertDialog.reset();

        escribe(cuenta, R.id.input_email, "ana@example.com");
        escribe(cuenta, R.id.input_city, "Puebla");
        // Sector uses the single-choice picker, where row 1 is expected to read "Público".
        toca(cuenta, R.id.input_sector);
        elige(cuenta, 1, R.id.picker_list);
        assertEquals("Público", texto(cuenta, R.id.input_sector));
        toca(cuenta, R.id.input_level);
        // Level uses the multi-choice picker. Rows 0 and 2 are ticked, and cancelling the dialog
        // still applies them as the comma-joined text "Preescolar,Secundaria", with no spaces.
        elige(cuenta, 0, R.id.picker_multi_list);
        DialogFragment niveles = (DialogFragment) cuenta.getChildFragmentManager().getFragments().get(0);
        ListView filas = niveles.getDialog().findViewById(R.id.picker_multi_list);
        filas.getAdapter().getView(2, null, filas).performClick();
        niveles.getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Preescolar,Secundaria", texto(cuenta, R.id.input_level));

        toca(cuenta, R.id.button_save);
        // The title turns to "Perfil" once the save reply arrives; a null alert means no error was
        // shown, and UserData then holds the id the server assigned.
        Api.espera(() -> titulo().equals("Perfil"));
        assertEquals(null, Api.alerta());
        String id = UserData.getId();
        assertFalse(id.isEmpty());
        assertEquals("Puebla", respuesta("profile=" + id).get("profile_city"));

        // Saving only the id and building a new activity checks that the id is still read back
        // there; the profile then loads from the server with its name field disabled.
        UserData.clearData(activity);
        UserData.saveData(activity, id, "");
        MainActivity otra = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(id, UserData.getId());
        activity = otra;
        MiCuentaFragment vista = abreCuenta();
        Api.espera(() -> texto(vista, R.id.input_name).equals("Ana"));
        assertEquals("Perfil", titulo());
        assertEquals("Preescolar,Secundaria", texto(vista, R.id.input_level));
        assertFalse(vista.getView().findViewById(R.id.input_name).isEnabled());
    }

    @Test
    public void aSavedProfileIsEditedAndItsCurrentListChosen() {
        // perfilConLista yields the new profile id at index 0 and its list id at index 1, as the
        // uses below show.
        String[] perfil = Api.perfilConLista("Primaria 2024");
        UserData.saveData(activity, perfil[0], "");
        MiCuentaFragment cuenta = abreCuenta();
        Api.espera(() -> texto(cuenta, R.id.input_name).equals("Ana"));
        // With no current list the label shows a placeholder; choosing row 0 stores that list's
        // id, which UserData.getLista then returns.
        assertEquals("Seleccionar lista.", texto(cuenta, R.id.label_lista_contenido));

        toca(cuenta, R.id.label_lista_contenido);
        elige(cuenta, 0, R.id.picker_list);
        assertEquals(perfil[1], UserData.getLista());
        assertEquals("Primaria 2024", texto(cuenta, R.id.label_lista_contenido));

        // Editing enables the fields and retitles the screen; after the save they are disabled
        // again and the new city is read back from the server.
        toca(cuenta, R.id.editar_button);
        assertEquals("Editar Perfil", titulo());
        assertTrue(cuenta.getView().findViewById(R.id.input_city).isEnabled());
        escribe(cuenta, R.id.input_city, "Oaxaca");
        toca(cuenta, R.id.button_save);
        Api.espera(() -> titulo().equals("Perfil"));
        assertEquals("Oaxaca", respuesta("profile=" + perfil[0]).get("profile_city"));
        assertFalse(cuenta.getView().findViewById(R.id.input_city).isEnabled());
    }

    @Test
    public void listsAreAddedViewedEditedDeletedAndOpened() {
        String[] perfil = Api.perfilConLista("Primera");
        // A client bound to the profile is created first, so the client picker of the new list has
        // one row.
        String cliente = nuevo("client/add", "client_name", "Colegio Sol", "client_school", "Sol", "client_profile_id", perfil[0]);
        UserData.saveData(activity, perfil[0], "");
        MiCuentaFragment cuenta = abreCuenta();
        Api.espera(() -> texto(cuenta, R.id.input_name).equals("Ana"));
        toca(cuenta, R.id.button_list);
        ListasFragment listas = arriba(ListasFragment.class);
        // Waits for the profile's one seeded list before adding another, so the later count of 2
        // cannot be met by an early load.
        Api.espera(() -> listas.listasAdapter != null && listas.listasAdapter.getCount() == 1);

        toca(listas, R.id.listas_agregarListaBoton);
        AgregarListaFragment alta = arriba(AgregarListaFragment.class);
        assertEquals("Registro Lista", titulo());
        // The name check fires before any client is needed; waiting for descargarClientes to clear
        // means the picker holds the downloaded clients.
        toca(alta, R.id.button_save);
        assertEquals("Falta el nombre", Api.alerta());
        Api.espera(() -> !alta.descargarClientes);
        toca(alta, R.id.input_cliente);
        elige(alta, 0, R.id.picker_list);
        assertEquals("Colegio Sol", texto(alta, R.id.input_cliente));
        escribe(alta, R.id.input_name, "Segunda");
        toca(alta, R.id.button_save);
        Api.espera(() -> titulo().equals("Lista"));
        assertEquals(View.VISIBLE, alta.getView().findViewById(R.id.editar_buttonLista).getVisibility());
        Map<?, ?> segunda = respuesta("list=" + alta.id_lista);
        assertEquals("Segunda", segunda.get("list_description"));
        // list_client_id comes back as a number, so the string id is compared as a Double.
        assertEquals(Double.valueOf(cliente), segunda.get("list_client_id"));

        // Going back reloads the list screen; rows are expected with the seeded list first, so row
        // 0 is "Primera".
        activity.onBackPressed();
        Api.espera(() -> listas.listasAdapter.getCount() == 2);
        listas.listasAdapter.getView(0, null, null).findViewById(R.id.lista_editbotton).performClick();
        AgregarListaFragment ver = arriba(AgregarListaFragment.class);
        Api.espera(() -> texto(ver, R.id.input_name).equals("Primera") && !ver.descargarClientes);
        assertEquals("Lista", titulo());
        assertFalse(ver.getView().findViewById(R.id.input_name).isEnabled());
        toca(ver, R.id.editar_buttonLista);
        assertEquals("Editar Lista", titulo());
        escribe(ver, R.id.input_name, "Primera editada");
        toca(ver, R.id.button_save);
        Api.espera(() -> titulo().equals("Lista"));
        assertEquals("Primera editada", respuesta("list=" + perfil[1]).get("list_description"));

        activity.onBackPressed();
        // Waits on the first item's description rather than the count, since the count is already
        // 2 before the edited name arrives.
        Api.espera(() -> "Primera editada".equals(((Lista) listas.listasAdapter.getItem(0)).getDescripcion()));
        assertEquals(Arrays.asList("Primera editada", "Segunda"), filas(listas));
        // Deleting asks for confirmation; after acepta the "Registro Eliminado" alert appears and
        // the adapter drops to the remaining row.
        listas.listasAdapter.getView(1, null, null).findViewById(R.id.lista_deletebotton).performClick();
        acepta();
        Api.espera(() -> "Registro Eliminado".equals(Api.alerta()));
        Api.espera(() -> listas.listasAdapter.getCount() == 1);
        assertEquals(Arrays.asList("Primera editada"), filas(listas));

        // The row's next button opens DetalleListaFragment carrying that list's id.
        listas.listasAdapter.getView(0, null, null).findViewById(R.id.lista_nextbotton).performClick();
        DetalleListaFragment detalle = arriba(DetalleListaFragment.class);
        assertEquals(perfil[1], detalle.getId_lista());
    }

    @Test
    public void listDetailShowsItsElementsDeletesOneOpensThemAndSendsTheList() throws Exception {
        String[] perfil = Api.perfilConLista("Para enviar");
        // Two elements are seeded: one that refers to set 1 and one that refers to book 2, each
        // with the other id blank.
        nuevo("element/add", "element_list_id", perfil[1], "element_set_id", "1", "element_book_id", "");
        nuevo("element/add", "element_list_id", perfil[1], "element_set_id", "", "element_book_id", "2");
        DetalleListaFragment detalle = new DetalleListaFragment();
        detalle.setId_lista(perfil[1]);
        activity.addFragment(detalle);
        // Api.muestra runs before the adapter exists, so the first send finds no data and reports
        // "No hay datos para enviar" without asking to confirm.
        Api.muestra(detalle);
        detalle.getView().findViewById(R.id.button_enviarLista).performClick();
        assertEquals("No hay datos para enviar", Api.alerta());
        Api.espera(() -> detalle.detalleListaAdapter != null);
        assertEquals(2, detalle.detalleListaAdapter.getCount());
        // Row 0 is the set element, titled with the set's name and subtitled SERIE.
        View serie = detalle.detalleListaAdapter.getView(0, null, null);
        assertEquals("Pequeños Exploradores", ((TextView) serie.findViewById(R.id.lista_titulo)).getText().toString());
        assertEquals("SERIE", ((TextView) serie.findViewById(R.id.lista_subtitulo)).getText().toString());

        toca(detalle, R.id.button_enviarLista);
        acepta();
        // A confirmed send is awaited as a file in target/outbox named "lista-<id>-…". Its text is
        // "Lista: " plus the description, then one "- " line per element.
        File bandeja = new File("target/outbox");
        Api.espera(() -> correo(bandeja, perfil[1]) != null);
        assertEquals("Lista: Para enviar\n- Pequeños Exploradores\n- Números 1\n", correo(bandeja, perfil[1]));

        // A set row opens SeriesFragment with the set id under KEY_DATOS; a book row opens
        // SerieFragment, whose title loads asynchronously.
        detalle.detalleListaAdapter.getView(0, null, null).performClick();
        assertEquals("1", arriba(SeriesFragment.class).getArguments().getString(SeriesFragment.KEY_DATOS));
        activity.onBackPressed();
        detalle.detalleListaAdapter.getView(1, null, null).performClick();
        SerieFragment abierto = arriba(SerieFragment.class);
        Api.espera(() -> abierto.titulo.getText().toString().equals("Números 1"));
        activity.onBackPressed();

        toca(detalle, R.id.button_enviarLista);
        acepta();
        // Steps the looper one task at a time until envialista turns true, so the delete below
        // starts only once that flag is set.
        while (!detalle.envialista) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        detalle.detalleListaAdapter.getView(1, null, null).findViewById(R.id.lista_deletebotton).performClick();
        acepta();
        Api.espera(() -> "Registro Eliminado".equals(Api.alerta()));
        // The server record is read as soon as the alert appears; it must already hold a single
        // element.
        assertEquals(1, ((List<?>) respuesta("list=" + perfil[1]).get("list_elements")).size());
        Api.espera(() -> detalle.detalleListaAdapter.getCount() == 1);
        assertEquals(Arrays.asList("Pequeños Exploradores"), filas(detalle));

        // A list with no elements still gets an adapter, yet send refuses it with the same
        // message.
        String vacia = Api.perfilConLista("Vacía")[1];
        DetalleListaFragment sinElementos = new DetalleListaFragment();
        sinElementos.setId_lista(vacia);
        activity.addFragment(sinElementos);
        Api.espera(() -> sinElementos.detalleListaAdapter != null);
        toca(sinElementos, R.id.button_enviarLista);
        assertEquals("No hay datos para enviar", Api.alerta());
    }

    @Test
    public void theListScreenOffersOnlyTheClientsOfItsProfile() {
        String conCliente = Api.perfilConLista("Con cliente")[0];
        nuevo("client/add", "client_name", "Colegio Sol", "client_profile_id", conCliente);
        AgregarListaFragment alta = null;
        // Adds two screens in turn, one for a profile with a client and one for a profile without;
        // only the last, client-less one is kept.
        for (String perfil : new String[] {conCliente, Api.perfilConLista("Sin clientes")[0]}) {
            AgregarListaFragment pantalla = new AgregarListaFragment();
            pantalla.setId_user(perfil);
            pantalla.setOperacion("ALTA");
            activity.addFragment(pantalla);
            Api.espera(() -> pantalla.getView() != null && !pantalla.descargarClientes);
            alta = pantalla;
        }
        toca(alta, R.id.input_cliente);
        DialogFragment picker = (DialogFragment) alta.getChildFragmentManager().getFragments().get(0);
        // The client-less screen's picker has zero rows, so clients of the other profile are not
        // offered.
        assertEquals(0, ((ListView) picker.getDialog().findViewById(R.id.picker_list)).getAdapter().getCount());
    }

    /**
     * Returns the text of the first matching outbox file, or null while none exists or the folder
     * is missing, which keeps Api.espera polling; read errors fail the test.
     */
    private static String correo(File bandeja, String lista) {
        File[] correos = bandeja.listFiles((carpeta, nombre) -> nombre.startsWith("lista-" + lista + "-"));
        try {
            return correos == null || correos.length == 0 ? null : new String(Files.readAllBytes(correos[0].toPath()), "UTF-8");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void clientsAreAddedViewedEditedListedAndDeleted() {
        String[] perfil = Api.perfilConLista("De perfil");
        UserData.saveData(activity, perfil[0], "");
        MiCuentaFragment cuenta = abreCuenta();
        Api.espera(() -> texto(cuenta, R.id.input_name).equals("Ana"));
        toca(cuenta, R.id.button_clients);
        ListaClientesFragment clientes = arriba(ListaClientesFragment.class);
        Api.espera(() -> clientes.listaClientesAdapter != null);
        // A fresh profile's client list loads empty.
        assertEquals(0, clientes.listaClientesAdapter.getCount());

        // Adding a client reuses MiCuentaFragment under client titles, and the email is required
        // there too.
        toca(clientes, R.id.listas_agregarboton);
        MiCuentaFragment alta = arriba(MiCuentaFragment.class);
        assertEquals("Registro Cliente", titulo());
        escribe(alta, R.id.input_name, "Luis");
        toca(alta, R.id.button_save);
        assertEquals("Falta el correo", Api.alerta());
        escribe(alta, R.id.input_email, "luis@example.com");
        escribe(alta, R.id.input_school, "Colegio Luna");
        toca(alta, R.id.button_save);
        Api.espera(() -> titulo().equals("Cliente"));
        // The new client's id is read from the fragment once the title shows "Cliente".
        String cliente = alta.id_cliente;
        assertEquals("Colegio Luna", respuesta("client=" + cliente).get("client_school"));
        assertFalse(alta.getView().findViewById(R.id.input_name).isEnabled());

        toca(alta, R.id.editar_button);
        assertEquals("Editar Cliente", titulo());
        escribe(alta, R.id.input_city, "Mérida");
        toca(alta, R.id.button_save);
        Api.espera(() -> titulo().equals("Cliente"));
        assertEquals("Mérida", respuesta("client=" + cliente).get("client_city"));

        // A list bound to this client is seeded, so the client's list button shows exactly that
        // one list.
        nuevo("list/add", "list_profile_id", perfil[0], "list_client_id", cliente, "list_description", "De Luis");
        toca(alta, R.id.button_list);
        ListasFragment suyas = arriba(ListasFragment.class);
        Api.espera(() -> suyas.listasAdapter != null);
        assertEquals(1, suyas.listasAdapter.getCount());
        assertEquals("De Luis", ((TextView) suyas.listasAdapter.getView(0, null, null).findViewById(R.id.lista_titulo)).getText().toString());

        // Two backs leave the client's lists and the client screen; the client list then reloads
        // with the new client.
        activity.onBackPressed();
        activity.onBackPressed();
        Api.espera(() -> clientes.listaClientesAdapter.getCount() == 1);
        clientes.listaClientesAdapter.getView(0, null, null).findViewById(R.id.lista_deletebotton).performClick();
        acepta();
        Api.espera(() -> "Registro Eliminado".equals(Api.alerta()));
        // After the delete the profile record lists no clients, and the adapter and list fragment
        // end up empty.
        assertEquals(0, ((List<?>) respuesta("profile=" + perfil[0]).get("profile_clients")).size());
        Api.espera(() -> clientes.listaClientesAdapter.getCount() == 0);
        assertEquals(Arrays.asList(), filas(clientes));
    }
}
