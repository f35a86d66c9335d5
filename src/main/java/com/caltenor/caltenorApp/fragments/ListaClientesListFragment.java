/*
 * A list screen that displays the ListaClientesAdapter its parent hands it. setAdapter has to be
 * called before the view is created, because onCreateView is the only place the adapter is
 * attached.
 */
package com.caltenor.caltenorApp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.caltenor.caltenorApp.adapters.ListaClientesAdapter;

public class ListaClientesListFragment extends ListFragment {
    public static String TAG = "ListaClientesListFragment";
    private ListaClientesAdapter adapter;

    public ListaClientesAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListaClientesAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setListAdapter(adapter);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Item clicks get only ListFragment's default handling.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

    }



}
