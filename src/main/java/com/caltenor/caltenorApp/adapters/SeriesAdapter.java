/*
 * Backs a RecyclerView of Serie cards, each showing a title and a cover loaded by Picasso. Each
 * ViewHolder routes both of its clickable views through one onClick, which tells them apart by
 * view type. The card's LinearLayout opens a SerieFragment for that series through
 * MainActivity.addFragmentWithoutHiding. The add ImageView hands the series id to the owning
 * SeriesFragment's agregaElemento. The adapter position is stored as each view's tag at bind time
 * and read back at click time to find the series.
 */
package com.caltenor.caltenorApp.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltenor.caltenorApp.R;
import com.caltenor.caltenorApp.activities.MainActivity;
import com.caltenor.caltenorApp.fragments.SerieFragment;
import com.caltenor.caltenorApp.fragments.SeriesFragment;
import com.caltenor.caltenorApp.misc.Serie;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;

public class SeriesAdapter extends RecyclerView.Adapter<SeriesAdapter.ViewHolder> {

    private Activity activity;
    private LinkedList<Serie> series;
    private int color;
    private String datos;
    private String title;
    private SeriesFragment fragment;

    private String sitioWeb = "http://books-api.example";

    public SeriesAdapter(Activity activity, LinkedList<Serie> series, int color, String datos, String title, SeriesFragment fragment){
        this.activity=activity;
        this.series=series;
        this.color=color;
        this.datos=datos;
        this.title=title;
        this.fragment=fragment;
    }

    @Override
    public SeriesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(activity).inflate(R.layout.fragment_series_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SeriesAdapter.ViewHolder holder, int position) {
        Log.i("titulo", series.get(position).getTitulo());
        Log.i("id", series.get(position).getId());
        Log.i("portada", series.get(position).getPortada());

        holder.serieTitulo.setText(series.get(position).getTitulo());
        // Tags are rewritten on every bind, so a recycled holder points at its new position;
        // onClick unboxes them with an int cast.
        holder.serieId.setTag(position);
        holder.botonAgregar.setTag(position);
        // The portada value is loaded as given, with the placeholder shown until the image
        // arrives.
        Picasso.with(activity).load(series.get(position).getPortada()).placeholder(R.drawable.banner_placeholder).into(holder.seriePortada);

    }

    @Override
    public int getItemCount() {
        // No empty-list fallback exists here, so series must not be null when the RecyclerView
        // asks for the count.
        return series.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView serieTitulo;
        public TextView serieAutor;
        public ImageView  botonAgregar;
        public ImageView seriePortada;
        public LinearLayout serieId;

        public ViewHolder(View itemView) {
            super(itemView);
            serieTitulo = itemView.findViewById(R.id.series_titulo);

            botonAgregar = itemView.findViewById(R.id.boton_agregar);
            seriePortada = itemView.findViewById(R.id.series_portada);
            serieId = itemView.findViewById(R.id.series_id);
            // The holder itself listens to both views, which is why onClick has to distinguish
            // them.
            serieId.setOnClickListener(this);
            botonAgregar.setOnClickListener(this);

        }
        @Override
        public void onClick(View v){
            Log.i("CLICK----->", "SI");

            // The layout check comes first, and an ImageView is neither a LinearLayout nor a
            // FrameLayout, so add-button clicks fall through to the second branch; any other view
            // type does nothing.
            if(v instanceof LinearLayout || v instanceof FrameLayout){
                Log.i("CLICK----->", "ENTRO");
                int tag=(int)v.getTag();
                String id=series.get(tag).getId();
                MainActivity parent = (MainActivity) activity;
                Log.i("CLICK->>>", "SI");
                Log.i("Pos", id);
                SerieFragment fragment = new SerieFragment();
                fragment.setRecurso(id);
                parent.addFragmentWithoutHiding(fragment);

            }else if (v instanceof ImageView) {
                Log.i("CLICK----->", "ENTRO2");
                int tag=(int)v.getTag();
                String id=series.get(tag).getId();
                // Here fragment is the adapter's SeriesFragment field, unlike the local
                // SerieFragment created in the branch above.
                fragment.agregaElemento(id);
            }
        }

    }
}
