/*
 * Shows the elements of one saved list fetched from the catalog API, and lets the user email the
 * list or delete single elements. On the first onStart it either requests the list by id_lista or
 * rebuilds the adapter from a list restored from saved state. onResponse turns the list_elements
 * reply into Libro items, builds a DetalleListaAdapter and hosts it in a child
 * DetalleListaListFragment. Every request's reply arrives in the same onResponse, so the isDelete
 * and envialista flags record which request was sent last and pick the branch that handles it. A
 * confirmed delete triggers a fresh fetch of the list.
 */
package com.caltenor.caltenorApp.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.caltenor.caltenorApp.R;
import com.caltenor.caltenorApp.activities.MainActivity;
import com.caltenor.caltenorApp.adapters.DetalleListaAdapter;
import com.caltenor.caltenorApp.misc.Libro;
import com.caltenor.caltenorApp.misc.UserData;
import com.caltenor.caltenorApp.misc.UtilFunctions;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DetalleListaFragment extends HttpRequestFragment {

    @SuppressWarnings("unused")
    public static String TAG = "DetalleListaFragment";

    /**
     * Set through the setters before the fragment starts; id_lista is appended to the fetch and
     * send URLs, so it must be set before onStart.
     */
    public String id_user = "";
    public String id_cliente = "";
    public String id_lista = "";

    DetalleListaAdapter detalleListaAdapter;
    /**
     * Stays null until the first parsed reply or a restore from saved state, and null is read as
     * "not loaded yet" by enviarLista and onStart.
     */
    private LinkedList<Libro> listasList;

    private MainActivity mainActivity;


    /**
     * Set once a delete request has been sent, so the next reply is treated as the delete
     * confirmation rather than as list data.
     */
    Boolean isDelete = false;
    /**
     * True while a send reply is pending, so onResponse skips parsing that reply. onStart clears
     * it.
     */
    Boolean envialista = false;
    /**
     * Element id from the latest eliminaRegistro call, read when the dialog callback builds the
     * delete URL.
     */
    String id_delete = "";
    /**
     * Limits loading to the first onStart; later starts, such as returning from another screen,
     * keep the current list and child fragment.
     */
    private boolean firstTime = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_detalle_lista, container, false);

        FrameLayout btnEnviarLista = v.findViewById(R.id.button_enviarLista);
        btnEnviarLista.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enviarLista();
            }
        });

        mainActivity = (MainActivity) getActivity();
        // With the instance retained, fields such as listasList and firstTime survive a
        // configuration change along with the saved-state bundle.
        setRetainInstance(true);

        if (savedInstanceState != null) {
            // A restored list lets onStart build the adapter directly instead of issuing a new
            // request.
            listasList = (LinkedList<Libro>) savedInstanceState.getSerializable("listasList");
        }


        return v;
    }

    /**
     * Only asks for confirmation when the list has elements; before the list has loaded there is
     * nothing to send.
     */
    private void enviarLista() {
        if (listasList != null && listasList.size() > 0) {


            UtilFunctions.showDialog(getActivity(), "Aviso", "¿Desea enviar la lista por correo?",
                    "Aceptar", "Cancelar", new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction witch) {
                            System.out.println("You clicked positive");
                            makeGetHttpRequest("http://catalog-api.example/api/v1/send/list=" + id_lista, new HashMap<>());

                            envialista = true;
                            // The confirmation is shown as soon as the request is issued, not when
                            // its reply arrives.
                            UtilFunctions.showAlert(getActivity(), "Aviso",
                                    "La lista  llegará en breve al correo destino.", "Aceptar");
                        }

                    });
        } else
            UtilFunctions.showAlert(getActivity(), "Aviso",
                    "No hay datos para enviar", "Aceptar");
    }

    @Override
    public void onResume() {
        super.onResume();
        mainActivity.configTitle("Detalle Lista", getResources().getColor(R.color.menu_texto), false, true, false);
    }

    /**
     * Needs detalleListaAdapter to be built first, because the new list fragment binds the adapter
     * when its view is created; replace swaps out any earlier list fragment in the container.
     */
    private void loadItems() {
        DetalleListaListFragment listFragment = new DetalleListaListFragment();

        listFragment.setAdapter(detalleListaAdapter);
        getChildFragmentManager().beginTransaction().
                replace(R.id.fragment_list_listas, listFragment, ListasFragment.TAG).commit();
    }

    public void setId_user(String id_user) {
        this.id_user = id_user;
    }

    public void setId_cliente(String id_cliente) {
        this.id_cliente = id_cliente;
    }


    @Override
    public void onStart() {
        super.onStart();
        UserData.getId();
        // Clears a send flag left over from before the fragment was stopped, so the next reply is
        // parsed as list data.
        envialista = false;

        if (firstTime) {

            // Null means nothing was restored, so the list is fetched and the adapter is built
            // later in onResponse.
            if (listasList == null) {
                id_user = "1";

                makeGetHttpRequest("http://catalog-api.example/api/v1/list=" + id_lista, new HashMap<>());
            } else {
                detalleListaAdapter = new DetalleListaAdapter(listasList, getActivity(), this);
                loadItems();
            }

        }

        firstTime = false;

    }

    @Override
    public void onResponse(Map<String, Object> response) {
        // After the fragment has left its activity, the reply is dropped, since dialogs and child
        // fragments need an activity.
        if (getActivity() == null)
            return;

        // The delete branch resets isDelete before refetching, so the refetch reply reaches the
        // parsing branch below; onResume is called again to reapply the title.
        if (isDelete) {
            UtilFunctions.showAlert(getActivity(), "Aviso",
                    "Registro Eliminado", "Aceptar");
            isDelete = false;
            this.onResume();
            makeGetHttpRequest("http://catalog-api.example/api/v1/list=" + id_lista, new HashMap<>());
        } else {
            if (envialista) {
                envialista = false;
            } else {
                // A new list on every parse, so a refetch after a delete replaces the items
                // instead of appending to them.
                listasList = new LinkedList<>();
                // Expects the reply to hold a "response" object whose "list_elements" is an array
                // of element objects.
                List<Map<String, Object>> busquedaList = (List<Map<String, Object>>) ((Map<String, Object>) response.get("response")).get("list_elements");

                for (Map<String, Object> busq : busquedaList) {
                    String tipo = "";
                    // Numeric JSON values arrive here as Double, so ids are cast and truncated to
                    // int before becoming strings, e.g. 15.0 becomes "15".
                    String id_tipo = String.valueOf(((Double) busq.get("id")).intValue());

                    String portada = "";
                    String titulo = "";
                    String id = "";

                    Double idD = null;
                    // An element with an element_set_id is a SERIE; if its "set" array has several
                    // entries, the loop leaves the cover and name of the last one.
                    if ((idD = ((Double) busq.get("element_set_id"))) != null) {
                        tipo = "SERIE";
                        id = String.valueOf(idD.intValue());

                        List<Map<String, Object>> series = (List<Map<String, Object>>) busq.get("set");
                        for (Map<String, Object> serie : series) {
                            portada = serie.get("set_image").toString();
                            titulo = serie.get("set_name").toString();
                        }

                    }

                    // The book id is only checked when no set id matched, so an element carrying
                    // both ids is treated as a SERIE.
                    if (id.contentEquals("") && (idD = ((Double) busq.get("element_book_id"))) != null) {
                        tipo = "LIBRO";
                        id = String.valueOf(idD.intValue());

                        List<Map<String, Object>> libros = (List<Map<String, Object>>) busq.get("books");
                        for (Map<String, Object> libro : libros) {
                            portada = libro.get("book_cover").toString();
                            titulo = libro.get("book_title").toString();
                        }
                    }

                    // Elements that have neither a set id nor a book id are skipped.
                    if (!id.contentEquals("")) {
                        Libro l = new Libro(id,String.valueOf(id_tipo), titulo, "", portada, tipo, "");
                        listasList.add(l);
                    }
                }

                // The adapter is rebuilt on every parse, and loadItems swaps in a new list
                // fragment to show it.
                detalleListaAdapter = new DetalleListaAdapter(listasList, getActivity(), this);
                loadItems();
            }
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        // Only a loaded list is saved, so a restore before loading leaves listasList null and
        // onStart fetches it.
        if (listasList != null) {
            outState.putSerializable("listasList", listasList);
        }
    }

    public String getId_user() {
        return id_user;
    }

    public String getId_cliente() {
        return id_cliente;
    }

    public String getId_lista() {
        return id_lista;
    }

    public void setId_lista(String id_lista) {
        this.id_lista = id_lista;
    }

    /**
     * Stores the element id, then asks for confirmation; the dialog callback sends the DELETE
     * request and sets isDelete so that onResponse shows the alert and refetches the list.
     */
    public void eliminaRegistro(String id) {
        Log.i("CLICK->>>", "ELIMINARRRRR: " + id);
        id_delete = id;

        UtilFunctions.showDialog(getActivity(), "Aviso", "¿Desea eliminar la lista?",
                "Aceptar", "Cancelar", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        System.out.println("You clicked positive");
                        makeDeleteHttpRequest("http://catalog-api.example/api/v1/element/delete=" + id_delete, new HashMap<>());
                        isDelete = true;


                    }
                });
    }
}
