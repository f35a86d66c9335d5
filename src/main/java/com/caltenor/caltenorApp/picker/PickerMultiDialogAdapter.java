/*
 * Draws each Filtro as a row with its title and a check mark, and toggles the mark when the row is
 * tapped. The toggle writes "SI" or "NO" straight into the Filtro held in the list. That is the
 * same list the dialog passes to its listener, so the listener sees every change.
 */
package com.caltenor.caltenorApp.picker;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltenor.caltenorApp.R;
import com.caltenor.caltenorApp.misc.Filtro;

import java.util.ArrayList;

public class PickerMultiDialogAdapter  extends ArrayAdapter {
    private final Activity activity;

    private final ArrayList<Filtro> data;
    ImageView check;
    public PickerMultiDialogAdapter(Activity activity, ArrayList<Filtro> data) {
        // The base class never inflates the -1 resource, because getView builds each row itself.
        super(activity, -1, data);
        this.activity = activity;
        this.data = data;
    }

    @Override
    public View getView(final int position, View contenido, ViewGroup parent){
        LayoutInflater inflater = (LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call; contenido is never reused.
        View rowView = inflater.inflate(R.layout.dialog_multi_picker_item, parent, false);
        TextView txt = rowView.findViewById(R.id.text_multi_item);
        txt.setText(data.get(position).getTitulo());
        check = rowView.findViewById(R.id.filtro_multi_check);
        if (data.get(position).getCheck().contentEquals("SI")) {
            check.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE still reserves the mark's space in the row.
            check.setVisibility(View.INVISIBLE);
        }
        // Tapping a row toggles its check state
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any value other than "SI" counts as unchecked, since contentEquals is
                // case-sensitive, so for example "no" becomes "SI" on the first tap.
                if (data.get(position).getCheck().contentEquals("SI")) {
                    ImageView c = view.findViewById(R.id.filtro_multi_check);
                    c.setVisibility(View.INVISIBLE);
                    data.get(position).setCheck("NO");
                }
                else {
                    ImageView c = view.findViewById(R.id.filtro_multi_check);
                    c.setVisibility(View.VISIBLE);
                    data.get(position).setCheck("SI");
                }

            }
        });

        return rowView;
    }
}
