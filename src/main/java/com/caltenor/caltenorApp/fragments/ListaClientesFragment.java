/*
 * A screen listing the clients of the user id_user, with an add button and a confirmed delete.
 * Each onResume fetches the profile. onResponse then turns its profile_clients entries into Lista
 * rows and shows them through a ListaClientesAdapter inside a new ListaClientesListFragment child.
 * A delete goes through eliminaRegistro, which sends the DELETE and sets isDelete. The next reply
 * is then treated as the delete's confirmation and triggers a reload instead of being parsed as a
 * list.
 */
package com.caltenor.caltenorApp.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.caltenor.caltenorApp.R;
import com.caltenor.caltenorApp.activities.MainActivity;
import com.caltenor.caltenorApp.adapters.ListaClientesAdapter;
import com.caltenor.caltenorApp.misc.Lista;
import com.caltenor.caltenorApp.misc.UserData;
import com.caltenor.caltenorApp.misc.UtilFunctions;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ListaClientesFragment extends HttpRequestFragment implements View.OnClickListener{
    public static String TAG = "ListaClientesFragment";
    ListaClientesAdapter listaClientesAdapter;
    private LinkedList<Lista> listasList;
    private MainActivity mainActivity;
    private boolean firstTime = true;
    private ImageView buttonAgregar;
    public String id_user = "";
    public String id_cliente = "";

    /**
     * True between a confirmed delete and its reply; onResponse uses it to tell the two kinds of
     * reply apart.
     */
    Boolean isDelete = false;
    String id_delete = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_lista_clientes, container, false);

        buttonAgregar = view.findViewById(R.id.listas_agregarboton);

        buttonAgregar.setOnClickListener(this);

        mainActivity = (MainActivity) getActivity();
        // Retaining the instance keeps id_user and id_cliente, which only the setters set, across
        // configuration changes.
        setRetainInstance(true);

        if (savedInstanceState != null) {
            listasList = (LinkedList<Lista>) savedInstanceState.getSerializable("listasList");
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        // The add button opens MiCuentaFragment for this user with operation ALTACLI and origin
        // VISTA.
        if(view.getId() == R.id.listas_agregarboton){
            Log.i("CLICK->>>","SI");

            MiCuentaFragment datosCuenta = new MiCuentaFragment();
            datosCuenta.setId_user(id_user);
            datosCuenta.setOperacion("ALTACLI");
            datosCuenta.setOrigen("VISTA");
            mainActivity.addFragment(datosCuenta);

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        mainActivity.configTitle("Lista Clientes", getResources().getColor(R.color.menu_texto), false, true, false);
        Map<String, String> params = new HashMap<>();

        // Refetched on every resume. This runs after onStart, which creates the request queue the
        // call needs.
        makeGetHttpRequest("https://api.example/api/v1/profile="+id_user,params);
    }

    /**
     * A fresh child replaces the old one on each load, because ListaClientesListFragment attaches
     * its adapter only when its view is created.
     */
    private void loadItems() {
        ListaClientesListFragment listaClientesListFragment = new ListaClientesListFragment();
        listaClientesListFragment.setAdapter(listaClientesAdapter);
        listaClientesAdapter.notifyDataSetChanged();

        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_list_listas, listaClientesListFragment,ListasFragment.TAG)
                .commit();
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
    }

    @Override
    public void onResponse(Map<String, Object> response) {
        // A reply can arrive after the fragment has left its activity; it is then ignored.
        if (getActivity() != null) {
            if (isDelete){
                UtilFunctions.showAlert(getActivity(), "Aviso", "Registro Eliminado", "Aceptar");
                isDelete = false;
                // Calling onResume directly reruns the profile GET, so the list is shown without
                // the deleted client.
                onResume();
            }else {
                listasList = new LinkedList<>();
                Map<String, Object> responses = (Map<String, Object>) response.get("response");
                for (Map<String, Object> entry : (List<Map<String, Object>>) responses.get("profile_clients")) {
                    // Gson gives numbers as Double, so an id of 12 arrives as 12.0 and becomes
                    // "12".
                    String id = String.valueOf(((Double) entry.get("id")).intValue());
                    String nombre_cliente = entry.get("client_name").toString();
                    String colegio_cliente = entry.get("client_school").toString();
                    Lista lista = new Lista("", id_user, id, colegio_cliente, nombre_cliente);
                    listasList.add(lista);
                }
                listaClientesAdapter = new ListaClientesAdapter(listasList, getActivity(), ListaClientesFragment.this);
                loadItems();
            }
        }
    }



    //region saving state
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (listasList != null) {
            outState.putSerializable("listasList", listasList);
        }
    }
    //endregion


    public void eliminaRegistro(String idregistro)
    {
        Log.i("CLICK->>>", "ELIMINARRRRR: " + idregistro);
        id_delete=idregistro;
        // isDelete is set right after the DELETE is queued. Volley posts the reply to the main
        // thread after this dialog callback returns, so the flag is in place before onResponse
        // runs.
        UtilFunctions.showDialog(getActivity(), "Aviso", "¿Desea eliminar el cliente?", "Aceptar", "Cancelar", new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                System.out.println("You clicked positive");
                makeDeleteHttpRequest("https://api.example/api/v1/client/delete="+id_delete, new HashMap<String, String>());
                isDelete=true;
            }
        });

    }

}
