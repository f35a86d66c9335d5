/*
 * A screen listing saved lists: those of the user profile id_user or, when id_cliente is set,
 * those of one client. onResume picks the endpoint. onResponse parses profile_list or client_list
 * into Lista rows and shows them through a ListasAdapter in a new ListasListFragment child. The
 * add button opens AgregarListaFragment. Deletes use the same isDelete handshake as the clients
 * screen: eliminaRegistro confirms and sends the DELETE, and the reply that follows shows a notice
 * and reloads.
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
import com.caltenor.caltenorApp.adapters.ListasAdapter;
import com.caltenor.caltenorApp.misc.Lista;
import com.caltenor.caltenorApp.misc.UtilFunctions;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ListasFragment extends HttpRequestFragment implements View.OnClickListener{
    public static String TAG = "ListasFragment";
    ListasAdapter listasAdapter;
    private LinkedList<Lista> listasList;
    private MainActivity mainActivity;
    private boolean firstTime = true;
    private ImageView buttonAgregar;
    public String id_user = "";
    public String id_cliente = "";

    /**
     * Set once a delete is confirmed and cleared by its reply, which onResponse then treats as the
     * delete result instead of a list.
     */
    Boolean isDelete = false;
    String id_delete = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_listas, container, false);

        buttonAgregar = view.findViewById(R.id.listas_agregarListaBoton);

        buttonAgregar.setOnClickListener(this);

        mainActivity = (MainActivity) getActivity();
        // Keeps the instance, including id_user and id_cliente, across configuration changes.
        setRetainInstance(true);

        if (savedInstanceState != null) {
            listasList = (LinkedList<Lista>) savedInstanceState.getSerializable("listasList");
        }

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d("ON----->","Resume");
        mainActivity.configTitle("Listas", getResources().getColor(R.color.menu_texto), false, true, false);

        Map<String, String> params = new HashMap<>();

        // An empty id_cliente means the user's own lists, and any other value selects the client
        // endpoint. onResponse branches on the same test to read the matching key.
        if(id_cliente.contentEquals("")) {
            Log.d("URL","https://api.example/api/v1/profile="+id_user);
            makeGetHttpRequest("https://api.example/api/v1/profile="+id_user,params);
        }else {
            makeGetHttpRequest("https://api.example/api/v1/client="+id_cliente,params);
        }

    }

    private void loadItems() {
        ListasListFragment listasListFragment = new ListasListFragment();
        listasListFragment.setAdapter(listasAdapter);
        // Each load builds a new child, because ListasListFragment attaches its adapter only in
        // onCreateView.
        listasAdapter.notifyDataSetChanged();

        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_list_listas, listasListFragment,TAG)
                .commit();
    }

    public void setId_user(String id_user) {
        this.id_user = id_user;
    }

    public void setId_cliente(String id_cliente) {
        this.id_cliente = id_cliente;
    }

    @Override
    public void onClick(View view) {
        // ALTA with an empty list id starts AgregarListaFragment on a new list for this user.
        if(view.getId() == R.id.listas_agregarListaBoton){
            Log.i("CLICK->>>","SI");

            AgregarListaFragment agregarListaFragment = new AgregarListaFragment();
            agregarListaFragment.setId_user(id_user);
            agregarListaFragment.setOperacion("ALTA");
            agregarListaFragment.setId_lista("");
            mainActivity.addFragment(agregarListaFragment);

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("ON----->","Start");
    }

    @Override
    public void onResponse(Map<String, Object> response) {
        if (getActivity() != null) {
            if (isDelete){
                UtilFunctions.showAlert(getActivity(), "Aviso", "Registro Eliminado", "Aceptar");
                isDelete = false;
                // Reloads the lists by rerunning onResume's GET.
                onResume();
            }else {
                Log.d("Response",response.toString());
                if(id_cliente.contentEquals("")) {
                    listasList = new LinkedList<>();
                    Map<String, Object> responses = (Map<String, Object>) response.get("response");
                    for (Map<String, Object> entry : (List<Map<String, Object>>) responses.get("profile_list")) {
                        String id = String.valueOf(((Double) entry.get("id")).intValue());
                        // list_client_id may be missing or null for a list with no client; it then
                        // becomes 0.0, and the row gets client id "0". Numeric fields arrive as
                        // Double, so 7.0 becomes "7".
                        Double listClient = (Double) entry.get("list_client_id");

                        if(listClient == null)
                        {
                            listClient = 0.0;
                        }
                        // This local id_cliente shadows the field, so the field that chose this
                        // branch is left unchanged.
                        String id_cliente = String.valueOf(listClient.intValue());
                        String id_profile = String.valueOf(((Double) entry.get("list_profile_id")).intValue());
                        String descripcion = entry.get("list_description").toString();


                        Lista lista = new Lista(id, id_profile, id_cliente, descripcion, "");
                        listasList.add(lista);
                    }
                    listasAdapter = new ListasAdapter(listasList, getActivity(), ListasFragment.this);
                    loadItems();
                }else{
                    listasList = new LinkedList<>();
                    Map<String, Object> responses = (Map<String, Object>) response.get("response");
                    for (Map<String, Object> entry : (List<Map<String, Object>>) responses.get("client_list")) {
                        // Fields here are read with toString, without the Double-to-int conversion
                        // the profile branch applies.
                        String id = entry.get("id").toString();
                        String id_cliente = entry.get("list_client_id").toString();
                        String id_profile = entry.get("list_profile_id").toString();
                        String descripcion = entry.get("list_description").toString();

                        Lista lista = new Lista(id, id_profile, id_cliente, descripcion, "");
                        listasList.add(lista);
                    }
                    listasAdapter = new ListasAdapter(listasList, getActivity(), ListasFragment.this);
                    loadItems();
                }
            }
        }
    }



    //region saving state
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only a loaded list is saved; onCreateView restores it under the same key.
        if (listasList != null) {
            outState.putSerializable("listasList", listasList);
        }
    }
    //endregion


    public void eliminaRegistro(String idregistro)
    {
        Log.i("CLICK->>>", "ELIMINARRRRR: " + idregistro);
        id_delete=idregistro;
        // isDelete is set after the DELETE is queued. Volley posts the reply to the main thread
        // after this callback returns, so the flag is in place when onResponse runs.
        UtilFunctions.showDialog(getActivity(), "Aviso", "¿Desea eliminar la lista?", "Aceptar", "Cancelar", new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                System.out.println("You clicked positive");
                makeDeleteHttpRequest("http://api.example/api/v1/list/delete="+id_delete, new HashMap<String, String>());
                isDelete=true;
            }
        });

    }
}
