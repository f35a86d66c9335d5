/*
 * Drives one screen that shows, creates or edits either the signed-in user's profile or one
 * client, depending on the mode string held in `operacion`. `validaOperacion` turns the mode into
 * field visibility, editability and title. `onResume` fetches the record for the two view modes.
 * The save button validates the input and sends a POST for the create modes or a PUT for the edit
 * modes. `onResponse` handles each reply according to the mode that is current when it arrives,
 * and after a save it moves the mode back to its matching view mode. Picker dialogs fill the
 * sector, the levels and the user's current list, and all of them report back to this fragment.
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
import com.caltenor.caltenorApp.misc.DatoAux;
import com.caltenor.caltenorApp.misc.Filtro;
import com.caltenor.caltenorApp.misc.PickerDataModel;
import com.caltenor.caltenorApp.misc.PickerDialog;
import com.caltenor.caltenorApp.misc.PickerDialogResultListener;
import com.caltenor.caltenorApp.misc.UserData;
import com.caltenor.caltenorApp.misc.UtilFunctions;
import com.caltenor.caltenorApp.picker.PickerMultiDialog;
import com.caltenor.caltenorApp.picker.PickerMultiDialogResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MiCuentaFragment extends HttpRequestFragment implements View.OnClickListener, PickerDialogResultListener , PickerMultiDialogResultListener {

    private TextView inputName, inputEmail, inputCity, inputPhone, inputSchool, inputLevel, inputSector;
    private LinearLayout buttonSave, buttonList, buttonClient;
    private  TextView labelLista , labelListaContenido;
    private ImageView buttonEdit;
    private  LinearLayout linerListacontenido;
    private MainActivity mainActivity;
    private String textEmail, textCity, textPhone, textName, textSchool ,textLevel, textSector;
    /**
     * Maps list id to list description. It is filled from the `profile_list` of a profile reply
     * and feeds the list picker. Because it is static, it is shared by every instance and is never
     * cleared, so lists seen earlier stay in it.
     */
    private static final Map<Integer,String> dataDatos = new LinkedHashMap<>();
    private static final Map<Integer,String> dataSector = new LinkedHashMap<>();
    /**
     * Current screen mode. It decides which fields `validaOperacion` shows or enables, which
     * request `onResume` and save send, and which branch of `onResponse` reads the reply.
     */
    public String operacion = "VERPERFIL"; // ALTAPERFIL VERPERFIL VERCLI EDITARPERFIL ALTACLI EDITARCLI
    public String origen = "MENU";
    public String id_cliente="";
    public String id_user="";
    /**
     * Id of the user's current list, kept as a string so it can be compared to the ids in the
     * reply and persisted through `UserData`. An empty value means no list has been chosen.
     */
    String id_listaActual="";
    private LinkedList<DatoAux> datosList;
    private boolean firstTime = true;
    /**
     * Integer form of `id_listaActual`. It is passed to the list picker as its preselection, and a
     * picker result equal to it is ignored.
     */
    int seleccionado = 0;
    /**
     * Set just before the sector picker opens, because the sector picker and the list picker share
     * one callback. `onPickerDialogResult` reads it to tell the two apart, then clears it.
     */
    Boolean opcionSector = false;
    /**
     * The four school levels shown in the multi-choice picker. The check flag on each one ("SI" or
     * "NO") records whether it is selected.
     */
    private ArrayList<Filtro> dataNiveles = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_mi_cuenta,container,false);

        inputName = view.findViewById(R.id.input_name);
        inputEmail = view.findViewById(R.id.input_email);
        inputCity = view.findViewById(R.id.input_city);
        inputPhone = view.findViewById(R.id.input_phone);
        inputSchool = view.findViewById(R.id.input_school);
        inputLevel = view.findViewById(R.id.input_level);
        inputSector = view.findViewById(R.id.input_sector);
        buttonSave = view.findViewById(R.id.button_save);
        buttonList = view.findViewById(R.id.button_list);
        buttonClient = view.findViewById(R.id.button_clients);
        buttonEdit = view.findViewById(R.id.editar_button);

        labelLista = view.findViewById(R.id.label_lista);
        labelListaContenido = view.findViewById(R.id.label_lista_contenido);
        linerListacontenido = view.findViewById(R.id.linear_lista_contenido);

        buttonSave.setOnClickListener(this);
        buttonList.setOnClickListener(this);
        buttonClient.setOnClickListener(this);
        buttonEdit.setOnClickListener(this);
        labelListaContenido.setOnClickListener(this);
        inputSector.setOnClickListener(this);
        inputLevel.setOnClickListener(this);

        // Kept for navigation (`addFragment`) and for setting the title in `validaOperacion`.
        // Those calls assume the host is a `MainActivity`.
        mainActivity = (MainActivity)getActivity();

        // A caller can preset `id_user` through `setId_user` before the view is created. Only when
        // none was given does it fall back to the stored user id.
        if (id_user.contentEquals("")) {
            id_user = UserData.getId();
        }

        // No id preset and none stored means no profile exists yet, so the screen is forced into
        // registration mode whatever mode the caller set.
        if (id_user.contentEquals("")) {
            operacion = "ALTAPERFIL";
        }

        id_listaActual = UserData.getLista();

        if ( id_listaActual.contentEquals("")) {
            labelListaContenido.setText("Seleccionar lista.");
        } else {
            Log.d("Lista Actual", id_listaActual);
            // Throws NumberFormatException if the stored list id is not a decimal integer.
            seleccionado =  Integer.valueOf(id_listaActual);
        }

        // Keys 1 and 2 are the ids the sector picker returns. `onPickerDialogResult` looks the
        // chosen key up here to get the text, so results 1 and 2 give "Privado" and "Público".
        dataSector.put(1,"Privado");
        dataSector.put(2,"Público");

        // Every level starts unchecked. A profile reply later marks the stored levels through
        // `asignaNiveles`.
        dataNiveles.add(0, (new Filtro("NIVEL","1","Preescolar","NO")));
        dataNiveles.add(1, (new Filtro("NIVEL","2","Primaria","NO")));
        dataNiveles.add(2, (new Filtro("NIVEL","3","Secundaria","NO")));
        dataNiveles.add(3, (new Filtro("NIVEL","4","Bachillerato","NO")));

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The mode is applied to the views before any fetch starts, so the fields already have the
        // right state while the request is in flight.
        validaOperacion();

            // Only the two view modes load data here, because create modes start empty and edit
            // modes keep what is already on screen. The flag is set back to true after the check,
            // so the fetch happens on each resume that finds a view mode.
            if ( firstTime ) {
                if ( operacion.contentEquals("VERPERFIL")) {
                    makeGetHttpRequest("https://api-host.example/api/v1/profile="+id_user,new HashMap<>());
                } else if ( operacion.contentEquals("VERCLI")){
                    makeGetHttpRequest("https://api-host.example/api/v1/client="+id_cliente,new HashMap<>());
                }
            }

        firstTime = true;

    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses any open soft keyboard when the fragment stops being visible.
        UtilFunctions.hideKeyboard(getActivity(),getView());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_list:
                Log.i("CLICK->>>","SI");
                ListasFragment listasFragment = new ListasFragment();
                // The lists screen gets both ids, so it can work for a client or for the user.
                listasFragment.setId_cliente(id_cliente);
                listasFragment.setId_user(id_user);
                mainActivity.addFragment(listasFragment);
                break;
            case R.id.button_clients:
                Log.i("CLICK->>>","SI");
                ListaClientesFragment listaClientesFragment = new ListaClientesFragment();
                listaClientesFragment.setId_user(id_user);
                mainActivity.addFragment(listaClientesFragment);
                break;
            // Edit only becomes visible in the two view modes (see `validaOperacion`), so any mode
            // other than VERPERFIL here is VERCLI, and edit maps to EDITARCLI.
            case R.id.editar_button:
                // EDICION
                if ( operacion.contentEquals("VERPERFIL")) {
                    operacion = "EDITARPERFIL";
                } else {
                    operacion = "EDITARCLI";
                }
                validaOperacion();
                break;
            case R.id.label_lista_contenido:
                seleccionaDato();
                break;
            case R.id.input_sector:
                seleccionaSector();
                break;
            case R.id.input_level:
                seleccionaNivel();
                break;
            case R.id.button_save:
                Log.i("CLICK->>>","SI ALTA");

                    textEmail = inputEmail.getText().toString();
                    textCity = inputCity.getText().toString();
                    textPhone = inputPhone.getText().toString();
                    textName = inputName.getText().toString();
                    textSchool =inputSchool.getText().toString();
                // Level and sector are read in every mode, but only the profile branches send
                // them.
                textLevel = inputLevel.getText().toString();
                textSector = inputSector.getText().toString();
                    // Checks run in order and only the first failure is shown. City, phone,
                    // school, level and sector may be empty.
                    if (textName.length() == 0) {
                        UtilFunctions.showAlert(getActivity(), "Error", "Falta el nombre", "Aceptar");
                    } else if (textEmail.length() == 0) {
                        UtilFunctions.showAlert(getActivity(), "Error", "Falta el correo", "Aceptar");
                    } else if (!UtilFunctions.validateEmail(textEmail)) {
                        UtilFunctions.showAlert(getActivity(), "Error", "Correo inválido", "Aceptar");
                    } else {

                        UtilFunctions.hideKeyboard(getActivity(), this.getView());

                        // Key names depend on the mode: client modes use `client_*` keys and
                        // include the owning `client_profile_id`, while profile modes use
                        // `profile_*` keys. The id to update goes into the URL, not the body.
                        Map<String, String> rcvdData = new HashMap<>();

                        // In the view modes save is hidden, but if it were pressed the switch
                        // matches no case and nothing is sent.
                        switch (operacion) {
                            case "ALTACLI":

                                rcvdData.put("client_school", textSchool);
                                rcvdData.put("client_mail", textEmail);
                                rcvdData.put("client_name", textName);
                                rcvdData.put("client_city", textCity);
                                rcvdData.put("client_phone", textPhone);
                                rcvdData.put("client_profile_id", id_user);
                                makePostHttpRequest("https://api-host.example/api/v1/client/add", rcvdData);
                                break;
                            case "EDITARCLI":
                                rcvdData.put("client_school", textSchool);
                                rcvdData.put("client_mail", textEmail);
                                rcvdData.put("client_name", textName);
                                rcvdData.put("client_city", textCity);
                                rcvdData.put("client_phone", textPhone);
                                rcvdData.put("client_profile_id", id_user);
                                makePutHttpRequest("https://api-host.example/api/v1/client/update=" + id_cliente, rcvdData);
                                break;
                            case "ALTAPERFIL":
                                rcvdData.put("profile_mail", textEmail);
                                rcvdData.put("profile_name", textName);
                                rcvdData.put("profile_city", textCity);
                                rcvdData.put("profile_phone", textPhone);
                                rcvdData.put("profile_level", textLevel);
                                rcvdData.put("profile_sector", textSector);
                                makePostHttpRequest("https://api-host.example/api/v1/profile/add", rcvdData);
                                break;
                            case "EDITARPERFIL":
                                rcvdData.put("profile_mail", textEmail);
                                rcvdData.put("profile_name", textName);
                                rcvdData.put("profile_city", textCity);
                                rcvdData.put("profile_phone", textPhone);
                                rcvdData.put("profile_level", textLevel);
                                rcvdData.put("profile_sector", textSector);
                                makePutHttpRequest("https://api-host.example/api/v1/profile/update=" + id_user, rcvdData);
                                break;
                        }
                }
                break;

        }
    }

    /**
     * Turns the comma-separated level string from the server back into check flags. For example,
     * "Primaria,Secundaria" splits into two titles, and index 1 and index 2 of `dataNiveles` get
     * "SI". Titles must match exactly, including case and with no spaces after the commas, and a
     * title with no match is ignored. Flags are only ever set, never cleared.
     */
    void asignaNiveles(String value) {
        String[] niveles = value.split(",");
        for ( String dato : niveles) {
            for (int i=0;i<dataNiveles.size();i++) {
                if ( dataNiveles.get(i).getTitulo().contentEquals(dato)) {
                    dataNiveles.get(i).setCheck("SI");
                }
            }
        }

    }
        @Override
    public void onResponse(Map<String, Object> response)  {

        Map<String, Object> jResponse;

        // A reply can arrive after the fragment has left its activity. In that case
        // `getActivity()` is null and the reply is dropped without touching the views.
        if (getActivity() != null) {
            // Every branch relies on `operacion` still holding the mode that sent the request.
            // Changing the mode in between, for example by pressing edit, sends the reply to a
            // different branch.
            if ( operacion.contentEquals("VERPERFIL")) {
                jResponse = (Map<String, Object>) response.get("response");

                // Each field is read with `toString()`, so a reply missing any of these keys
                // throws NullPointerException.
                String rcvdName = jResponse.get("profile_name").toString();
                String rcvdEmail = jResponse.get("profile_mail").toString();
                String rcvdPhone = jResponse.get("profile_phone").toString();
                String rcvdCity = jResponse.get("profile_city").toString();
                String rcvdLevel = jResponse.get("profile_level").toString();
                String rcvdSector = jResponse.get("profile_sector").toString();

                inputName.setText(rcvdName);
                inputEmail.setText(rcvdEmail);
                inputPhone.setText(rcvdPhone);
                inputCity.setText(rcvdCity);
                inputLevel.setText(rcvdLevel);
                inputSector.setText(rcvdSector);

                // Uses the level text just received, so the multi-picker opens with the stored
                // levels checked.
                asignaNiveles(rcvdLevel);

                // The list is rebuilt on each profile load, while `dataDatos` only gains entries.
                datosList = new LinkedList<>();
                List<Map<String, Object>> profileList = (List<Map<String, Object>>) jResponse.get("profile_list");
                for (Map<String, Object> c : profileList) {
                    String name = (String) c.get("list_description");
                    // Numeric ids arrive as Double, so they are cast and truncated. A JSON 12
                    // parses as 12.0, becomes 12 as an int, and "12" as a string.
                    int fid = ((Double)c.get("id")).intValue();
                    String idL =String.valueOf(fid);
                    DatoAux un = new DatoAux(idL,name);
                    datosList.add(un);
                    dataDatos.put(fid,name);
                    // Shows the description of the stored current list, if it is among the user's
                    // lists. Otherwise the label keeps its previous text.
                    if ( id_listaActual.contentEquals(idL)) {
                        labelListaContenido.setText(name);
                    }
                }

            } else if (operacion.contentEquals("VERCLI") ) {
                jResponse = (Map<String, Object>) response.get("response");
                String rcvdName = jResponse.get("client_name").toString();
                String rcvdEmail = jResponse.get("client_mail").toString();
                String rcvdPhone = jResponse.get("client_phone").toString();
                String rcvdCity = jResponse.get("client_city").toString();
                String rcvdEscuela = jResponse.get("client_school").toString();
                inputName.setText(rcvdName);
                inputEmail.setText(rcvdEmail);
                inputPhone.setText(rcvdPhone);
                inputCity.setText(rcvdCity);
                inputSchool.setText(rcvdEscuela);
            } else if ( operacion.contentEquals("ALTAPERFIL")) {
                // Registration replies carry the new id at the top level, not under "response".
                int fid = ((Double) response.get("id")).intValue();
                id_user = String.valueOf(fid);
                // Stores the new user id with an empty list id, so no list is selected yet.
                UserData.saveData(getActivity(), id_user, "");
                // Back to view mode, but no fetch is made here: the fields keep the values the
                // user typed.
                operacion = "VERPERFIL";
                validaOperacion();
            } else if ( operacion.contentEquals("EDITARPERFIL")) {
                jResponse = (Map<String, Object>) response.get("response");
                operacion = "VERPERFIL";
                validaOperacion();
            } else if ( operacion.contentEquals("ALTACLI")) {
                // The new client id is kept so that a later edit of this client can PUT to its
                // update URL.
                int fid = ((Double) response.get("id")).intValue();
                id_cliente = String.valueOf(fid);
                operacion = "VERCLI";
                validaOperacion();
            } else if ( operacion.contentEquals("EDITARCLI")) {
                jResponse = (Map<String, Object>) response.get("response");
                operacion = "VERCLI";
                validaOperacion();
            }
        }

    }

    /**
     * Starts by hiding the list row. Only VERPERFIL shows it again, so every other mode ends with
     * it hidden. Each case sets only some views, and anything it does not set keeps its state from
     * an earlier mode or from the layout. For example, ALTAPERFIL and ALTACLI change neither
     * enabled state nor the save button.
     */
    void validaOperacion() {
        labelListaContenido.setVisibility(View.INVISIBLE);
        labelLista.setVisibility(View.INVISIBLE);
        linerListacontenido.setVisibility(View.INVISIBLE);

        switch (operacion) {
            case "VERCLI":
                mainActivity.configTitle("Cliente", getResources().getColor(R.color.menu_texto),false,true, false);
                // GONE instead of INVISIBLE removes the profile-only fields from the layout for
                // client modes, while profile modes use INVISIBLE on the school field, which keeps
                // its space.
                inputSector.setVisibility(View.GONE);
                inputLevel.setVisibility(View.GONE);
                inputName.setEnabled(false);
                inputEmail.setEnabled(false);
                inputPhone.setEnabled(false);
                inputCity.setEnabled(false);
                inputSchool.setEnabled(false);
                buttonSave.setVisibility(View.INVISIBLE);
                buttonClient.setVisibility(View.INVISIBLE);
                buttonList.setVisibility(View.VISIBLE);
                buttonEdit.setVisibility(View.VISIBLE);
                break;
            case "EDITARCLI":
                mainActivity.configTitle("Editar Cliente", getResources().getColor(R.color.menu_texto),false, true, false);
                inputSector.setVisibility(View.GONE);
                inputLevel.setVisibility(View.GONE);
                inputName.setEnabled(true);
                inputEmail.setEnabled(true);
                inputPhone.setEnabled(true);
                inputCity.setEnabled(true);
                inputSchool.setEnabled(true);
                buttonList.setVisibility(View.INVISIBLE);
                buttonClient.setVisibility(View.INVISIBLE);
                buttonSave.setVisibility(View.VISIBLE);
                buttonEdit.setVisibility(View.INVISIBLE);
                break;
            case "ALTAPERFIL":
                mainActivity.configTitle("Registro Perfil", getResources().getColor(R.color.menu_texto),false,  true, false);
                inputSchool.setVisibility(View.INVISIBLE);
                buttonList.setVisibility(View.INVISIBLE);
                buttonClient.setVisibility(View.INVISIBLE);
                buttonEdit.setVisibility(View.INVISIBLE);
                break;
            case "EDITARPERFIL":
                mainActivity.configTitle("Editar Perfil", getResources().getColor(R.color.menu_texto),false,  true, false);
                inputSchool.setVisibility(View.INVISIBLE);
                inputName.setEnabled(true);
                inputEmail.setEnabled(true);
                inputPhone.setEnabled(true);
                inputCity.setEnabled(true);
                inputSchool.setEnabled(true);
                inputLevel.setEnabled(true);
                inputSector.setEnabled(true);
                buttonList.setVisibility(View.INVISIBLE);
                buttonClient.setVisibility(View.INVISIBLE);
                buttonSave.setVisibility(View.VISIBLE);
                buttonEdit.setVisibility(View.INVISIBLE);
                break;
            case "ALTACLI":
                mainActivity.configTitle("Registro Cliente", getResources().getColor(R.color.menu_texto),false,  true, false);
                inputSector.setVisibility(View.GONE);
                inputLevel.setVisibility(View.GONE);
                buttonList.setVisibility(View.INVISIBLE);
                buttonClient.setVisibility(View.INVISIBLE);
                buttonEdit.setVisibility(View.INVISIBLE);
                break;
            case "VERPERFIL":
                mainActivity.configTitle("Perfil", getResources().getColor(R.color.menu_texto),false,true, false);
                inputSchool.setVisibility(View.INVISIBLE);
                inputName.setEnabled(false);
                inputEmail.setEnabled(false);
                inputPhone.setEnabled(false);
                inputCity.setEnabled(false);
                inputSchool.setEnabled(false);
                inputLevel.setEnabled(false);
                inputSector.setEnabled(false);
                buttonList.setVisibility(View.VISIBLE);
                buttonClient.setVisibility(View.VISIBLE);
                buttonEdit.setVisibility(View.VISIBLE);
                buttonSave.setVisibility(View.INVISIBLE);
                linerListacontenido.setVisibility(View.VISIBLE);
                labelListaContenido.setVisibility(View.VISIBLE);
                labelLista.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The setters are meant to be called before the fragment is shown, because `onCreateView` and
     * `onResume` read these values.
     */
    public void setId_user(String id_user) {
        this.id_user = id_user;
    }

    public void setId_cliente(String id_cliente) {
        this.id_cliente = id_cliente;
    }

    public void setOperacion(String operacion) {
        this.operacion = operacion;
    }

    public void setOrigen(String origen) {
        this.origen = origen;
    }

    public void seleccionaDato() {
        // Options come from `dataDatos`, so the picker only offers lists loaded by an earlier
        // profile reply. Before that it is built from whatever the static map holds.
        PickerDataModel pickerDataModel = new PickerDataModel(dataDatos);
        PickerDialog pickerDialog = PickerDialog.newInstance("Selecciona una lista:",seleccionado,pickerDataModel.getDataNames(),pickerDataModel.getDataIds());
        pickerDialog.setDialogResultListener(this);
        pickerDialog.show(getChildFragmentManager(), "");
    }

    public  void  seleccionaSector() {
        PickerDataModel pickerDataModel = new PickerDataModel(dataSector);
        opcionSector = true;
        // Always preselects position 0, whatever sector is already shown.
        PickerDialog pickerDialog = PickerDialog.newInstance("Selecciona una opción:",0,pickerDataModel.getDataNames(),pickerDataModel.getDataIds());
        pickerDialog.setDialogResultListener(this);
        pickerDialog.show(getChildFragmentManager(), "");
    }

    public  void  seleccionaNivel() {
        // Passes `dataNiveles` itself, and `onPickerMultiDialogResult` replaces it with the list
        // the dialog returns.
        PickerMultiDialog pickerDialog = PickerMultiDialog.newInstance("Selecciona una o varias opciones:",dataNiveles);
        pickerDialog.setDialogResultListener(this);
        pickerDialog.show(getChildFragmentManager(), "");
    }


    /**
     * `result` is used as a map key, so it is the picked id and not a list position. For example,
     * with `opcionSector` set, a result of 2 shows "Público". Without it, a result of 7 that
     * differs from `seleccionado` stores "7" as the current list id and shows the description of
     * list 7.
     */
    @Override
    public void onPickerDialogResult(int key, int result) {
        if (opcionSector ) {
            opcionSector = false;
            inputSector.setText(dataSector.get(result));
        } else {
            if ( result != seleccionado ) {
                String resultado = String.valueOf(result);
                seleccionado = result;
                id_listaActual = resultado;
                Log.i("Resultado",resultado);
                // The new current list is persisted at once, with no request to the server.
                UserData.saveData(getContext(), id_user,id_listaActual);

                labelListaContenido.setText(dataDatos.get(result));
                Log.i("Resultado salvado", UserData.getLista());
            }
        }
    }

    @Override
    public void onPickerMultiDialogResult(ArrayList<Filtro> result) {
        // Keeps the returned flags, so the next time the picker opens it shows the same selection.
        dataNiveles = result;
        String seleccion = "";
        // Joins the checked titles in list order with commas and no spaces. For example,
        // Preescolar and Bachillerato checked gives "Preescolar,Bachillerato", and none checked
        // gives an empty string. This is the format that save sends as `profile_level` and that
        // `asignaNiveles` parses back.
        for ( Filtro data : result) {
            if ( data.getCheck().contentEquals("SI")) {
                if ( seleccion.contentEquals("")) {
                    seleccion = data.getTitulo();
                } else {
                    seleccion += ","+data.getTitulo();
                }
            }
        }
        inputLevel.setText(seleccion);
    }
}
