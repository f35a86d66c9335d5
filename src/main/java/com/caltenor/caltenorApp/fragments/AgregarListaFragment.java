/*
 * Drives a form that creates, shows or edits a named list that can be tied to one of the profile's
 * clients. The public operacion field picks the mode ("ALTA", "VER" or "EDITAR"), and
 * validaOperacion applies it to the title, inputs and buttons. onStart loads either the list or
 * the profile's clients, and onResponse tells the replies apart by the descargarClientes flag
 * before checking operacion. Saving posts a new list or puts an edited one, and either reply
 * switches the form to read-only "VER". Callers must set operacion, id_user and id_lista before
 * the view is created, because onCreateView already applies the mode.
 */
package com.caltenor.caltenorApp.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.caltenor.caltenorApp.R;
import com.caltenor.caltenorApp.activities.MainActivity;
import com.caltenor.caltenorApp.misc.PickerDataModel;
import com.caltenor.caltenorApp.misc.PickerDialog;
import com.caltenor.caltenorApp.misc.PickerDialogResultListener;
import com.caltenor.caltenorApp.misc.UtilFunctions;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AgregarListaFragment extends HttpRequestFragment implements View.OnClickListener, PickerDialogResultListener {

    private TextView inputName,inputCliente;
    private ImageView buttonEdit;
    private LinearLayout buttonSave;
    private String textName,textCli;
    private MainActivity mainActivity;
    /**
     * Mode string; validaOperacion, onClick and onResponse only act on "ALTA", "VER" and "EDITAR",
     * so any other value leaves the layout and requests as they are.
     */
    public String operacion="";
    public String id_user="";
    public String id_lista="";
    /**
     * Chosen client id as a decimal string; "0" stands for no client and is turned into an empty
     * string before a save.
     */
    public  String id_clienteSel="";
    /**
     * Integer key of the chosen client, passed to the picker as its current selection; 0 until a
     * client reply or a pick sets it.
     */
    int seleccionado=0;
    /**
     * Set when a profile request is made, so the next reply is parsed as the client list; it is
     * checked before operacion in onResponse.
     */
    Boolean descargarClientes=false;




  /**
   * Static, so it is shared by every instance; each profile reply replaces its entries.
   */
  private static final Map<Integer, String> dataDatos = new LinkedHashMap<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_agregar_lista, container, false);
        this.inputName = v.findViewById(R.id.input_name);
        this.inputCliente=v.findViewById(R.id.input_cliente);
        this.buttonSave = v.findViewById(R.id.button_save);
        this.buttonEdit= v.findViewById(R.id.editar_buttonLista);
        this.buttonSave.setOnClickListener(this);
        this.buttonEdit.setOnClickListener(this);
        this.inputCliente.setOnClickListener(this);

        // Must be assigned before validaOperacion, which calls configTitle on it.
        mainActivity = (MainActivity) getActivity();

       validaOperacion();


        return v;
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard whenever the fragment stops, including when the user leaves without
        // saving.
        UtilFunctions.hideKeyboard(getActivity(),getView());


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
            if (id == R.id.button_save) {
                textName = inputName.getText().toString();
                textCli= inputCliente.getText().toString();

                // Only an empty name is rejected; a name made of spaces passes this length check.
                if(textName.length()==0){
                    UtilFunctions.showAlert(getActivity(),"Error","Falta el nombre","Aceptar");

                }
                else {
                    UtilFunctions.hideKeyboard(getActivity(),getView());

                    Map<String, String> map = new HashMap<>();
                    // A "0" client id, as set from a list without a client, is sent as an empty
                    // value.
                    if(this.id_clienteSel.contentEquals("0")){
                        this.id_clienteSel="";
                    }
                    // There is no default branch, so in "VER" mode (where the save button is
                    // hidden anyway) nothing is sent.
                    switch(operacion) {

                        case "ALTA":
                            map.put("list_client_id", this.id_clienteSel);
                            map.put("list_profile_id", this.id_user);
                            map.put("list_description", textName);


                            // The reply lands in the "ALTA" branch of onResponse, which reads the
                            // new list id from the top level of the reply.
                            makePostHttpRequest("http://catalog-api.example/api/v1/list/add",map);
                            break;
                        case "EDITAR":


                            map.put("list_client_id", this.id_clienteSel);
                            map.put("list_profile_id", this.id_user);
                            map.put("list_description", textName);


                            // The list id is appended after "=", the same form used by the read
                            // request in onStart.
                            makePutHttpRequest("http://catalog-api.example/api/v1/list/update="+id_lista,map);


                            break;

                    }

                }

            }
            else if (id == R.id.editar_buttonLista) {
            // Only the enabled state and buttons change here; the values already shown stay in the
            // inputs.
            operacion="EDITAR";
            validaOperacion();

            }
            else if (id == R.id.input_cliente) {
                seleccionaCliente();
            }
    }



//HttpRequest Fragment

    @Override
    public void onStart(){
        super.onStart();

        // "VER" fetches the list first, and its reply chains the client request; every other mode
        // fetches the clients straight away.
        if(operacion.contentEquals("VER")){
            makeGetHttpRequest("http://catalog-api.example/api/v1/list="+id_lista,new HashMap<>());

        }
        else{
            makeGetHttpRequest("https://catalog-api.example/api/v1/profile="+id_user,new HashMap<>());
            descargarClientes=true;
        }

    }

    @Override
    public void onResponse(Map<String, Object> response) {
        // Replies that arrive after the fragment has left its activity are dropped.
        if (getActivity() != null) {
            // Cleared first so that a later reply for a save is not parsed as a client list.
            if(descargarClientes){
                descargarClientes=false;
                Map<String, Object> myresponse = (Map<String, Object>) response.get("response");
                List<Map<String, Object>> profileListClientes = (List<Map<String, Object>>) myresponse.get("profile_clients");
                dataDatos.clear();

                for (Map<String, Object> serie : profileListClientes) {
                  // Numeric ids arrive as Double; for example 12.0 becomes the key 12 and the
                  // string "12", the same form id_clienteSel holds.
                  Double iddParcial=(Double)serie.get("id");

                    String idd=String.valueOf(iddParcial.intValue());
                    String  name = serie.get("client_name").toString();



                    dataDatos.put(iddParcial.intValue(), name);

                    // Preselects the client already stored on the list, so the input shows its
                    // name and the picker opens on it.
                    if(this.id_clienteSel.contentEquals(idd)){
                        seleccionado=iddParcial.intValue();
                        inputCliente.setText(name);

                    }
                }

            }
            else if(operacion.contentEquals("VER")){
                Map<String, Object> myresponse = (Map<String, Object>) response.get("response");


                    String  name = myresponse.get("list_description").toString();
                    // A list without a client gives null, mapped to 0.0 and then to the "0" that
                    // the save path clears.
                    Double id_clienteD=(Double) myresponse.get("list_client_id");
                    if(id_clienteD==null){
                        id_clienteD=0.0;
                    }


                this.id_clienteSel=String.valueOf(id_clienteD.intValue());

                inputName.setText(name);
                // After the name is shown, the clients are loaded so the stored client id can be
                // turned into a name.
                makeGetHttpRequest("https://catalog-api.example/api/v1/profile="+id_user,new HashMap<>());
                descargarClientes=true;

            }

else
            if(operacion.contentEquals("ALTA")){
                 // The new list id is kept so a later edit can put to the list just created.
                 Double id_listaP=(Double) response.get("id");
                 id_lista=String.valueOf(id_listaP.intValue());

                // A successful save returns to the read-only view, disabling the inputs and
                // showing the edit button.
                operacion = "VER";
                validaOperacion();

            }
            else if(operacion.contentEquals("EDITAR")){

                operacion = "VER";
                validaOperacion();

            }
        }
    }
 /**
  * Sets the title for the mode and toggles views; "ALTA" leaves the inputs as inflated, "VER"
  * locks them and "EDITAR" unlocks them. An unknown mode changes nothing.
  */
 void validaOperacion(){
        switch(operacion)
        {

            case "ALTA":
                mainActivity.configTitle("Registro Lista",getResources().getColor(R.color.menu_texto),false,true,false);
                buttonEdit.setVisibility(View.INVISIBLE);
                break;
            case "VER":
                mainActivity.configTitle("Lista",getResources().getColor(R.color.menu_texto),false,true,false);
                inputName.setEnabled(false);
                inputCliente.setEnabled(false);
                buttonEdit.setVisibility(View.VISIBLE);
                buttonSave.setVisibility(View.INVISIBLE);
                break;
            case "EDITAR":
                mainActivity.configTitle("Editar Lista",getResources().getColor(R.color.menu_texto),false,true,false);
                inputName.setEnabled(true);

                inputCliente.setEnabled(true);
                buttonSave.setVisibility(View.VISIBLE);
                buttonEdit.setVisibility(View.INVISIBLE);
                break;

        }



    }

    public String getOperacion() {
        return operacion;
    }

    public void setOperacion(String operacion) {
        this.operacion = operacion;
    }

    public String getId_user() {
        return id_user;
    }

    public void setId_user(String id_user) {
        this.id_user = id_user;
    }

    public String getId_lista() {
        return id_lista;
    }

    public void setId_lista(String id_lista) {
        this.id_lista = id_lista;
    }

    /**
     * Opens the client picker built from the shared map, which, being a LinkedHashMap, iterates in
     * the order the reply listed the clients.
     */
    public void seleccionaCliente(){
        // Showing dialog
        PickerDataModel dataModel = new PickerDataModel(this.dataDatos);
        PickerDialog resultDialogFragment = PickerDialog.newInstance("Selecciona un cliente:", this.seleccionado, dataModel.getDataNames(), dataModel.getDataIds());
        resultDialogFragment.setDialogResultListener(this);
        resultDialogFragment.show(getChildFragmentManager(), "");
    }


    @Override
    public void onPickerDialogResult(int dialogIndex, int result) {
        // The result is used as a client id key into dataDatos; picking the current client again
        // changes nothing.
        if (result!=this.seleccionado) {
            String resultKey = String.valueOf(result);
            this.seleccionado=result;
            // Stored as a string because the save request sends it as text.
            this.id_clienteSel=resultKey;
            Log.i("Resultado",resultKey);
            inputCliente.setText(dataDatos.get(result));


        }

    }
}
