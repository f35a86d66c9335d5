/*
 * Shows one card per Serie: its title, its cover loaded by Picasso and two tappable views.
 * onBindViewHolder stores the adapter position as the tag of both tappable views, and the holder's
 * onClick reads it back to find the set id. The add icon hands that id to the owning
 * AllSeriesFragment's agregaElemento. A tap elsewhere on the card opens a SeriesFragment in
 * MainActivity with the set id, the adapter's colour and cadenaSerie.
 */
package com.caltenor.caltenorApp.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltenor.caltenorApp.R;
import com.caltenor.caltenorApp.activities.MainActivity;
import com.caltenor.caltenorApp.fragments.AllSeriesFragment;
import com.caltenor.caltenorApp.fragments.SeriesFragment;
import com.caltenor.caltenorApp.misc.Serie;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;

/**
 * Cards of the sets found by the filters; tapping a card opens the set and tapping the add icon
 * adds the set to the current list.
 */
public class AllSeriesAdapter extends RecyclerView.Adapter<AllSeriesAdapter.ViewHolder> {

    private Activity activity;
    /**
     * Read by position on every bind and click, so changing it without notifying the adapter
     * leaves tags pointing at the wrong set or past the end of the list.
     */
    private LinkedList<Serie> series;
    private int color;
    private AllSeriesFragment fragment;
    private String cadenaSerie;

    private String sitioWeb = "http://catalog-api.example";

    public AllSeriesAdapter(Activity activity, LinkedList<Serie> series, int color, String datos, String title, AllSeriesFragment fragment, String cadenaSerie) {
        this.activity = activity;
        this.series = series;
        this.color = color;
        this.fragment = fragment;
        this.cadenaSerie = cadenaSerie;
    }

    @Override
    public AllSeriesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_all_series_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AllSeriesAdapter.ViewHolder holder, int position) {
        holder.serieTitulo.setText(series.get(position).getTitulo());
        // Tags are rewritten on each bind because a recycled holder's views move to another
        // position.
        holder.serieId.setTag(position);
        holder.botonAgregar.setTag(position);
        // Cover paths from the multifilter reply are relative to the API host.
        Picasso.with(activity).load(sitioWeb + series.get(position).getPortada()).placeholder(R.drawable.banner_placeholder).into(holder.seriePortada);
    }

    @Override
    public int getItemCount() {
        return series.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView serieTitulo;
        public ImageView botonAgregar;
        public ImageView seriePortada;
        public LinearLayout serieId;

        /**
         * The holder itself listens on both views, and onClick tells them apart by identity.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            serieTitulo = itemView.findViewById(R.id.series_titulo);
            botonAgregar = itemView.findViewById(R.id.boton_agregar);
            seriePortada = itemView.findViewById(R.id.series_portada);
            serieId = itemView.findViewById(R.id.series_id);
            serieId.setOnClickListener(this);
            botonAgregar.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The tag holds the Integer position from the last bind; the cast unboxes it.
            String setId = series.get((int) v.getTag()).getId();
            if (v == botonAgregar) {
                fragment.agregaElemento(setId);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString(SeriesFragment.KEY_DATOS, setId);
                bundle.putInt(SeriesFragment.KEY_COLOR, color);
                // The set id and colour travel in the arguments, while cadenaSerie is set directly
                // on the instance.
                SeriesFragment seriesFragment = new SeriesFragment();
                seriesFragment.setArguments(bundle);
                seriesFragment.setCadenaSerie(cadenaSerie);
                ((MainActivity) activity).addFragment(seriesFragment);
            }
        }
    }
}
