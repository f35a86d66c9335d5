/*
 * Renders a picker dialog's options as text rows, where dataName gives each label and dataId gives
 * the matching numeric id at the same index. For that reason dataId must be at least as long as
 * dataName. Tapping a row reports the tag together with that row's id to the listener, then
 * dismisses the dialog.
 */
package com.caltenor.caltenorApp.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.caltenor.caltenorApp.R;
import com.caltenor.caltenorApp.misc.PickerDialogResultListener;

import java.util.List;

public class PickerDialogAdapter extends ArrayAdapter<String> {

    private final Activity activity;
    private final List<String> dataName;
    private final List<Integer> dataId;
    private int tag;
    private DialogFragment dialog;
    private PickerDialogResultListener dialogResultListener;

    public PickerDialogAdapter(Activity activity, DialogFragment dialog, int tag, List<String> dataName, List<Integer> dataId, PickerDialogResultListener dialogResultListener) {
        // -1 is passed as the row resource because getView inflates dialog_picker_item itself;
        // dataName supplies the row count to the base class.
        super(activity, -1, dataName);
        this.activity = activity;
        this.dataName = dataName;
        this.dataId = dataId;
        this.dialogResultListener = dialogResultListener;
        this.dialog = dialog;
        this.tag = tag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.dialog_picker_item, parent, false);
        TextView textView = rowView.findViewById(R.id.text_item);
        textView.setText(dataName.get(position));

        // The row whose id equals tag is painted black, so a tag of 3 highlights the row with id
        // 3. The Integer from dataId is unboxed for this comparison, so a null id throws.
        if ( tag == dataId.get(position)) {
           textView.setTextColor(activity.getResources().getColor(R.color.black));
        }

        // The id is stored on the row view so the click handler reads it back from v rather than
        // from the position.
        rowView.setTag(dataId.get(position));

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap still closes the dialog.
                if (dialogResultListener != null )
                    dialogResultListener.onPickerDialogResult(tag, (Integer) v.getTag());
                dialog.dismiss();
            }
        });

        return rowView;
    }
}
