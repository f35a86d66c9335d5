/*
 * Supplies one row per Lista for a client list owned by a ListaClientesFragment. Each row is
 * freshly inflated, with the client name as the title and the description as the subtitle. Each
 * row has two buttons. Delete hands the entry's client id to the fragment's eliminaRegistro. Next
 * builds a MiCuentaFragment for that entry's profile and client and pushes it through
 * MainActivity.addFragment. Because the next handler casts the activity, the activity passed in
 * must be a MainActivity.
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
import com.caltenor.caltenorApp.fragments.ListaClientesFragment;
import com.caltenor.caltenorApp.fragments.MiCuentaFragment;
import com.caltenor.caltenorApp.misc.Lista;

import java.util.LinkedList;

public class ListaClientesAdapter extends BaseAdapter {

    private LinkedList<Lista> listasItems;
    private Activity activity;

    private ListaClientesFragment fragment;

    public ListaClientesAdapter(LinkedList<Lista> listasItems, Activity activity, ListaClientesFragment lista_fragment) {
        this.listasItems = listasItems;
        this.activity = activity;
        this.fragment=lista_fragment;
    }

    @Override
    public int getCount() {
        // A null list is replaced by an empty one, so the adapter reports zero rows instead of
        // failing, and later getItem and getView calls read that empty list.
        if (this.listasItems == null) {
            this.listasItems = new LinkedList<>();
        }
        return listasItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listasItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an entry's id shifts when entries before it are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not reused, so no listeners or
        // text carry over from another position.
        View currentView = LayoutInflater.from(this.activity).inflate(R.layout.fragment_lista_clientes_list, null, true);

        TextView lista_titulo = currentView.findViewById(R.id.lista_titulo);
        TextView lista_cliente = currentView.findViewById(R.id.lista_subtitulo);

        FrameLayout lista_deletebotton = currentView.findViewById(R.id.lista_deletebotton);
        FrameLayout lista_nextbotton = currentView.findViewById(R.id.lista_nextbotton);

        lista_cliente.setText(listasItems.get(position).getDescripcion());
        lista_titulo.setText(listasItems.get(position).getNomCliente());
        lista_deletebotton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity parent = (MainActivity) ListaClientesAdapter.this.activity;
                Log.i("CLICK go->>>", "SI");
                // The position is captured when the row is built, and deletion is keyed by the
                // client id (getId_cliente), not by the entry's own id.
                String id = listasItems.get(position).getId_cliente();
                Log.i("Elimina Lista:", id);
                fragment.eliminaRegistro(id);

            }
        });
        lista_nextbotton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity parent = (MainActivity) ListaClientesAdapter.this.activity;
                Log.i("CLICK->>>", "SI");

                // This local fragment shadows the adapter's fragment field; it is set up with the
                // operation "VERCLI", the origin "VISTA" and the entry's profile and client ids
                // before being added.
                MiCuentaFragment fragment = new MiCuentaFragment();
                fragment.setId_user(listasItems.get(position).getId_perfil());
                fragment.setOperacion("VERCLI");
                fragment.setOrigen("VISTA");
                fragment.setId_cliente(listasItems.get(position).getId_cliente());

                parent.addFragment(fragment);

            }
        });


        return currentView;
    }
}
