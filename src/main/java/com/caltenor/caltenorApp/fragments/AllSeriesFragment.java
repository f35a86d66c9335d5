/*
 * Shows a grid of series fetched from a multi-filter request and lets the user add a series to one
 * of their lists. The column count is chosen from the device type and orientation. Filters arrive
 * through the setters or the filter dialog, and extraeCadena turns the checked ones into a query
 * string. To add a series, the stored list id is used when there is one; otherwise the profile's
 * lists are fetched, the user picks one, and the pick is saved to UserData before the element is
 * posted. onResponse tells the three kinds of reply apart with the descargaListas and
 * agregaRegistro flags, and the fetched series survive recreation through a retained instance and
 * saved state.
 */
package com.caltenor.caltenorApp.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindColor;

import com.caltenor.caltenorApp.R;
import com.caltenor.caltenorApp.activities.MainActivity;
import com.caltenor.caltenorApp.adapters.AllSeriesAdapter;
import com.caltenor.caltenorApp.filtro.pickerFiltro;
import com.caltenor.caltenorApp.filtro.pickerFiltroResultListener;
import com.caltenor.caltenorApp.misc.Filtro;
import com.caltenor.caltenorApp.misc.PickerDataModel;
import com.caltenor.caltenorApp.misc.PickerDialog;
import com.caltenor.caltenorApp.misc.PickerDialogResultListener;
import com.caltenor.caltenorApp.misc.Serie;
import com.caltenor.caltenorApp.misc.UserData;
import com.caltenor.caltenorApp.misc.UtilFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AllSeriesFragment extends HttpRequestFragment implements PickerDialogResultListener, pickerFiltroResultListener{

    //KEYS
    public static final String KEY_TITLE = "TITLE_KEY";
    public static final String KEY_COLOR = "COLOR_KEY";
    public static final String KEY_DATOS = "1";


    private String title, datos;
    private int color;
    public static  String TAG = "AllSeriesFragment";

    @BindColor(R.color.gris_oscuro) public int gris;

    //Recycler View object
    RecyclerView recyclerView;

    //Layout Manager Object
    RecyclerView.LayoutManager recyclerViewLayoutManager;

    //Adapter Object
    RecyclerView.Adapter recyclerView_Adapter;

    //Other objects
    private MainActivity mainActivity;

    /**
     * Fetched series; restored from saved state or rebuilt from each series reply.
     */
    private LinkedList<Serie> seriesList;
    /**
     * Makes only the first onStart load or attach series; later starts leave the grid as it is.
     */
    private boolean firstTime = true;
    /**
     * Filter groups keyed by name; extraeCadena reads the "NIVELES" group first and requires it to
     * be present.
     */
    private  HashMap<String, List<Filtro>>  allFiltros= new HashMap<>();

    private ArrayList<Filtro> gradosFiltros,nivelesFiltros,seriesFiltros, materiasFiltros,gradosFiltrosOri,seriesFiltrosOri;

    /**
     * Static, so it is shared by every instance; each profile reply replaces its entries.
     */
    private static final Map<Integer, String> dataDatos = new LinkedHashMap<>();

    /**
     * cadenaSerie is the same query without SERIES filters and is handed to the adapter; auxSerie
     * holds the id of the series waiting to be added.
     */
    String cadenaSerie="",auxSerie="";
    /**
     * An empty id_listaActual means no list has been chosen yet, so adding a series first asks for
     * one.
     */
    String id_listaActual="",id_user="";
    /**
     * Flags marking which request the next reply answers; they are checked before the default
     * series branch.
     */
    Boolean descargaListas=false, agregaRegistro=false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_all_series, container, false);
        this.recyclerView = v.findViewById(R.id.allseries_recycler_view);
        final ImageView  buttonFiltro=v.findViewById(R.id.boton_allseries_filtro);
        //DisplayMetrics object to get screen size
        DisplayMetrics displayMetrics = new DisplayMetrics();
        //Grabs display metrics (size)
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        //Span count is amount of columns in grid
        int spanCount;
        // Tablets get 4 columns in landscape and 3 in portrait, phones 2 in portrait and 3 in
        // landscape; a square screen counts as landscape on both.
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);

        //If tablet
        if(isTablet){
            //Landscape vs Portrait
            if(displayMetrics.widthPixels>=displayMetrics.heightPixels){
                //Landscape
                spanCount = 4;
            } else {
                //Portrait
                spanCount = 3;
            };
            //Case for phone
        } else {
            if(displayMetrics.widthPixels<displayMetrics.heightPixels){
                //Portrait
                spanCount = 2;
            } else {
                //Landscape
                spanCount = 3;
            };
        }
        mainActivity = (MainActivity) getActivity();

        //Set on GridLayoutManger
        this.recyclerViewLayoutManager = new GridLayoutManager(getActivity(), spanCount);

        //Assignment of set recycler view properties
        this.recyclerView.setLayoutManager(this.recyclerViewLayoutManager);

        this.title = "";
        // Empty title and dark gray colour are passed to the toolbar in onResume and to every
        // adapter built here.
        this.color = this.gris;

        // Keeps this object and its fields, such as seriesList and firstTime, across configuration
        // changes instead of building a new fragment.
        setRetainInstance(true);

        // The key matches the one written in onSaveInstanceState.
        if (savedInstanceState!=null) {
            this.seriesList = (LinkedList<Serie>) savedInstanceState.getSerializable("seriesList");
        }
    // The stored list and user ids are read on each view creation; a pick in the list dialog
    // updates both the field and UserData.
    id_listaActual= UserData.getLista();
        id_user= UserData.getId();

     buttonFiltro.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          abreFiltro();
      }
  });

        return v;
    }

public void abreFiltro(){

    // The dialog receives the current filter groups and lists, including the unfiltered series and
    // grade lists; its result comes back through onPickerFiltroResult.
    pickerFiltro resultDialogFragment = pickerFiltro.newInstance("Selecciona una lista:", 0,this.allFiltros,this.nivelesFiltros,this.seriesFiltros,this.materiasFiltros,this.gradosFiltros,this.seriesFiltrosOri,this.gradosFiltrosOri,0);


    resultDialogFragment.setDialogResultListener(this);
    resultDialogFragment.show(getChildFragmentManager(), "");

}

    @Override
    public void onResume() {
        super.onResume();

        //Set title
        ((MainActivity)getActivity()).configTitle(title, color,false,true,false);


    }

    @Override
    public void onStart(){
        super.onStart();

        UserData.getId();


        if(this.firstTime){

            // With a restored list the adapter is built at once without a request; otherwise the
            // series are fetched.
            if (this.seriesList == null) {
                descargarSeries();


            }else {
                this.recyclerView_Adapter = new AllSeriesAdapter(getActivity(), seriesList, this.color, this.datos, this.title, this,this.cadenaSerie);
                this.recyclerView.setAdapter(this.recyclerView_Adapter);
            }
        }

        this.firstTime = false;
    }

    @Override
    public void onResponse(Map<String, Object> response) {
        if (getActivity() != null) {
            // Reply to the profile request made by agregaElemento: the user's lists.
            if(descargaListas){
                descargaListas=false;
                Map<String, Object> myresponse = (Map<String, Object>) response.get("response");
                List<Map<String, Object>> profileListListas = (List<Map<String, Object>>) myresponse.get("profile_list");
                dataDatos.clear();

                for (Map<String, Object> serie : profileListListas) {
                    String  descripcion = (String) serie.get("list_description");
                    // Ids arrive as Double; for example 4.0 becomes the key 4.
                    Double iddParcial=(Double)serie.get("id");

                    dataDatos.put(iddParcial.intValue(), descripcion);

                }
                // With no lists there is nothing to add to, so the user is pointed to the account
                // screen instead.
                if(dataDatos.size()==0){
                    UtilFunctions.showAlert(getActivity(),"Aviso","No hay listas registradas. Ir a mi Mi cuenta","Aceptar");
                }
                else {
                    seleccionaDato();
                }

            }
            else if(agregaRegistro){
               agregaRegistro=false;
                UtilFunctions.showAlert(getActivity(),"Aviso","Contenido Agregado","Aceptar");
            }else{
            this.seriesList = new LinkedList<>();

            // Any other reply is taken as the series list, so the flags must be clear when a
            // series request is made.
            for (Map<String, Object> serie : (List<Map<String,Object>>)response.get("response")) {
                String name = (String) serie.get("set_name");
                String  image = (String) serie.get("set_image");
                Double idParcial = (Double) serie.get("id");
                String id=String.valueOf(idParcial.intValue());
                Serie mySerie = new Serie(id, name, image);
                this.seriesList.add(mySerie);
            }
            // Built after extraeCadena has refreshed cadenaSerie, so the adapter gets the filters
            // that produced this reply.
            this.recyclerView_Adapter = new AllSeriesAdapter(getActivity(), this.seriesList, this.color, this.datos, this.title, this,this.cadenaSerie);
                this.recyclerView_Adapter.notifyDataSetChanged();
                this.recyclerView.setAdapter(this.recyclerView_Adapter);

                // Hides the loader shown by descargarSeries.
                mainActivity.hideLoader();

            }
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only a fetched list is saved; without one, the next onStart fetches it again.
        if (this.seriesList!=null) {
            outState.putSerializable("seriesList", this.seriesList);
        }
    }
/**
 * Remembers the series to add; without a chosen list, the user's lists are fetched and the picker
 * opens from the reply, and with no user id there is nothing to fetch.
 */
public void agregaElemento(String serie ){
        this.auxSerie=serie;

    if("".equals(id_listaActual)){
if(id_user.contentEquals("")){
    UtilFunctions.showAlert(getActivity(),"Aviso","No hay listas registradas. Ir a mi Mi cuenta","Aceptar");
}
else {   descargaListas = true;
    makeGetHttpRequest("https://catalog-api.example/api/v1/profile=" + id_user, new HashMap<>());
}
    }
    else{

        agregaRegistroLista();
    }


}

    /**
     * The picker opens with 0 selected, which onPickerDialogResult treats as no choice.
     */
    public void seleccionaDato(){
        // Showing dialog
        PickerDataModel dataModel = new PickerDataModel(this.dataDatos);
        PickerDialog resultDialogFragment = PickerDialog.newInstance("Selecciona una lista:", 0, dataModel.getDataNames(), dataModel.getDataIds());
        resultDialogFragment.setDialogResultListener(this);
        resultDialogFragment.show(getChildFragmentManager(), "");
    }

    @Override
    public void onPickerDialogResult(int dialogIndex, int result) {
        // A result of 0 means no list was picked, so nothing is posted.
        if(result!=0){

        String resultKey = String.valueOf(result);
                id_listaActual=resultKey;
        Log.i("Resultado",resultKey);
        // Saving the pick means later additions skip the picker and go straight to the post.
        UserData.saveData(getContext(),id_user,id_listaActual );
        Log.i("Resultado salvado",UserData.getLista());

        agregaRegistroLista();
    }
else{
             UtilFunctions.showAlert(getActivity(),"Aviso","Debe seleccionar una lista","Aceptar");
        }
    }

/**
 * Posts the series held in auxSerie to the current list with an empty book id; the flag makes the
 * reply show a confirmation instead of being parsed as series.
 */
public void agregaRegistroLista(){
    Map<String, String> map = new HashMap<>();
    map.put("element_list_id",id_listaActual);
    map.put("element_book_id","");
    map.put("element_set_id",auxSerie);
    agregaRegistro=true;
    makePostHttpRequest("http://catalog-api.example/api/v1/element/add",map);

}

    public void setAllFiltros(HashMap<String, List<Filtro>> allFiltros) {
        this.allFiltros = allFiltros;
    }

    public void setNivelesFiltros(ArrayList<Filtro> nivelesFiltros) {
        this.nivelesFiltros = nivelesFiltros;
    }

    public void setSeriesFiltros(ArrayList<Filtro> seriesFiltros) {
        this.seriesFiltros = seriesFiltros;
    }

    public void setMateriasFiltros(ArrayList<Filtro> materiasFiltros) {
        this.materiasFiltros = materiasFiltros;
    }

    public void setGradosFiltros(ArrayList<Filtro> gradosFiltros) {
        this.gradosFiltros = gradosFiltros;
    }

    public void setSeriesFiltrosOri(ArrayList<Filtro> seriesFiltrosOri) {
        this.seriesFiltrosOri = seriesFiltrosOri;
    }

    public void setGradosFiltrosOri(ArrayList<Filtro> gradosFiltrosOri) {
        this.gradosFiltrosOri = gradosFiltrosOri;
    }

    @Override
    public void onPickerFiltroResult(HashMap<String, List<Filtro>> mapa) {
        Log.i("REgreso","A");
        // Replaces all filter groups with the dialog result and reloads the grid with the new
        // query.
        this.allFiltros= mapa;
        this.descargarSeries();
    }


    /**
     * Splits spacing across the columns so each item gets the same total inset. With 3 columns,
     * spacing 30 and edges included, the left and right insets are 30 and 10 for column 0, 20 and
     * 20 for column 1, and 10 and 30 for column 2, leaving 30 between neighbours.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the same case gives 0 and 20, 10 and 10, and 20 and 0, so the
                // outer sides get no space.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
    /**
     * Builds the filter query from checked ("SI") filters, "NIVELES" first and then the other
     * groups in HashMap order. Checked filters that follow one another with the same tipo share
     * one bracket. For example levels 1 and 2 and then subject 5 give "level=[1,2]&subject=[5]".
     * Nothing checked gives an empty string. cadenaSerie gets the same segments except SERIES
     * ones, so "set=[3]" followed by "level=[1]" leaves it as "level=[1]".
     */
    String extraeCadena(){
        cadenaSerie="";
    String tipo="";
        String cadena="";

        for(Filtro fi: allFiltros.get("NIVELES")){
            if(fi.getCheck().contentEquals("SI")){

                // tipo carries over from one group to the next, so a group whose first checked
                // filter has the previous tipo adds to the open bracket.
                if(fi.getTipo().contentEquals(tipo)){
                   cadena+=","+fi.getId();
                    if(!fi.getTipo().contentEquals("SERIES")) {
                        cadenaSerie += "," + fi.getId();
                    }
                }


                else{
                    if(tipo.contentEquals("")){
                       cadena+=changeTipo(fi.getTipo())+"=["+fi.getId();
                        if(!fi.getTipo().contentEquals("SERIES")) {
                            cadenaSerie += changeTipo(fi.getTipo()) + "=[" + fi.getId();
                        }
                    }
                    else{
                        cadena+="]&"+changeTipo(fi.getTipo())+"=["+fi.getId();
                        if(!fi.getTipo().contentEquals("SERIES")) {
                            // The isEmpty check stops a leading "]&" when every earlier segment
                            // was a SERIES one.
                            cadenaSerie += (cadenaSerie.isEmpty() ? "" : "]&") + changeTipo(fi.getTipo()) + "=[" + fi.getId();
                        }
                    }
                    tipo=fi.getTipo();

                }
            }
        }

        Iterator<String> it = allFiltros.keySet().iterator();


        while (it.hasNext()) {
            String elemento=it.next();
            if(!elemento.contentEquals("NIVELES")){

                for(Filtro fi: allFiltros.get(elemento)){
                    if(fi.getCheck().contentEquals("SI")){

                        if(fi.getTipo().contentEquals(tipo)){
                           cadena+=","+fi.getId();
                            if(!fi.getTipo().contentEquals("SERIES")) {
                                cadenaSerie += "," + fi.getId();
                            }
                        }


                        else{
                            if(tipo.contentEquals("")){
                               cadena+=changeTipo(fi.getTipo())+"=["+fi.getId();
                                if(!fi.getTipo().contentEquals("SERIES")) {
                                    cadenaSerie += changeTipo(fi.getTipo()) + "=[" + fi.getId();
                                }
                            }
                            else{

                                    cadena+="]&"+changeTipo(fi.getTipo())+"=["+fi.getId();
                                    if(!fi.getTipo().contentEquals("SERIES")) {
                                        cadenaSerie += (cadenaSerie.isEmpty() ? "" : "]&") + changeTipo(fi.getTipo()) + "=[" + fi.getId();
                                    }

                            }
                            tipo=fi.getTipo();

                        }
                    }
                }

            }

        }
        // Closes the last open bracket only when some filter was written.
        if(!cadena.contentEquals("")){
            cadena+="]";
        }
        if(!cadenaSerie.contentEquals("")){
            cadenaSerie+="]";
        }
        Log.i("cadena:",cadena);
        Log.i("cadena Serie:",cadenaSerie);
        return cadena;
    }

    /**
     * The loader stays up until the series reply hides it in onResponse.
     */
    void descargarSeries(){
        mainActivity.showLoader();
        String cadena= extraeCadena();

        Log.i("Cadena obtenida",cadena);
        makeGetHttpRequest("http://catalog-api.example/api/v1/set/multifilter/?"+cadena,new HashMap<>());

    }

   /**
    * Maps a filter tipo to its query parameter name; any other tipo gives "", which leaves a bare
    * "=[id" segment in the query.
    */
   String changeTipo(String tipoCh){
        switch(tipoCh) {
            case "SERIES":
                return "set";

            case "NIVEL":
                return "level";

            case "MATERIAS":
                return "subject";

            case "GRADOS":
                return "grade";

            default:
                return "";
        }
    }
}
