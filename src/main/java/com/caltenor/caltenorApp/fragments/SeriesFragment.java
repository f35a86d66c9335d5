/*
 * Shows a grid of the books in one or more series sets and lets the user add either a whole set or
 * a single book to one of their lists. onStart fetches the sets once, using the set ids from the
 * KEY_DATOS argument, and onResponse turns every set's books into Serie items for a SeriesAdapter
 * and loads the set cover. Adding follows the same path as the book screen: with no stored list
 * the user's profile is fetched, a picker is shown, and the pick is saved before the add POST.
 * onSaveInstanceState keeps the loaded list so a restored fragment can rebuild the grid without a
 * new request.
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

import com.caltenor.caltenorApp.R;
import com.caltenor.caltenorApp.activities.MainActivity;
import com.caltenor.caltenorApp.adapters.SeriesAdapter;
import com.caltenor.caltenorApp.misc.PickerDataModel;
import com.caltenor.caltenorApp.misc.PickerDialog;
import com.caltenor.caltenorApp.misc.PickerDialogResultListener;
import com.caltenor.caltenorApp.misc.Serie;
import com.caltenor.caltenorApp.misc.UserData;
import com.caltenor.caltenorApp.misc.UtilFunctions;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SeriesFragment extends HttpRequestFragment implements PickerDialogResultListener {

    public static String TAG = "SeriesFragment";
    public static final String KEY_TITLE = "TITLE_KEY";
    public static final String KEY_COLOR = "COLOR_KEY";
    /**
     * Argument key for the set id text placed inside set=[...] of the request.
     */
    public static final String KEY_DATOS = "1";
    RecyclerView.Adapter recyclerView_Adapter;
    RecyclerView.LayoutManager recyclerViewLayoutManager;

    ImageView portada;

    private LinkedList<Serie> seriesList;
    ImageView botonAddSerie;
    private boolean firstTime = true;
    private String title;
    /**
     * Extra query text from setCadenaSerie; onStart prefixes it with & when it is not empty.
     */
    private String cadenaSerie = "";
    private String sitioWeb = "https://catalog-api.example";

    RecyclerView recyclerView;

    private MainActivity mainActivity;

    /**
     * Hold what the next add request sends: addSerie fills the set id and clears the book id,
     * agregaElemento does the reverse.
     */
    String auxSerie = "";
    String auxLibro = "";

    Boolean descargaListas = false;
    Boolean agregaRegistro = false;
    String id_listaActual = "", id_user = "";

    /**
     * This static map is separate from SerieFragment's; each profile reply replaces its entries.
     */
    private static final Map<Integer, String> dataDatos = new LinkedHashMap<Integer, String>();


    private int color;
    private String datos;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_series, container, false);
        recyclerView = view.findViewById(R.id.series_recycler_view);
        portada = view.findViewById(R.id.serie_portada);

        botonAddSerie = view.findViewById(R.id.boton_agregarSerie);


        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        // Column count: tablets get 4 in landscape (width at least height) and 3 in portrait;
        // phones get 2 in portrait and 3 in landscape.
        int gridNum=3;
        if(isTablet){
            if(metrics.widthPixels >= metrics.heightPixels) {
                gridNum=4;
            }
        }
        else{
            if(metrics.widthPixels < metrics.heightPixels) {
                gridNum = 2;
            }
        }
        recyclerViewLayoutManager  = new GridLayoutManager(getActivity(), gridNum);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);

        title = "";
        // The arguments must carry KEY_COLOR and KEY_DATOS before the view is created, as both are
        // read here.
        color = getArguments().getInt(KEY_COLOR);


        datos = getArguments().getString(KEY_DATOS);


        setRetainInstance(true);
        // A restored list is used by onStart instead of a new request.
        if (savedInstanceState != null) {
            seriesList = (LinkedList<Serie>) savedInstanceState.getSerializable("seriesList");
        }

        botonAddSerie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSerie();
            }
        });

        id_listaActual = UserData.getLista();
        id_user = UserData.getId();

        mainActivity = (MainActivity) getActivity();

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).configTitle(title, color, false, true, false);
        mainActivity.configColorBarra(0);
    }


    @Override
    public void onStart() {
        super.onStart();
        UserData.getId();

        // Only the first start acts; firstTime is cleared after, so the & prefix on cadenaSerie is
        // added only once.
        if (firstTime) {

            if (seriesList == null) {

                if (!cadenaSerie.contentEquals("")) {

                    cadenaSerie = "&" + cadenaSerie;
                }

                // Example: datos 4,7 and cadenaSerie x=1 give the query set=[4,7]&x=1.
                makeGetHttpRequest(sitioWeb + "/api/v1/set/multifilter/?set=[" + datos + "]" + cadenaSerie, new HashMap<>());


            } else {
                // Restored list path: the grid is rebuilt from saved data with no request.
                recyclerView_Adapter = new SeriesAdapter(getActivity(), seriesList, color, datos, title, this);
                recyclerView.setAdapter(recyclerView_Adapter);
            }
        }
        firstTime = false;
    }

    @Override
    public void onResponse(Map<String, Object> response) {
        if (getActivity() == null)
            return;

        String book_id;
        String set_cover;
        String book_title, book_cover;
        List<Map<String, Object>> serieSets, serieBooks;
        // Only the series reply holds a list under "response", so it is never read as the
        // profile or the add reply, whichever flag is set.
        boolean esSeries = response.get("response") instanceof List;


        if (descargaListas && !esSeries) {
            descargaListas = false;

            // Same handling as the book screen: profile_list fills dataDatos by list id, and an
            // empty list shows the alert instead of the picker.
            Map<String, Object> dataM = (Map<String, Object>) response.get("response");
            List<Map<String, Object>> listas = (List<Map<String, Object>>) dataM.get("profile_list");
            dataDatos.clear();

            for (Map<String, Object> lista : listas) {

                String descripcion = (String) lista.get("list_description");

                int idLista = ((Double) lista.get("id")).intValue();
                dataDatos.put(idLista, descripcion);

            }
            if (dataDatos.size() == 0) {
                UtilFunctions.showAlert(getActivity(), "Aviso", "No hay listas registradas. Ir a mi Mi cuenta", "Aceptar");
            } else {
                seleccionaDato();
            }

        } else if (agregaRegistro && !esSeries) {
            // Any non-series reply while this flag is set counts as a successful add; its content
            // is not read.
            agregaRegistro = false;
            UtilFunctions.showAlert(getActivity(), "Aviso", "Contenido Agregado", "Aceptar");

        } else {


            serieSets = (List<Map<String, Object>>) response.get("response");

            // One list holds the books of every set in the reply; the cover is the last set's.
            seriesList = new LinkedList<Serie>();
            // The adapter is rebuilt after each set, so the last pass shows every book.
            for (Map<String, Object> serieSet : serieSets) {

                set_cover = (String) serieSet.get("set_image");

                serieBooks = (List<Map<String, Object>>) serieSet.get("set_books");
                for (Map<String, Object> serieBook : serieBooks) {

                    book_title = (String) serieBook.get("book_title");

                    int book_id_s = ((Double) serieBook.get("id")).intValue();
                    book_id = String.valueOf(book_id_s);
                    book_cover = (String) serieBook.get("book_cover");


                    // Covers in this reply are paths joined to sitioWeb, unlike the book screen,
                    // which loads book_cover as given.
                    Serie serie = new Serie(book_id, book_title, sitioWeb + book_cover);

                    seriesList.add(serie);
                }
                Picasso.with(mainActivity).load(sitioWeb + set_cover).placeholder(R.drawable.banner_placeholder).into(portada);


                recyclerView_Adapter = new SeriesAdapter(getActivity(), seriesList, color, datos, title, this);
                recyclerView.setAdapter(recyclerView_Adapter);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only a loaded list is saved; before the reply arrives nothing is stored, and a restore
        // will request again.
        if (seriesList != null) {
            outState.putSerializable("seriesList", seriesList);
        }
    }

    /**
     * Targets the whole set: the add request will carry datos as the set id and an empty book id.
     */
    public void addSerie() {
        Log.i("CLICK->>>", "AgregaARRRRR: " + datos);
        auxLibro = "";

        auxSerie = datos;
        if ("".equals(id_listaActual)) {
            if (id_user.contentEquals("")) {
                UtilFunctions.showAlert(getActivity(), "Aviso", "No hay listas registradas. Ir a mi Mi cuenta", "Aceptar");

            } else {
                descargaListas = true;
                makeGetHttpRequest(sitioWeb + "/api/v1/profile=" + id_user, new HashMap<>());
            }
        } else {
            agregaRegistroLista();
        }
    }

    /**
     * Same flow as addSerie, but for one book: auxId becomes the book id and the set id is sent
     * empty.
     */
    public void agregaElemento(String auxId) {
        auxLibro = auxId;
        auxSerie = "";

        if ("".equals(id_listaActual)) {
            if (id_user.contentEquals("")) {
                UtilFunctions.showAlert(getActivity(), "Aviso", "No hay listas registradas. Ir a mi Mi cuenta", "Aceptar");

            } else {
                descargaListas = true;
                makeGetHttpRequest(sitioWeb + "/api/v1/profile=" + id_user, new HashMap<>());
            }
        } else {
            agregaRegistroLista();
        }
    }

    /**
     * Needs dataDatos filled by a profile reply; the pick returns through onPickerDialogResult.
     */
    public void seleccionaDato() {


        PickerDataModel pickerDataModel = new PickerDataModel(dataDatos);
        PickerDialog pickerDialog = PickerDialog.newInstance("Selecciona una lista:",0,
                pickerDataModel.getDataNames(), pickerDataModel.getDataIds());

        pickerDialog.setDialogResultListener(this);
        pickerDialog.show(getChildFragmentManager(), "");
    }

    @Override
    public void onPickerDialogResult(int dialogId, int selectedId) {
        // 0 means no pick and only alerts; any other id is saved as the current list with the user
        // id, and the add is posted.
        if (selectedId != 0) {
            id_listaActual = String.valueOf(selectedId);
            Log.i("Resultado", id_listaActual);
            UserData.saveData(getContext(), id_user, id_listaActual);
            Log.i("Resultado salvado", UserData.getLista());
            agregaRegistroLista();

        } else {

            UtilFunctions.showAlert(getActivity(), "Aviso", "Debe seleccionar una lista", "Aceptar");
        }
    }


    /**
     * Sends whichever of auxLibro and auxSerie the last add call filled; agregaRegistro is set
     * first so the reply is read as the add confirmation.
     */
    public void agregaRegistroLista() {

        Map<String, String> params = new HashMap<>();
        params.put("element_list_id", id_listaActual);
        params.put("element_book_id", auxLibro);
        params.put("element_set_id", auxSerie);

        agregaRegistro = true;
        makePostHttpRequest(sitioWeb + "/api/v1/element/add", params);
    }

    /**
     * Must be called before the first onStart to take effect.
     */
    public void setCadenaSerie(String cadena) {
        cadenaSerie = cadena;
    }




    /**
     * Splits spacing across the columns of a grid so every column gets the same total width of
     * gaps.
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

            // With includeEdge, 3 columns and spacing 30: left is 30, 20, 10 and right is 10, 20,
            // 30, so each gap between items is 30 and both outer edges get 30; the first row also
            // gets top spacing.
            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges: left 0, 10, 20 and right 20, 10, 0, so outer edges get nothing
                // and inner gaps are 30; only rows after the first get top spacing.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }


}
}
