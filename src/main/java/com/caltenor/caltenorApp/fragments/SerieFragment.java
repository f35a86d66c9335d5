/*
 * Shows one book's detail screen and lets the user add that book to one of their lists. onStart
 * fetches the book once by the id given to setRecurso, and onResponse fills the title, ISBN,
 * descriptions, cover, index button and a component list hosted in a child fragment. The add
 * button either posts straight to the add endpoint, when a list id is already stored, or first
 * fetches the user's profile, shows its lists in a picker, saves the pick and then posts. The
 * descargaListas and agregaRegistro flags tell onResponse which of these replies it is handling.
 */
package com.caltenor.caltenorApp.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindColor;

import com.caltenor.caltenorApp.R;
import com.caltenor.caltenorApp.activities.MainActivity;
import com.caltenor.caltenorApp.adapters.ComponentesAdapter;
import com.caltenor.caltenorApp.misc.PickerDataModel;
import com.caltenor.caltenorApp.misc.PickerDialog;
import com.caltenor.caltenorApp.misc.PickerDialogResultListener;
import com.caltenor.caltenorApp.misc.Serie;
import com.caltenor.caltenorApp.misc.UserData;
import com.caltenor.caltenorApp.misc.UtilFunctions;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SerieFragment extends HttpRequestFragment implements PickerDialogResultListener {
    public final static String KEY_COLOR = "COLOR_KEY";
    public static String TAG = "SerieFragment";

    /**
     * Filled by SerieFragment_ViewBinding from the category_1 color resource.
     */
    @BindColor(R.color.category_1) public int category1;

    FrameLayout frameComponente;

    FrameLayout botonIndex;


    FrameLayout frameISBN;

    FrameLayout botonAdd;
    ImageView imagePortada;
    TextView descripcionCorta;
    TextView titulo;
    TextView isbn;
    TextView descripcion;
    FrameLayout frameDescripcion;
    LinearLayout linearComponentes;

    /**
     * Set before the profile request and cleared when its reply is handled, so onResponse reads
     * that reply as the user's lists.
     */
    Boolean descargaListas = false;
    /**
     * Set just before the add POST and cleared when its reply arrives, so that reply shows the
     * confirmation alert.
     */
    Boolean agregaRegistro = false;

    private int color_c;

    RecyclerView recyclerView;
    RecyclerView.Adapter recyclerView_Adapter;
    RecyclerView.LayoutManager recyclerViewLayoutManager;

    private int color;
    /**
     * portadasList holds one Serie per index entry for IndicesFragment; componentesList holds
     * section headers and component rows for ComponentesAdapter.
     */
    private LinkedList<Serie> portadasList, componentesList;
    private MainActivity mainActivity;
    private Boolean firtsTime2 = true;
    private ArrayList<String> portadasImages;
    ComponentesAdapter componentesAdapter;
    private boolean firstTime = true;
    /**
     * Empty until read from UserData in onCreateView; an empty list id means no list has been
     * chosen, and an empty user id blocks adding altogether.
     */
    String id_listaActual = "", id_user = "";
    /**
     * Static, so it is shared by every instance; each profile reply replaces its entries.
     */
    private static final Map<Integer, String> dataDatos = new LinkedHashMap<Integer, String>();

    /**
     * recurso is the book id used in both the fetch and the add request; it keeps its default
     * until setRecurso is called.
     */
    private String recurso = "1",nivel="1", urlServer = "https://catalog-api.example";
    /**
     * Level id from the book reply, handed to ComponentesAdapter.
     */
    int level = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_serie, container, false);

        titulo = view.findViewById(R.id.libro_titulo);
        descripcion = view.findViewById(R.id.libro_descripcion);
        descripcionCorta = view.findViewById(R.id.libro_desccorta);
        isbn = view.findViewById(R.id.libro_isbn);

        frameComponente = view.findViewById(R.id.detalle_frame_componentes);
        linearComponentes = view.findViewById(R.id.detalle_componentes);
        frameDescripcion = view.findViewById(R.id.libro_frame_descripcion);

        botonAdd = view.findViewById(R.id.libro_boton_agregar);
        botonIndex  = view.findViewById(R.id.libro_boton_index);


        imagePortada = view.findViewById(R.id.libro_portada);



        botonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding may need two network round trips; see addBook.
                addBook();
            }
        });
        botonIndex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The index screen is handed portadasList, which onResponse fills; when the reply
                // has no index entries this button is hidden.
                IndicesFragment fragment = new IndicesFragment();
                fragment.setIndicesList(portadasList);
                mainActivity.addFragment(fragment);

            }
        });

        Log.d("id_libro",recurso);


        // The stored list and user ids are read once here; a list picked later updates
        // id_listaActual directly.
        id_listaActual = UserData.getLista();
        id_user = UserData.getId();

        mainActivity = (MainActivity) getActivity();



        // Keeps this fragment instance, with its fields and firstTime flag, across configuration
        // changes.
        setRetainInstance(true);


        portadasList = new LinkedList<Serie>();
        componentesList = new LinkedList<Serie>();

        return view;
    }

    /**
     * Three outcomes: no stored list and no user shows an alert; no stored list but a user fetches
     * the profile with descargaListas set, continuing in onResponse; a stored list posts the add
     * at once.
     */
    public void addBook(){


        if ("".equals(id_listaActual)){
            if (id_user.contentEquals("")){
                UtilFunctions.showAlert(getActivity(),"Aviso","No hay listas registradas. Ir a mi Mi cuenta","Aceptar");

            }else{
                descargaListas = true;
                makeGetHttpRequest(urlServer + "/api/v1/profile="+id_user,new HashMap<>());
            }
         }else{
            agregaRegistroLista();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Must be called before onStart, which builds the book request from recurso.
     */
    public void setRecurso(String id_recurso){
        this.recurso = id_recurso;

    }

    public void setNivel(String id_nivel){
        this.nivel = id_nivel;

    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setColor_c(int color) {
        this.color_c = color;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The book is requested only on the first start; later starts keep what is already shown.
        if (firstTime){
            makeGetHttpRequest(urlServer + "/api/v1/book=" + recurso, new HashMap<>());
        }
        firstTime = false;
    }

    @Override
    public void onResponse(Map<String, Object> response) {
        if (getActivity() == null)
            return;

        String livro_title = "", livro_subtitle = "", livro_descfull = "", livro_isbn = "", cover = "";
        String element_icon;
        String componente_titulo, componente_icon;


        // The flags are checked in this order and cleared on use; the book reply, the only one
        // with a book_title, is read as the book whichever flag is set.
        Map<String, Object> respuesta = (Map<String, Object>) response.get("response");
        boolean esLibro = respuesta != null && respuesta.containsKey("book_title");
        if (descargaListas && !esLibro){
            descargaListas = false;

                Map<String, Object> dataM = (Map<String, Object>) response.get("response");
                // Each list entry gives its numeric id, arriving as a Double, and its description;
                // the LinkedHashMap keeps them in reply order.
                List<Map<String, Object>> listas = (List<Map<String, Object>>) dataM.get("profile_list");
                dataDatos.clear();

                for (Map<String, Object> lista : listas) {

                    String descripcion = (String) lista.get("list_description");

                    int idLista = ((Double) lista.get("id")).intValue();
                    dataDatos.put(idLista,descripcion);

                }
            // An empty profile_list ends with the same alert as having no user.
            if (dataDatos.size() == 0){
                UtilFunctions.showAlert(getActivity(),"Aviso","No hay listas registradas. Ir a mi Mi cuenta","Aceptar");
            }else {
                seleccionaDato();
            }

        }else if (agregaRegistro && !esLibro){
            // Any non-book reply while this flag is set is taken as a successful add; its content
            // is not read.
            agregaRegistro = false;
            UtilFunctions.showAlert(getActivity(),"Aviso","Contenido Agregado","Aceptar");

        }else{


            Map<String, Object> dataM = (Map<String, Object>) response.get("response");


                // Each of these keys must be present, since toString is called on the value
                // directly.
                livro_descfull = dataM.get("book_long_description").toString();
                livro_subtitle = dataM.get("book_short_description").toString();
                livro_title = dataM.get("book_title").toString();
                dataM.get("book_component").toString();
                livro_isbn = dataM.get("book_isbn").toString();
                // Numbers in the reply arrive as Double and are cast before narrowing to int.
                level = ((Double) dataM.get("book_level_id")).intValue();
                cover = dataM.get("book_cover").toString();


                List<Map<String, Object>> indices = (List<Map<String, Object>>) dataM.get("book_index");

                // Each index entry becomes a Serie with an empty title and its cover, keyed by its
                // integer id as a string.
                for (Map<String, Object> indice : indices) {

                    element_icon = (String) indice.get("index_cover");

                    String id_s = String.valueOf(((Double) indice.get("id")).intValue());

                    Serie serie = new Serie(id_s,"",element_icon);
                    portadasList.add(serie);
                }

                List<Map<String, Object>> practicas = (List<Map<String, Object>>) dataM.get("book_student");
                Boolean primero = true;

                // A header row with id 1 is added before the first student item only, so an empty
                // book_student list adds no header; item rows use id 0. Example: two student and
                // one teacher items give five rows: header 1, item, item, header 2, item.
                for (Map<String, Object> practica : practicas) {
                    if (primero){
                        Serie componente = new Serie("1","Para el alumno","");

                        componentesList.add(componente);
                        primero = false;
                    }

                    componente_titulo = (String) practica.get("description");
                    componente_icon = (String) practica.get("icon");
                    if (componente_icon == null){
                        componente_icon = "";
                    }
                    Serie componente = new Serie("0",componente_titulo,componente_icon);

                    componentesList.add(componente);
                }

                practicas = (List<Map<String, Object>>) dataM.get("book_teacher");
                primero=true;
                for (Map<String, Object> practica : practicas) {


                    if (primero){
                        Serie componente = new Serie("2","Para el docente","");

                        componentesList.add(componente);
                        primero = false;
                    }

                    componente_titulo = (String) practica.get("description");

                    componente_icon = (String) practica.get("icon");
                    if (componente_icon == null){
                        componente_icon = "";
                    }
                    Serie componente = new Serie("0",componente_titulo,componente_icon);

                    componentesList.add(componente);
                }

                mainActivity.configColorBarra(9);

                // The index button is hidden when the reply has no index entries.
                if (portadasList.size() == 0){
                    botonIndex.setVisibility(View.GONE);
                }
                titulo.setText(livro_title);
                isbn.setText(livro_isbn);
                descripcion.setText(livro_descfull);

                // An empty short description hides its view instead of leaving a blank line.
                if (livro_subtitle.isEmpty()){
                    descripcionCorta.setVisibility(View.GONE);
                }else{
                    descripcionCorta.setText(livro_subtitle);
                }

                Log.i("Ruta Imagen", cover);
            // The placeholder is shown while the cover loads.
            Picasso.with(mainActivity).load(cover).placeholder(R.drawable.banner_placeholder).into(imagePortada);

            Log.d("Tamaño componentes", String.valueOf(componentesList.size()));
            // With no components both the frame and the list are hidden; otherwise the list
            // container is sized to fit every row.
            if (componentesList.size() == 0){
                frameComponente.setVisibility(View.GONE);
                linearComponentes.setVisibility(View.GONE);

            }else{

                // Worked example: density 2.0 and five rows give 30 + 2.0 * 60 * 5 = 630 pixels.
                float scale = getResources().getDisplayMetrics().density;
                ViewGroup.LayoutParams layoutParams = linearComponentes.getLayoutParams();

                Log.d("Convertido ori", String.valueOf(scale));

                // 60dp per component row plus 30px extra
                int auxtamaño = (int) (30+scale * 60 * componentesList.size());


                Log.d("Convertido", String.valueOf(auxtamaño));
                layoutParams.height = auxtamaño;
                Log.d("Tamaño", String.valueOf(layoutParams.height));
                linearComponentes.setLayoutParams(layoutParams);

            }

            // The adapter is built after componentesList is complete and before loadItems, which
            // hands it to the child fragment.
            componentesAdapter = new ComponentesAdapter(componentesList, getActivity(),level);
            loadItems();
            // Scrolls the activity's drawer view back to the top so the new detail starts at its
            // beginning.
            mainActivity.drawer.scrollTo(0, 0);
        }
    }


    /**
     * Adds, not replaces, a ComponentesListFragment in frame_list_componentes; each call adds
     * another child fragment under the same tag.
     */
    private void loadItems() {
        ComponentesListFragment fragment = new ComponentesListFragment();
        fragment.setAdapter(componentesAdapter);
        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.frame_list_componentes, fragment, ComponentesListFragment.TAG)
                .commit();
    }


    /**
     * Builds the picker from the shared dataDatos map, so it must run after a profile reply has
     * filled it; the choice comes back through onPickerDialogResult on this fragment.
     */
    public void seleccionaDato(){

        PickerDataModel pickerDataModel = new PickerDataModel(dataDatos);
        PickerDialog pickerDialog = PickerDialog.newInstance("Selecciona una lista:", 0,
                pickerDataModel.getDataNames(), pickerDataModel.getDataIds());

        pickerDialog.setDialogResultListener(this);
        pickerDialog.show(getChildFragmentManager(), "");
    }

    @Override
    public void onPickerDialogResult(int dialogId, int selectedId) {


        // A selectedId of 0 means nothing was picked and only shows an alert; any other id becomes
        // the current list, is stored with the user id through UserData, and the add request is
        // sent right away.
        if (selectedId != 0){
            id_listaActual  = String.valueOf(selectedId);
            Log.i("Resultado",id_listaActual);
            UserData.saveData(getContext(),id_user,id_listaActual);
            Log.i("Resultado salvado",UserData.getLista());

            agregaRegistroLista();

        }else{

            UtilFunctions.showAlert(getActivity(),"Aviso","Debe seleccionar una lista","Aceptar");
        }

    }


    /**
     * Posts the current list id and this book's id with an empty set id; agregaRegistro is set
     * before the request so its reply is read as the add confirmation.
     */
    public void agregaRegistroLista(){

        Map<String, String> params = new HashMap<>();
        params.put("element_list_id",id_listaActual);
        params.put("element_book_id", recurso);
        params.put("element_set_id", "");

        agregaRegistro = true;
        makePostHttpRequest(urlServer + "/api/v1/element/add", params);
    }


}
