/*
 * Shows the poster screen and, on every resume after the first, reads the number stored in
 * MainActivity.imagenReconocida. A positive number is mapped to a video title and address, which
 * are offered in a dialog. Choosing Play opens a VideoFragment through MainActivity.addFragment.
 * Choosing "Seguir buscando", or tapping the InicioTexView option, resets imagenReconocida to 0
 * and opens a NativeCameraFragment. The stored number is also cleared right after the dialog is
 * shown, so one result is offered only once.
 */
package com.caltenor.caltenorApp.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltenor.caltenorApp.R;
import com.caltenor.caltenorApp.activities.MainActivity;

public class PosterFragment extends Fragment {

    /**
     * Taken from getActivity() in onCreateView. onResume and the click handlers use it without a
     * null check, so it must be set before they run.
     */
    private MainActivity mainActivity;

    private static final int REQUEST_CODE =0;

    /**
     * Public so the caller can set it after constructing the fragment; onResume compares it with
     * "HOME" when setting the title.
     */
    public String origen="MENU";
    /**
     * True until the end of the first onResume, so no dialog appears when the fragment is first
     * shown, only on later resumes such as returning from another screen.
     */
    Boolean primeraVez=true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_poster,container,false);
        // Connects the @OnClick handler for InicioTexView through PosterFragment_ViewBinding.
        ButterKnife.bind(this,view);

        mainActivity = (MainActivity) getActivity();
        // Keeps this instance, including mainActivity, origen and primeraVez, when the activity is
        // recreated.
        setRetainInstance(true);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (origen=="HOME")
            mainActivity.configTitle("Catálogo Interactivo",getResources().getColor(R.color.menu_texto),false,false,false);
        else
            mainActivity.configTitle("Catálogo Interactivo",getResources().getColor(R.color.menu_texto),false,false,false);

        if(!primeraVez){
            Log.d("MARLO RESULTADO->",String.valueOf(mainActivity.imagenReconocida));
            String linkVideo, tituloVideo;
            if(mainActivity.imagenReconocida>0){
                // Maps the stored number to a video. The pairs 2 and 9, 3 and 10, and 4 and 11
                // each share a video. Any other positive value, for example 6 or 12, falls to the
                // default Pleno video.
                switch (mainActivity.imagenReconocida){
                    case 1:
                        linkVideo="http://catalog-api.example/media/videos/Espacios_creativos.mp4";
                         tituloVideo="Espacios Creativos";
                        break;
                    case 2:
                    case 9:
                         linkVideo="http://catalog-api.example/media/videos/Habilmente.mp4";
                        tituloVideo="Hábilmente";
                        break;
                    case 3:
                    case 10:
                        linkVideo="http://catalog-api.example/media/videos/Tutoria_educ_socioemocional.mp4";
                        tituloVideo="Educación Socioemocional";
                        break;
                    case 4:
                    case 11:
                        linkVideo="http://catalog-api.example/media/videos/educacion_financiera.mp4";
                        tituloVideo="Educación Financiera y emprendedora";
                        break;
                    case 5:
                        linkVideo="http://catalog-api.example/media/videos/EVA.mp4";
                        tituloVideo="EVA";
                        break;
                    case 7:
                        linkVideo="http://catalog-api.example/media/videos/libroweb-tutorial.mp4";
                        tituloVideo="Libro WEB";
                        break;
                    case 8:
                        linkVideo="http://catalog-api.example/media/videos/nace_loqueleo.mp4";
                        tituloVideo="Loqueleo";
                        break;
                    default:
                        linkVideo="http://catalog-api.example/media/videos/Pleno.mp4";
                        tituloVideo="Pleno";
                }

                AlertDialog.Builder builder= new AlertDialog.Builder(mainActivity);
                builder.setTitle("Imagen Identificada");
                builder.setMessage(tituloVideo);
                // Copied into effectively final locals so the anonymous Play listener can capture
                // them.
                String flinkVideo=linkVideo;
                String ftitulo=tituloVideo;
                builder.setPositiveButton("Play", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("CLICK----->","SI");

                        if (flinkVideo!=""){
                            if("VIDEO"=="PDF"){
                                ContentPDFFragment fragment = new ContentPDFFragment();
                                fragment.pdfFile=flinkVideo;
                                fragment.pdfFileName = flinkVideo.substring(flinkVideo.lastIndexOf("/") + 1);
                                fragment.titulo=ftitulo;
                                fragment.origen="POSTER";
                                mainActivity.archivoPDF=ftitulo;
                                mainActivity.addFragment(fragment);
                            }else{
                                // The address reaches VideoFragment through its arguments under
                                // KEY_VIDEO, while the title is passed through a setter.
                                Bundle bundle = new Bundle();
                                VideoFragment fragment = new VideoFragment();
                                bundle.putString(VideoFragment.KEY_VIDEO, flinkVideo);
                                fragment.setArguments(bundle);
                                fragment.setTitle(ftitulo);
                                mainActivity.addFragment(fragment);
                            }
                        }
                        dialog.cancel();
                    }
                });
                builder.setNegativeButton("Seguir buscando", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("Marlo->","NO");
                        // Cleared before the camera screen opens so a new result can be stored for
                        // the next resume.
                        mainActivity.imagenReconocida=0;
                        mainActivity.addFragment(new NativeCameraFragment());


                        dialog.cancel();
                    }
                });
                AlertDialog dialogosalida=builder.create();
                dialogosalida.show();

                // Runs as soon as the dialog is shown, before either button is pressed, so the
                // next resume shows nothing unless a new value has been stored.
                mainActivity.imagenReconocida=0;

            }
        }

        // Set after the check, which is why the first resume never shows a dialog.
        primeraVez=false;
    }

    /**
     * Invoked through the ButterKnife binding. It clears the stored result and returns to the
     * camera screen, the same outcome as "Seguir buscando" in the dialog.
     */
    @OnClick(R.id.InicioTexView)
    public void clicOpcionInicio(TextView opcionInicio){
        switch (opcionInicio.getId()){
            case R.id.InicioTexView:
                mainActivity.imagenReconocida=0;
                mainActivity.addFragment(new NativeCameraFragment());
                break;
        }
    }
}
