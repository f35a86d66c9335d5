/*
 * Supplies one row per Lista for a ListasFragment, showing the description as the title and the
 * client name as the subtitle. Each row has three actions, all keyed by the entry's own id. Delete
 * calls the fragment's eliminaRegistro. Edit opens an AgregarListaFragment in "VER" mode, and next
 * opens a DetalleListaFragment; both pass the entry's profile id and go through
 * MainActivity.addFragment. The edit and next handlers cast the activity, so it must be a
 * MainActivity.
 */
package com.caltenor.caltenorApp.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.caltenor.caltenorApp.R;
import com.caltenor.caltenorApp.activities.MainActivity;
import com.caltenor.caltenorApp.fragments.AgregarListaFragment;
import com.caltenor.caltenorApp.fragments.DetalleListaFragment;
import com.caltenor.caltenorApp.fragments.ListasFragment;
import com.caltenor.caltenorApp.misc.Lista;

import java.util.LinkedList;

public class ListasAdapter extends BaseAdapter {

    private LinkedList<Lista> listasItems;
    private Activity activity;

    private ListasFragment fragment;

    public ListasAdapter(LinkedList<Lista> listasItems, Activity activity, ListasFragment lista_fragment) {
        this.listasItems = listasItems;
        this.activity = activity;
        this.fragment=lista_fragment;
    }

    @Override
    public int getCount() {
        // Null becomes an empty list, so getCount returns zero instead of throwing, and the
        // replacement is kept for every later call.
        if (listasItems == null) {
            listasItems = new LinkedList<>();
        }
        return listasItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listasItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the row id, so ids are not stable when entries are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Rows are inflated fresh each time without reusing convertView, so the listeners set
        // below belong to this position alone.
        View currentView = LayoutInflater.from(activity).inflate(R.layout.fragment_listas_list, null, true);

        TextView lista_titulo = currentView.findViewById(R.id.lista_titulo);
        TextView lista_descrip = currentView.findViewById(R.id.lista_subtitulo);

        FrameLayout lista_deletebotton = currentView.findViewById(R.id.lista_deletebotton);
        FrameLayout lista_editbotton = currentView.findViewById(R.id.lista_editbotton);
        FrameLayout lista_nextbotton = currentView.findViewById(R.id.lista_nextbotton);

        lista_titulo.setText(listasItems.get(position).getDescripcion());
        lista_descrip.setText(listasItems.get(position).getNomCliente());

        lista_deletebotton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity parent = (MainActivity) ListasAdapter.this.activity;
                Log.i("CLICK go->>>", "SI");
                // Deletion here uses getId, the list's own id, while the client-list adapter
                // deletes by client id.
                String id = listasItems.get(position).getId();
                Log.i("Elimina Lista:", id);
                fragment.eliminaRegistro(id);

            }
        });
        lista_editbotton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity parent = (MainActivity) ListasAdapter.this.activity;
                Log.i("CLICK go->>>", "SI");
                Log.i("Edita Lista:", listasItems.get(position).getId());

                // The local fragment shadows the adapter's field; the field is reached only from
                // the delete handler.
                AgregarListaFragment fragment = new AgregarListaFragment();
                fragment.setOperacion("VER");
                fragment.setId_lista(listasItems.get(position).getId());
                fragment.setId_user(listasItems.get(position).getId_perfil());

                parent.addFragment(fragment);

            }
        });

        lista_nextbotton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity parent = (MainActivity) ListasAdapter.this.activity;
                Log.i("CLICK go->>>", "SI");
                Log.i("Detalle Lista:", listasItems.get(position).getId());

                // The detail screen gets the same list and profile ids as the edit screen, but no
                // operation value.
                DetalleListaFragment fragment = new DetalleListaFragment();
                fragment.setId_lista(listasItems.get(position).getId());
                fragment.setId_user(listasItems.get(position).getId_perfil());
                parent.addFragment(fragment);

            }
        });

        return currentView;
    }
}
