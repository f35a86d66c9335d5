/*
 * Shows a titled list of choices in a dialog. newInstance stores the names, ids, title and a tag
 * in the arguments. onCreateDialog reads them back, inflates the dialog layout and hands them,
 * plus the result listener, to a PickerDialogAdapter that fills the list. Closing the dialog
 * clears the saved user data when the stored user id is "0".
 */
package com.caltenor.caltenorApp.misc;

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
import com.caltenor.caltenorApp.adapters.PickerDialogAdapter;

import java.util.ArrayList;

public class PickerDialog extends DialogFragment {

    /**
     * Passed to the adapter only when the dialog is built, so it must be set before the dialog is
     * shown; it is not kept in the arguments.
     */
    private PickerDialogResultListener dialogResultListener;

    public static PickerDialog newInstance(String title, int pickerTag, ArrayList<String> itemNames, ArrayList<Integer> itemRes) {
        Bundle args = new Bundle();
        args.putStringArrayList("dataName", itemNames);
        args.putIntegerArrayList("dataId", itemRes);
        args.putString("title", title);
        args.putInt("tag", pickerTag);
        PickerDialog dialog = new PickerDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setDialogResultListener(PickerDialogResultListener dialogResultListener) {
        this.dialogResultListener = dialogResultListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        ArrayList<String> itemNames = getArguments().getStringArrayList("dataName");
        // The names and ids lists are expected to line up by index, as PickerDataModel produces
        // them.
        ArrayList<Integer> itemIds = getArguments().getIntegerArrayList("dataId");
        View dialogView = inflater.inflate(R.layout.dialog_picker, null);

        String tit = getArguments().getString("title");
        TextView textTitulo = dialogView.findViewById(R.id.text_title);
        textTitulo.setText(tit);

        ListView pickerList = dialogView.findViewById(R.id.picker_list);

        PickerDialogAdapter pickerDialogAdapter = new PickerDialogAdapter(getActivity(), this, getArguments().getInt("tag"), itemNames, itemIds, dialogResultListener);
        pickerList.setAdapter(pickerDialogAdapter);
        pickerList.setDivider(null);

        builder.setView(dialogView);
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Writes an empty id and lista to the data file; onDestroyView repeats this, so a cancel
        // runs it twice.
        if ("0".equals(UserData.getId()))
            UserData.saveData(getContext(), "","");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if ("0".equals(UserData.getId()))
            UserData.saveData(getContext(), "","");
    }
}
