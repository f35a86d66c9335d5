/*
 * Shows a dialog with a checkable list of Filtro items and hands that same list back to a listener
 * with the user's taps applied. newInstance stores the title and the list in the arguments, and
 * onCreateDialog builds the view from them. PickerMultiDialogAdapter flips each item's check in
 * place, so datos always holds the current choices. The dialog has no buttons, and the listener is
 * called only from onCancel.
 */
package com.caltenor.caltenorApp.picker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.caltenor.caltenorApp.R;
import com.caltenor.caltenorApp.misc.Filtro;
import com.caltenor.caltenorApp.misc.UserData;

import java.util.ArrayList;

public class PickerMultiDialog extends DialogFragment {


    /**
     * Stays null unless setDialogResultListener is called; in that case onCancel reports nothing.
     */
    private  PickerMultiDialogResultListener dialogMultiResultListener;
    private ArrayList<Filtro> datos;

    public static PickerMultiDialog newInstance(String title, ArrayList<Filtro> datos) {
        Bundle args = new Bundle();
        args.putString("title", title);
        PickerMultiDialog dialog = new PickerMultiDialog();
        dialog.setArguments(args);
        // The arguments keep the list too, so a fragment recreated by the system still has it.
        args.putSerializable("datos", datos);
        dialog.setDatos(datos);
        return dialog;
    }

    public void setDialogResultListener(PickerMultiDialogResultListener listener) {
        dialogMultiResultListener = listener;
    }

    public void setDatos(ArrayList<Filtro> d){
        this.datos  =d;
    }
    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.dialog_multi_picker, null);
        TextView t = view.findViewById(R.id.text_multi_title);
        t.setText(getArguments().getString("title"));
        ListView lv = view.findViewById(R.id.picker_multi_list);
        // Null after the system recreates the fragment, since only the arguments survive; the list
        // then comes back from the Bundle.
        if (datos == null) {
            datos = (ArrayList<Filtro>) getArguments().getSerializable("datos");
        }
        PickerMultiDialogAdapter adapter = new PickerMultiDialogAdapter(getActivity(),datos);
        lv.setAdapter(adapter);
        lv.setDivider(null);
        builder.setView(view);

        return builder.create();
    }

    @Override public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        // The list passed is the one the adapter edited, not a copy.
        if (dialogMultiResultListener != null)
            dialogMultiResultListener.onPickerMultiDialogResult(datos);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs whenever the dialog's view is torn down, and only when UserData.getId() returns
        // "0".
        if ("0".equals(UserData.getId())){
            UserData.saveData(getContext(),"","");
        }
    }
}
