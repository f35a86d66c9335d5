/*
 * Builds a row per Libro with its title, its type text and a cover that Picasso loads from the
 * fixed host plus the element's portada. Every row gets two listeners. The delete button passes
 * the element id to DetalleListaFragment.eliminaRegistro, and a tap on the row opens the element
 * in MainActivity: a SeriesFragment for "SERIE" and a SerieFragment for anything else. Views are
 * inflated anew on every call.
 */
package com.caltenor.caltenorApp.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltenor.caltenorApp.R;
import com.caltenor.caltenorApp.activities.MainActivity;
import com.caltenor.caltenorApp.fragments.DetalleListaFragment;
import com.caltenor.caltenorApp.fragments.SerieFragment;
import com.caltenor.caltenorApp.fragments.SeriesFragment;
import com.caltenor.caltenorApp.misc.Libro;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;

/**
 * The elements of a list. Each Libro carries the set or book id in getId, "SERIE" or "LIBRO" in
 * getDescripcion and the element id in getIsbn.
 */
public class DetalleListaAdapter extends BaseAdapter {

    private LinkedList<Libro> elementos;
    private Activity activity;
    private DetalleListaFragment fragment;

    /**
     * Each portada value is appended to this host with no separator added.
     */
    private String sitioWeb = "http://catalog-api.example";

    public DetalleListaAdapter(LinkedList<Libro> elementos, Activity activity, DetalleListaFragment fragment) {
        this.elementos = elementos;
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return elementos.size();
    }

    @Override
    public Object getItem(int position) {
        return elementos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * elemento is captured by the listeners below, so it must be final.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View currentView = LayoutInflater.from(activity).inflate(R.layout.fragment_detalle_lista_list, parent, false);
        TextView titulo = currentView.findViewById(R.id.lista_titulo);
        TextView tipo = currentView.findViewById(R.id.lista_subtitulo);
        ImageView portada = currentView.findViewById(R.id.lista_portada);
        FrameLayout botonEliminar = currentView.findViewById(R.id.lista_deletebotton);
        final Libro elemento = elementos.get(position);

        titulo.setText(elemento.getTitulo());
        // The same text is tested in the row's click handler, so it decides which screen opens.
        tipo.setText(elemento.getDescripcion());
        Picasso.with(activity).load(sitioWeb + elemento.getPortada()).placeholder(R.drawable.banner_placeholder).into(portada);

        botonEliminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the element id, held in the isbn field, not the id of the set or book the
                // entry points to.
                fragment.eliminaRegistro(elemento.getIsbn());
            }
        });
        currentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hosting activity must be a MainActivity, or this cast throws
                // ClassCastException.
                MainActivity parent = (MainActivity) activity;
                // Only an exact, case-sensitive "SERIE" opens the set screen; "LIBRO" or any other
                // text opens SerieFragment.
                if (elemento.getDescripcion().contentEquals("SERIE")) {
                    Bundle bundle = new Bundle();
                    // SeriesFragment reads the set id from its arguments, while SerieFragment
                    // below gets the book id through setRecurso.
                    bundle.putString(SeriesFragment.KEY_DATOS, elemento.getId());
                    SeriesFragment seriesFragment = new SeriesFragment();
                    seriesFragment.setArguments(bundle);
                    parent.addFragment(seriesFragment);
                } else {
                    SerieFragment serieFragment = new SerieFragment();
                    serieFragment.setRecurso(elemento.getId());
                    parent.addFragment(serieFragment);
                }
            }
        });
        return currentView;
    }
}
