/*
 * Shows one cover image at a time from a list of Serie items and steps through it with back and
 * forward arrows. setIndicesList supplies the list before the view is built, and onCreateView
 * shows the first cover. The click handlers move the index actual within 0..maximo and load that
 * item's portada through Picasso, with a placeholder while it loads.
 */
package com.caltenor.caltenorApp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.caltenor.caltenorApp.R;
import com.caltenor.caltenorApp.activities.MainActivity;
import com.caltenor.caltenorApp.misc.Serie;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;

public class IndicesFragment extends Fragment {

    ImageView imagen;
    MainActivity mainActivity;
    /**
     * The last valid index, set in onCreateView from the list size. Three items give 2. An empty
     * list gives -1, which keeps the forward arrow from moving, since 0 < -1 is false.
     */
    int maximo = 0;
    int actual=0;
    private LinkedList<Serie> indicesList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_indices, container, false);
        ImageView atras = view.findViewById(R.id.indice_atras);
        ImageView adelante = view.findViewById(R.id.indice_adelante);
        imagen = view.findViewById(R.id.incice_imagen);
        mainActivity = (MainActivity) getActivity();

        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at the first item, so the index never drops below 0.
                if (actual>0){
                    actual=actual-1;
                    Picasso.with(mainActivity).load(indicesList.get(actual).getPortada()).placeholder(R.drawable.banner_placeholder).into(imagen);
                }
            }
        });

        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actual<maximo){
                    actual=actual+1;
                    Picasso.with(mainActivity).load(indicesList.get(actual).getPortada()).placeholder(R.drawable.banner_placeholder).into(imagen);
                }
            }
        });
        // A screen recreated by the system has no list, and one opened before the book has
        // loaded has an empty one.
        if (indicesList == null) {
            indicesList = new LinkedList<>();
        }
        if (!indicesList.isEmpty()) {
            Picasso.with(mainActivity).load(indicesList.get(0).getPortada()).placeholder(R.drawable.banner_placeholder).into(imagen);
        }
        // Computed from the list held when the view is created. A list replaced later through
        // setIndicesList is not reflected here until the view is rebuilt.
        maximo=indicesList.size()-1;
        return view;
    }


    public void setIndicesList(LinkedList<Serie> indicesList) {
        this.indicesList = indicesList;
    }
}
