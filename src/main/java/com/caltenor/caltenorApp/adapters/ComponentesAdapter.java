/*
 * Fills a list with one row per Serie in componentes, inflating a new row on each call. A row
 * whose id is "0" shows its title and, when portada is non-empty, an icon that Picasso loads from
 * that address. Any other id hides the icon and paints the row in the colour that colorNivel picks
 * from level.
 */
package com.caltenor.caltenorApp.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltenor.caltenorApp.R;
import com.caltenor.caltenorApp.misc.Serie;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;

/**
 * A book's student and teacher components: an entry with id "1" or "2" is a section header in the
 * colour of the book's level, one with id "0" a component with its icon.
 */
public class ComponentesAdapter extends BaseAdapter {

    private LinkedList<Serie> componentes;
    private Activity activity;
    private int level;

    public ComponentesAdapter(LinkedList<Serie> componentes, Activity activity, int level) {
        this.componentes = componentes;
        this.activity = activity;
        this.level = level;
    }

    @Override
    public int getCount() {
        return componentes.size();
    }

    @Override
    public Object getItem(int position) {
        return componentes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated every time and convertView is ignored, so nothing from a recycled
        // row carries over.
        View currentView = LayoutInflater.from(activity).inflate(R.layout.fragment_componentes_item, parent, false);
        TextView titulo = currentView.findViewById(R.id.componente_titulo);
        ImageView icono = currentView.findViewById(R.id.componente_icono);
        Serie componente = componentes.get(position);

        titulo.setText(componente.getTitulo());
        if (componente.getId().contentEquals("0")) {
            // portada is loaded exactly as given, with no host prefix. An empty value leaves the
            // icon blank rather than being passed to Picasso.
            if (!componente.getPortada().isEmpty()) {
                Picasso.with(activity).load(componente.getPortada()).into(icono);
            }
        } else {
            icono.setVisibility(View.GONE);
            // Resources.getColor takes a colour resource id, and that is what colorNivel returns.
            currentView.setBackgroundColor(activity.getResources().getColor(colorNivel()));
        }
        return currentView;
    }

    /**
     * Levels 2 to 7 each get their own category colour, and every other value, including 1, 0 or a
     * negative, falls back to category_1. For example, level 4 gives category_4 and level 9 gives
     * category_1.
     */
    int colorNivel() {
        switch (level) {
            case 2:
                return R.color.category_2;
            case 3:
                return R.color.category_3;
            case 4:
                return R.color.category_4;
            case 5:
                return R.color.category_5;
            case 6:
                return R.color.category_6;
            case 7:
                return R.color.category_7;
            default:
                return R.color.category_1;
        }
    }
}
