/*
 * A page fragment that shows one series item layout; newInstance packs a scale and a data string
 * into its arguments, and onCreateView reads them back and inflates fragment_series_item.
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

public class SeriesItemFragment extends Fragment {

    private final static String SCALE   = "scale";
    private final static String DATA    = "data";
    private String data;

    /**
     * The public no-argument constructor is required for the system to re-create the fragment.
     */
    public SeriesItemFragment() {
    }

    /**
     * Uses Fragment.instantiate so the arguments bundle is attached and survives re-creation
     * through the empty constructor.
     */
    public static Fragment newInstance(Context context, float scale, String datos) {
        Bundle bundle = new Bundle();
        bundle.putFloat(SCALE, scale);
        bundle.putString(DATA, datos);
        return Fragment.instantiate(context, SeriesItemFragment.class.getName(), bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is nowhere to attach the view, so none is created.
        if (container == null) {
            return null;
        }
        float scale = getArguments().getFloat(SCALE);
        data = getArguments().getString(DATA);

        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_series_item, container, false);
        ImageView imageView = linearLayout.findViewById(R.id.series_portada);
        return linearLayout;
    }



}
