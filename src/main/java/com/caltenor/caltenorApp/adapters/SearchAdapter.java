/*
 * Lists Libro search results and filters them by typed text against the title, the ISBN or both,
 * depending on tipoFiltro. seriesItems holds the rows currently shown, while seriesItemsTodos
 * keeps the list first passed in. Every filter pass searches seriesItemsTodos and swaps its result
 * into seriesItems on the UI thread before notifying the list. Tapping a row opens a SerieFragment
 * for that book through MainActivity.addFragmentWithoutHiding. Changing the mode with
 * setTipoFiltro only affects later filter runs.
 */
package com.caltenor.caltenorApp.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;

import com.caltenor.caltenorApp.R;
import com.caltenor.caltenorApp.activities.MainActivity;
import com.caltenor.caltenorApp.fragments.SerieFragment;
import com.caltenor.caltenorApp.misc.Libro;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;

public class SearchAdapter extends BaseAdapter implements Filterable {

    private LinkedList<Libro> seriesItems;
    /**
     * The full unfiltered source that every filter pass starts from.
     */
    private LinkedList<Libro> seriesItemsTodos;
    private Activity activity;
    private LayoutInflater layoutInflater;
    /**
     * The filter recognises "All", "Title" and "Autor"; any other value makes every non-empty
     * query return no rows. The constructor's argument replaces this default.
     */
    private String tipoFiltro = "All";

    /**
     * Set by SearchAdapter_ViewBinding from the rojo_richmond colour resource.
     */
    @BindColor(R.color.rojo_richmond)
    public int richmondRed;

    ValueFilter valueFilter;

    private String sitioWeb = "http://books-api.example";

    public SearchAdapter(LinkedList<Libro> seriesItems, Activity activity, String typoFil) {
        this.seriesItems = seriesItems;
        // Both fields start as the same list. After filtering, seriesItems points to the filter's
        // result while seriesItemsTodos stays the source.
        this.seriesItemsTodos = seriesItems;
        this.activity = activity;
        this.tipoFiltro=typoFil;
    }

    @Override
    public int getCount() {
        if (seriesItems == null) {
            seriesItems = new LinkedList<>();
        }
        return seriesItems.size();
    }

    @Override
    public Object getItem(int position) {
        return seriesItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setTipoFiltro(String typoFiltro){
        this.tipoFiltro=typoFiltro;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The inflater is fetched once from the first parent's context and reused for every later
        // row.
        if (layoutInflater == null) {
            layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        View currentView = layoutInflater.inflate(R.layout.fragment_search_list, null, true);

        TextView serie_titulo = currentView.findViewById(R.id.search_titulo);
        TextView serie_autor = currentView.findViewById(R.id.search_autor);
        ImageView serie_portada = currentView.findViewById(R.id.search_portada);

        serie_titulo.setText(seriesItems.get(position).getTitulo());
        // The second line shows the ISBN in the view named autor, and the "Autor" filter mode
        // likewise matches against the ISBN.
        serie_autor.setText(seriesItems.get(position).getIsbn());

        // Cover paths are appended to sitioWeb and loaded by Picasso with a placeholder; an empty
        // path leaves the image view as inflated.
        if (!"".equals(seriesItems.get(position).getPortada())){
            Picasso.with(this.activity).load(sitioWeb+seriesItems.get(position).getPortada()).placeholder(R.drawable.banner_placeholder).into(serie_portada);
        }

        currentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity parent = (MainActivity) activity;
                Log.i("CLICK->>>", "SI");
                // The position is fixed when the row is built, but seriesItems is read at click
                // time, so the click looks up whichever list is current then.
                String id = seriesItems.get(position).getId();
                Log.i("CLICK->>>", "SI");
                Log.i("Pos", id);

                SerieFragment fragment = new SerieFragment();
                fragment.setRecurso(id);
                parent.addFragmentWithoutHiding(fragment);

            }
        });

        return currentView;
    }

    @Override
    public Filter getFilter() {
        // The filter is created once on first request and the same instance is returned
        // afterwards.
        if(valueFilter==null) {

            valueFilter=new ValueFilter();
        }

        return valueFilter;
    }

    private class ValueFilter extends Filter {

        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results=new FilterResults();
            // A null or empty query restores the full source list, so clearing the search box
            // shows every book again.
            if(constraint!=null && constraint.length()>0){
                LinkedList<Libro> filterList=new LinkedList<>();
                for(int i=0;i<seriesItemsTodos.size();i++){
                    Log.d("Buscar", "--------------------------");
                    Log.d("Titulo", seriesItemsTodos.get(i).getTitulo());
                    Log.d("Autor", seriesItemsTodos.get(i).getIsbn());
                    if ("All".equals(tipoFiltro)){
                        // Matching is a case-insensitive substring test, since both sides are
                        // upper-cased: the query "harry" matches the title "Harry Potter". In
                        // "All" mode, a match on either the title or the ISBN is enough.
                        if((seriesItemsTodos.get(i).getTitulo().toUpperCase().contains(constraint.toString().toUpperCase())) || (seriesItemsTodos.get(i).getIsbn().toUpperCase().contains(constraint.toString().toUpperCase()))){
                            filterList.add(seriesItemsTodos.get(i));
                        }
                    }else if ("Title".equals(tipoFiltro)){
                        if(seriesItemsTodos.get(i).getTitulo().toUpperCase().contains(constraint.toString().toUpperCase())) {
                            filterList.add(seriesItemsTodos.get(i));
                        }
                    }else if ("Autor".equals(tipoFiltro)){
                        if(seriesItemsTodos.get(i).getIsbn().toUpperCase().contains(constraint.toString().toUpperCase())) {
                            filterList.add(seriesItemsTodos.get(i));
                        }
                    }
                }
                results.count=filterList.size();
                results.values=filterList;
            }else{
                results.count=seriesItemsTodos.size();
                results.values=seriesItemsTodos;
            }
            return results;
        }

        //Invoked in the UI thread to publish the filtering results in the user interface.
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The cast holds because performFiltering stores a LinkedList<Libro> in values on both
            // of its branches.
            seriesItems = (LinkedList<Libro>) results.values;
            notifyDataSetChanged();
        }
    }
}
