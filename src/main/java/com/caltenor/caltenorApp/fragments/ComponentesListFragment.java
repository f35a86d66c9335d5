/*
 * Lists rows from a ComponentesAdapter that the caller supplies through setAdapter.
 */
package com.caltenor.caltenorApp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.ListFragment;

import com.caltenor.caltenorApp.adapters.ComponentesAdapter;

public class ComponentesListFragment extends ListFragment {
    public static String TAG = "ComponentesListFragment";
    private ComponentesAdapter adapter;

    public ComponentesAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ComponentesAdapter adapter) {
        this.adapter = adapter;
    }


    /**
     * setAdapter must run before the view is created; the adapter is attached here, so a later
     * call only takes effect when the view is next created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setListAdapter(adapter);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
