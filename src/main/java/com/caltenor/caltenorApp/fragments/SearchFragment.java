/*
 * Presents a searchable book list. onStart requests the books from the catalog API once.
 * onResponse turns each returned map into a Libro and builds a SearchAdapter. loadItems then
 * connects the SearchView to the adapter's filter and adds a SearchListFragment that shows it.
 * Three buttons set tipoFiltro to "All", "Title" or "Autor" and pass it to the adapter. The loaded
 * list is saved in the instance state, so a recreated fragment can rebuild the adapter without a
 * new request.
 */
package com.caltenor.caltenorApp.fragments;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import com.caltenor.caltenorApp.R;
import com.caltenor.caltenorApp.activities.MainActivity;
import com.caltenor.caltenorApp.adapters.SearchAdapter;
import com.caltenor.caltenorApp.misc.Libro;
import com.caltenor.caltenorApp.misc.UserData;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SearchFragment extends HttpRequestFragment {
    public static String TAG = "SearchFragment";
    /**
     * Holds the current filter mode. It is kept here so an adapter built after a button press
     * still starts with the chosen mode.
     */
    private String tipoFiltro = "All";
    /**
     * Null until the book list is available, which is why each button handler checks it before
     * use.
     */
    private SearchAdapter searchAdapter;
    SearchView search;

    private MainActivity mainActivity;

    /**
     * Limits loading or rebuilding to the first onStart of this instance.
     */
    private  boolean firstTime = true;
    /**
     * Books built from the last response or restored from saved state. A LinkedList is
     * Serializable, so it can go into the bundle.
     */
    private  LinkedList<Libro> seriesList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search,container,false);


        search = view.findViewById(R.id.search_bar);
        search.setActivated(true);
        search.setQueryHint("Buscar");
        // Expands the search view and shows its text field, then clears focus so it does not start
        // focused.
        search.onActionViewExpanded();
        search.setIconified(false);
        search.clearFocus();



        final FrameLayout btnAll =view.findViewById(R.id.search_allbotton);
        final FrameLayout btnTitles =view.findViewById(R.id.search_titlebotton);
        final FrameLayout btnAutors =view.findViewById(R.id.search_autorsbotton);

        final TextView lblAll=view.findViewById(R.id.search_text_all);
        final TextView lblTitles=view.findViewById(R.id.search_text_titles);
        final TextView lblAutors=view.findViewById(R.id.search_text_autors);

        // Each button handler highlights its own label and button, greys the other two, then
        // records the mode and applies it to the adapter if one exists.
        btnAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("CLICK->>>","SI");
                lblAll.setTextColor(getResources().getColor(R.color.search_gray));
                lblAutors.setTextColor(getResources().getColor(R.color.white));
                lblTitles.setTextColor(getResources().getColor(R.color.white));

                // setBackground needs API 16. On older devices only the label colors and the mode
                // change.
                if(Build.VERSION.SDK_INT >= 16){
                    btnAll.setBackground(getResources().getDrawable(R.drawable.rounded_left));
                    btnTitles.setBackgroundColor(getResources().getColor(R.color.search_gray));
                    btnAutors.setBackground(getResources().getDrawable(R.drawable.rounded_rigth_gray));
                }
                tipoFiltro= "All";
                // The adapter only exists once the book list has been loaded.
                if (searchAdapter != null)
                    searchAdapter.setTipoFiltro(tipoFiltro);

            }
        });

        btnTitles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("CLICK->>>","SI");
                lblAll.setTextColor(getResources().getColor(R.color.white));
                lblAutors.setTextColor(getResources().getColor(R.color.white));
                lblTitles.setTextColor(getResources().getColor(R.color.search_gray));

                if(Build.VERSION.SDK_INT >= 16){
                    btnAll.setBackground(getResources().getDrawable(R.drawable.rounded_left_gray));
                    btnTitles.setBackgroundColor(getResources().getColor(R.color.white));
                    btnAutors.setBackground(getResources().getDrawable(R.drawable.rounded_rigth_gray));
                }
                tipoFiltro= "Title";
                if (searchAdapter != null)
                    searchAdapter.setTipoFiltro(tipoFiltro);

            }
        });

        btnAutors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("CLICK->>>","SI");
                lblAll.setTextColor(getResources().getColor(R.color.white));
                lblAutors.setTextColor(getResources().getColor(R.color.search_gray));
                lblTitles.setTextColor(getResources().getColor(R.color.white));

                if(Build.VERSION.SDK_INT >= 16){
                    btnAll.setBackground(getResources().getDrawable(R.drawable.rounded_left_gray));
                    btnTitles.setBackgroundColor(getResources().getColor(R.color.search_gray));
                    btnAutors.setBackground(getResources().getDrawable(R.drawable.rounded_rigth));
                }
                tipoFiltro= "Autor";
                if (searchAdapter != null)
                    searchAdapter.setTipoFiltro(tipoFiltro);

            }
        });




        mainActivity = (MainActivity) getActivity();
        setRetainInstance(true);

        // Restores a list saved by onSaveInstanceState, which lets onStart skip the network
        // request.
        if (savedInstanceState != null)
            this.seriesList = (LinkedList<Libro>)savedInstanceState.getSerializable("seriesList");


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The bar color and title are applied on every resume, because other screens of
        // MainActivity change them.
        mainActivity.configColorBarra(0);

        mainActivity.configTitle("Buscar",getResources().getColor(R.color.menu_texto),false,true,false);


    }

    /**
     * Must run only after searchAdapter is set, since both the list fragment and the query
     * listener use it. Each call adds another SearchListFragment to fragment_listSearch.
     */
    private void loadItems(){
        SearchListFragment fragment = new SearchListFragment();
        fragment.setAdapter(searchAdapter);

        //Filtrar al teclear.
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every text change refilters the adapter. Returning false leaves the SearchView's
                // default handling in place.
                searchAdapter.getFilter().filter(newText);
                return false;
            }
        });

        //Añadir el fragmento de la lista.
        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_listSearch, fragment, SearchListFragment.TAG)
                .commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        UserData.getId();
        if (firstTime) {
            // With no list yet, the API is asked for one and onResponse builds the adapter. A
            // restored list is used directly.
            if(seriesList==null){
                Map<String, String> params = new HashMap<>();

                // Pedir la lista de libros.
                makeGetHttpRequest( "http://catalog-api.example/api/v1/book/", params);
            }else{
                // Se crea el adaptador
                    searchAdapter= new SearchAdapter(seriesList,getActivity(),tipoFiltro);

                    loadItems();

            }
        }
        firstTime = false;
    }

    @Override
    public void onResponse (Map< String , Object > response){
        // Ignores a response that arrives after the fragment has left its activity, because the
        // adapter needs that context.
        if(getActivity() != null) {
            // Asignacion de resultado a SeriesList.
            seriesList = new LinkedList<Libro>();
            // Expects the book maps as a list under the "response" key.
            List<Map>data_list = (List<Map>)response.get("response");
            for (Map data: data_list){
                // Se obtienen los parametros.
                String book_title= (String)data.get("book_title");
                String book_autors= "";
                // A missing ISBN becomes an empty string. Authors, site and espacios are always
                // empty, because no response fields are read for them.
                String book_isbn=(data.get("book_isbn")!=null)?(String)data.get("book_isbn"):"";
                String book_cover=(String)data.get("book_cover");
                String book_site="";

                String book_espacios="";
                // The id is cast to Double and truncated to an int string; for example, 42.0
                // becomes "42".
                String book_id=String.valueOf(((Double) data.get("id")).intValue());

                // Se crea objeto.
                Libro nuevo = new Libro(book_id,book_isbn,book_title,book_autors,book_cover,book_site,book_espacios);

                // Se añade el objeto a lista final.
                seriesList.add(nuevo);
                Log.i("DATOS ORIGINALES:", String.valueOf(data));
            }
            searchAdapter= new SearchAdapter(seriesList,getActivity(),tipoFiltro);

            loadItems();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Only a loaded list is saved. If the response has not arrived yet, nothing is stored and
        // a recreated fragment requests the list again.
        if (this.seriesList != null)
            outState.putSerializable("seriesList", this.seriesList);
    }
}
