/*
 * Builds one carousel page from its arguments. newInstance packs the scale, image address and set
 * id into a bundle. onCreateView reads them back to scale the root, load the cover with Picasso
 * and open a SeriesFragment for the set when the cover is tapped. Because the values live in the
 * arguments, the framework can recreate the fragment with the same data.
 */
package com.caltenor.caltenorApp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.caltenor.caltenorApp.R;
import com.caltenor.caltenorApp.activities.MainActivity;
import com.caltenor.caltenorApp.misc.PortadasCarouselLinearLayout;
import com.squareup.picasso.Picasso;

/**
 * One page of the Home carousel: a news set's cover at the given scale; a tap opens that set.
 * Like the other item fragments, its data travels in the arguments bundle.
 */
public class PortadaItemFragment extends Fragment {

    private static final String SCALE = "scale";
    private static final String IMAGE = "image";
    private static final String SET_ID = "setId";

    public static Fragment newInstance(Context context, float scale, String imageUrl, String setId) {
        Bundle b = new Bundle();
        b.putFloat(SCALE, scale);
        b.putString(IMAGE, imageUrl);
        b.putString(SET_ID, setId);
        // Fragment.instantiate creates the fragment through its public no-argument constructor and
        // sets the bundle as its arguments.
        return Fragment.instantiate(context, PortadaItemFragment.class.getName(), b);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container there is nothing to attach the page to, so no view is created.
        if (container == null) {
            return null;
        }
        // The layout's root must be a PortadasCarouselLinearLayout, or this cast throws.
        PortadasCarouselLinearLayout root = (PortadasCarouselLinearLayout) inflater.inflate(R.layout.fragment_portada_item, container, false);
        root.setScaleBoth(getArguments().getFloat(SCALE));
        ImageView portada = root.findViewById(R.id.portada_imagen);
        Picasso.with(getActivity()).load(getArguments().getString(IMAGE)).placeholder(R.drawable.banner_placeholder).into(portada);

        portada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The arguments are read when the cover is tapped, so the set id is the one given
                // to newInstance.
                bundle.putString(SeriesFragment.KEY_DATOS, getArguments().getString(SET_ID));
                SeriesFragment fragment = new SeriesFragment();
                fragment.setArguments(bundle);
                ((MainActivity) getActivity()).addFragment(fragment);
            }
        });
        return root;
    }
}
