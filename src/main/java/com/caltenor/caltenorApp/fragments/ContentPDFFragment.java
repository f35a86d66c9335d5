/*
 * Shows a PDF in a PDFView, either from the app's assets or after downloading it to external
 * storage. The caller sets the public fields pdfFile, pdfFileName, titulo and origen before the
 * fragment is added, since onCreateView logs them and onResume uses them to set the title and pick
 * the source. onCreateView shows the activity's PDF button and onDestroy hides it again, choosing
 * which hide call to make by origen. Downloads run in DownloadFile, whose onPostExecute loads the
 * saved file on the main thread.
 */
package com.caltenor.caltenorApp.fragments;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.barteksc.pdfviewer.PDFView;
import com.caltenor.caltenorApp.R;
import com.caltenor.caltenorApp.activities.MainActivity;
import com.caltenor.caltenorApp.utils.FileDownloader;

import java.io.File;
import java.io.IOException;

public class ContentPDFFragment extends Fragment{

    public String pdfFile,pdfFileName,titulo;

    /**
     * Source selector: "LOCAL" reads pdfFileName from assets, and any other value downloads
     * pdfFile; "POSTER" and "LOCAL" also change which PDF button onDestroy hides.
     */
    public String origen = "WEB";
    public int color;
    private MainActivity mainActivity;

    @BindView(R.id.pdfView)
    PDFView pdfView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_content_pdf, container, false);
        ButterKnife.bind(this, rootView);
        pdfView.setScrollContainer(false);
        mainActivity = (MainActivity) getActivity();
        mainActivity.showButtonPDF();
        Log.d("File",pdfFile);
        Log.d("Name",pdfFileName);
        Log.d("titulo",titulo);
        Log.d("Origen",origen);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mainActivity.configTitle(titulo, getResources().getColor(R.color.menu_texto), false, true,false);
        if(origen.contentEquals("LOCAL")) {
            pdfView.fromAsset(pdfFileName)
                    .enableDoubletap(true)
                    .scrollHandle(null)
                    .load();
        }
        else {
            // The download runs in the background; DownloadFile opens the file once it is
            // complete.
            new DownloadFile().execute(pdfFile, pdfFileName);
        }
        // Zoom is limited to 1x–4x, with 2x as the middle level; these are set after the load call
        // is issued, in both branches.
        pdfView.setMaxZoom(4f);
        pdfView.setMidZoom(2f);
        pdfView.setMinZoom(1f);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(origen.contentEquals("POSTER") || origen.contentEquals("LOCAL")) {
            mainActivity.hideButtonPDFDiscover();
        }
        else mainActivity.hideButtonPDF();
    }

    /**
     * Takes the URL and the file name as its two parameters, writes the file under a testthreepdf
     * folder on external storage, and reports whether FileDownloader succeeded.
     */
    private class DownloadFile extends AsyncTask<String, Void, Boolean> {



        @Override
        protected Boolean doInBackground(String... strings) {
            String fileUrl = strings[0];   // -> http://maven.apache.org/maven-1.x/maven.pdf

            String fileName = strings[1];  // -> maven.pdf

            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();

            File folder = new File(extStorageDirectory, "testthreepdf");
            folder.mkdir();

            File pdfFile = new File(folder, fileName);

            // A failure to create the empty file is only printed; the download is still attempted
            // and its result decides the outcome.
            try{
                pdfFile.createNewFile();
            }catch (IOException e){
                e.printStackTrace();
            }

            return FileDownloader.downloadFile(fileUrl, pdfFile);
        }

        @Override
        protected void onPostExecute(Boolean descargado) {
            // On a failed download a short toast is shown and nothing is loaded into the view.
            if (!descargado) {
                Toast.makeText(mainActivity, "Error: No se puede descargar el archivo PDF.", Toast.LENGTH_SHORT).show();
                return;
            }
            // This path must match the folder and file name used in doInBackground.
            File pdfFile = new File(Environment.getExternalStorageDirectory() + "/testthreepdf/" + pdfFileName); //File path
            Uri path = Uri.fromFile(pdfFile);
            // Setting the pdf from SDCard.
            pdfView.fromFile(pdfFile)
                    .enableDoubletap(true)
                    .scrollHandle(null)
                    .load();
        }
    }

}
