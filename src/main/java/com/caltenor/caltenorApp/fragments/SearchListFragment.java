/*
 * ListFragment that shows whatever SearchAdapter was set on it before its view was created.
 * SearchFragment.loadItems calls setAdapter right after construction, then adds the fragment.
 */
package com.caltenor.caltenorApp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.caltenor.caltenorApp.adapters.SearchAdapter;

public class SearchListFragment extends ListFragment {

    private SearchAdapter adapter;
    public static String TAG = "SearchListFragment";



    // ********************************************************************************
    // ************* SOBRECARGA DE MÉTODOS.
    // ********************************************************************************

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Se crea la vista.
        setListAdapter(adapter);
        // The adapter is attached only when the view is created, so setAdapter must come before
        // that. A later call does not change the list on screen.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Taps fall through to the default ListFragment handling, and no item action is taken
        // here.
        super.onListItemClick(l, v, position, id);


    }


    public SearchAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(SearchAdapter adapter) {
        this.adapter = adapter;
    }
}
