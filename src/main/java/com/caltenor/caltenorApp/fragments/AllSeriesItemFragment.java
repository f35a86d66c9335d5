/*
 * Builds a page fragment from a float scale and a string of card data. newInstance packs both into
 * the argument Bundle and creates the fragment through Fragment.instantiate, and onCreateView
 * reads them back and inflates the item layout. The fragment must be created through newInstance,
 * since onCreateView reads these arguments with getArguments.
 */
package com.caltenor.caltenorApp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.caltenor.caltenorApp.R;

public class AllSeriesItemFragment extends Fragment{
    private String data;
    private static final String SCALE = "scale";
    private static final String DATA = "data";

    public static Fragment newInstance(Context context, float scale, String dataCard) {
        Bundle b = new Bundle();
        b.putFloat(SCALE, scale);
        b.putString(DATA, dataCard);

        return Fragment.instantiate(context, AllSeriesItemFragment.class.getName(), b);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container there is nothing to attach to, so no view is created and the
        // arguments are left unread.
        if(container == null) {
            return null;
        }

        float scale = getArguments().getFloat(SCALE);
        data = getArguments().getString(DATA);
        LinearLayout portada = (LinearLayout) inflater.inflate(R.layout.fragment_all_series_item, container, false);
        ImageView imagen = portada.findViewById(R.id.series_portada);

        return portada;
    }
}
