/*
 * ListFragment that displays whatever DetalleListaAdapter it is given; the adapter must be handed
 * in through setAdapter before the fragment creates its view.
 */
package com.caltenor.caltenorApp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.caltenor.caltenorApp.adapters.DetalleListaAdapter;

public class DetalleListaListFragment extends ListFragment {

    @SuppressWarnings("unused")
    public static String TAG = "DetalleListaListFragment";

    private DetalleListaAdapter adapter;

    public DetalleListaAdapter getAdapter() {
        return adapter;
    }

    /**
     * Only takes effect if called before onCreateView, where the adapter is attached; a later call
     * does not change the list already shown.
     */
    public void setAdapter(DetalleListaAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Attaching the adapter before super builds the view lets ListFragment connect it as soon
        // as its ListView exists.
        setListAdapter(adapter);
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Clicks get only the default ListFragment handling.
        super.onListItemClick(l, v, position, id);

    }
}
