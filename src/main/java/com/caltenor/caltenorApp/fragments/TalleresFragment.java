/*
 * Shows a menu of three workshop options and, on a tap, opens a PDF screen for the chosen one.
 * onCreateView inflates the layout, binds the click handler through ButterKnife and caches the
 * host activity, which must be a MainActivity. onResume then uses that cached reference to set the
 * title, and the click handler uses it to push a new ContentPDFFragment.
 */
package com.caltenor.caltenorApp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltenor.caltenorApp.R;
import com.caltenor.caltenorApp.activities.MainActivity;

public class TalleresFragment extends Fragment {

    /**
     * Set in onCreateView, so onResume and the click handler both rely on the view having been
     * created first.
     */
    private MainActivity mainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_talleres, container, false);
        // Wires clicOpcionMenu to the three option views; without this call taps do nothing.
        ButterKnife.bind(this,view);
        mainActivity = (MainActivity) getActivity();
        // Keeps this fragment instance across configuration changes instead of recreating it.
        setRetainInstance(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mainActivity.configTitle("Talleres",
                getResources().getColor(R.color.menu_texto), false, false, true);

    }

    @OnClick({R.id.taller_option_1, R.id.taller_option_2, R.id.taller_option_3})
    public void clicOpcionMenu(FrameLayout itemView) {
        // Each case fills the same four fields and the activity's archivoPDF, using one label for
        // pdfFile, titulo and archivoPDF; the cases differ only in that label and the file name.
        // For example, option 2 gives the label "Profesores" and the file
        // "TalleresAcademicos.pdf". Ids outside the three listed fall through and do nothing.
        switch (itemView.getId()) {
            case R.id.taller_option_1:
                ContentPDFFragment fragmentDIR = new ContentPDFFragment();
                fragmentDIR.pdfFile = "Directivos";
                fragmentDIR.pdfFileName = "TalleresDirectivos.pdf";
                fragmentDIR.titulo = "Directivos";
                fragmentDIR.origen = "LOCAL";
                mainActivity.archivoPDF = "Directivos";
                mainActivity.addFragment(fragmentDIR);
                break;
            case R.id.taller_option_2:
                ContentPDFFragment fragmentPROF = new ContentPDFFragment();
                fragmentPROF.pdfFile = "Profesores";
                fragmentPROF.pdfFileName = "TalleresAcademicos.pdf";
                fragmentPROF.titulo = "Profesores";
                fragmentPROF.origen = "LOCAL";
                mainActivity.archivoPDF = "Profesores";
                mainActivity.addFragment(fragmentPROF);
                break;
            case R.id.taller_option_3:
                ContentPDFFragment fragmentPAD = new ContentPDFFragment();
                fragmentPAD.pdfFile = "Padres de Familia";
                fragmentPAD.pdfFileName = "TalleresPadres.pdf";
                fragmentPAD.titulo = "Padres de Familia";
                fragmentPAD.origen = "LOCAL";
                mainActivity.archivoPDF = "Padres de Familia";
                mainActivity.addFragment(fragmentPAD);
                break;
        }
    }
}
