package com.caltenor.caltenorApp.fragments;

import android.content.ActivityNotFoundException;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.caltenor.caltenorApp.R;
import com.caltenor.caltenorApp.activities.MainActivity;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one page in a WebView. Each link tap opens a new ContentWebFragment or ContentPDFFragment
 * instead of navigating in place, so the fragment back stack acts as browsing history.
 */
public class ContentWebFragment extends Fragment{
    //variable que guarda la url que se va a cargar
    private String mUrl ="";
    //variable que guarda el titulo de la pagina
    private String title =  "";
    //titulo para el libro que esta hasta arriba (Cuando hay pdf)
    private String titleBook = "";

    private WebView webView;
    //vista personalizada para el modo pantalla completa
    private View mCustomView;
    //view container para la vista de pantalla completa
    FrameLayout customViewContainer;
    //listener para salir del modo pantalla completa
    private myWebChromeClient mWebChromeClient;
    private myWebViewClient mWebViewClient;
    //activity principal para controlar la vista de pantalla completa
    private MainActivity mainActivity;
    //color para la barra superior del menu dependiendo del libro
    private int color;
    //bandera para mostrar el loader en la primer visita a la pagina
    private boolean primeraVez = true;
    //paginas con scroll y zoom en los links
    private String urlsConZoom[] = new String[]{"sei-reforma-educativa.html","sei-pesc-ventajas-beneficios.html"};
    //json que contiene los detalles de todos los links de este libro
    private String datos;
    private WebChromeClient.CustomViewCallback customViewCallback;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDatos(String datos) {
        this.datos = datos;
    }

    public void setTitleBook(String titleBook) {
        this.titleBook = titleBook;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * True while a page element such as a video is shown full screen in customViewContainer.
     */
    public boolean inCustomView() {
        return (mCustomView != null);
    }

    //listener para salir del modo pantalla completa
    public void hideCustomView() {
        mWebChromeClient.onHideCustomView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the WebView stops its activity, such as media playback, while the fragment is
        // not visible.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        //configurar el menu superior con el titulo de la pagina a mostrar
        mainActivity.configTitle(this.title, color,true, true,false);
        webView.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Full-screen mode is left on stop so the custom view is not left in the activity's
        // container.
        if (inCustomView()) hideCustomView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v                          =  inflater.inflate(R.layout.fragment_content_web, container, false);
        // The full-screen container belongs to the activity layout, not this fragment's view.
        customViewContainer             = getActivity().findViewById(R.id.videoView);
        webView                          =  v.findViewById(R.id.webview);
        mainActivity                     = (MainActivity) getActivity();
        mWebViewClient                   = new myWebViewClient();
        //mostrar las acciones en la webView del examinador web
        webView.setWebViewClient(mWebViewClient);
        webView.setHorizontalScrollBarEnabled(false);
        mWebChromeClient                =  new myWebChromeClient();
        webView.setWebChromeClient(mWebChromeClient);
        WebSettings webSettings         =  webView.getSettings();
        webView.setScrollContainer(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSaveFormData(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        try {
            Log.i("URL que se carga:",mUrl);
            // mUrl must be set with setmUrl before the view is created; otherwise the empty
            // default is loaded.
            webView.loadUrl(mUrl);

        } catch (Exception e) {
             Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return  v;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    //métodos que sirven para ir a buscar los detalles de esta página que están en el JSON
    public String loadJSONFromAsset() {
        String json = null;
        try {

            InputStream is = getActivity().getAssets().open(datos +".json");

            // available() is taken as the full file size, so the buffer covers the whole asset in
            // one read.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    //listener para detectar las acciones que se ejecutan en la webView
    class myWebChromeClient extends WebChromeClient {


        private Bitmap      mDefaultVideoPoster;
        private View        mVideoProgressView;

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback)
        {
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // if a view already exists then immediately terminate the new one
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            // Full screen is switched on before the view is swapped in, and the WebView is hidden
            // while the custom view is shown.
            mainActivity.enableFullscreen();

            mCustomView = view;
            webView.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(view);
            customViewCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Returning early here lets onStop and hideCustomView call this even when nothing is
            // in full screen.
            if (mCustomView == null)
                return;

            webView.setVisibility(View.VISIBLE);
            customViewContainer.setVisibility(View.GONE);
            mainActivity.disableFullScreen();
            // Hide the custom view.
            mCustomView.setVisibility(View.GONE);

            // Remove the custom view from its container.
            customViewContainer.removeView(mCustomView);
            // The WebView is told the custom view is gone before the reference is cleared, so a
            // new full-screen request is accepted.
            customViewCallback.onCustomViewHidden();

            mCustomView = null;
        }
    }

    //lisneter que capura las acciones que suceden en la webView
    class myWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            Log.i("URL que se abre:",url);
            // Any URL containing ".pdf" is opened in the PDF viewer, with the text after the last
            // slash as the file name, e.g. ".../a/b.pdf" gives "b.pdf".
            String newUrl = url;
            //verificar si el link clickeado habre un PDF
            if(newUrl.contains(".pdf")) {
                try {
                    ContentPDFFragment pdf = new ContentPDFFragment();
                    pdf.pdfFile = newUrl;
                    pdf.pdfFileName = url.substring(url.lastIndexOf("/") + 1);
                    pdf.titulo = titleBook;
                    pdf.color = color;
                    mainActivity.archivoPDF = newUrl;
                    mainActivity.addFragment(pdf);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mainActivity, "No PDF Viewer Installed", Toast.LENGTH_LONG).show();
                }
            }
            else{
                //checar por la URL en el JSON para checar si hay un texto guardado, de lo contrario poner título en construcción
                newUrl+=".html";
                String texto = "";
                try {
                    // If the JSON is missing, loadJSONFromAsset returns null, which is taken as a
                    // JSONException, so no title is found and texto stays empty.
                    String json = loadJSONFromAsset();
                    if (json == null) {
                        throw new JSONException("No JSON for " + datos);
                    }
                    JSONArray array = new JSONObject(json).getJSONArray(datos);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject objects = array.getJSONObject(i);
                        String nombre = objects.getString("url");
                        // texto keeps the title only for the entry whose url matches; otherwise it
                        // is reset, so no match leaves it empty.
                        texto = objects.getString("titulo");
                        if (nombre.equals(newUrl)) {
                            break;
                        }
                        else{
                            texto = "";
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //con la url y el titulo crear el fragmento de ContentWebFragment para esa página
                //esto es con el fin de crear un historial de acciones del usuario

                ContentWebFragment web = new ContentWebFragment();
                // A link that added up to just ".html" shows the placeholder page "temporal.html"
                // titled "En construcción".
                if(newUrl.equals(".html") || newUrl.equals("")) {
                    web.setmUrl("temporal.html");
                    web.setTitle("En construcción");
                    web.color = color;
                }
                else {
                    web.setmUrl(newUrl);
                    web.setTitle(texto);
                    web.color = color;
                    web.setTitleBook(titleBook);
                }

                mainActivity.addFragment(web);
            }

            // Returning true stops this WebView from loading the link itself; the new fragment
            // loads it instead.
            return true;
        }

        //detectar si se empezó cargar la página en la webView
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)  {
            // The loader is shown only for this fragment's first page load.
            if (primeraVez == true) {
                mainActivity.showLoader();
            }
        }

        //detectar si la página cargó por completo y mostrar el webView y esconder el loader
        @Override
        public void onPageFinished(WebView view, String url ){
            if (primeraVez == true) {
                mainActivity.hideLoader();
            } else {
                webView.setVisibility(View.VISIBLE);
            }
            // After the first load, later loads no longer show or hide the loader.
            primeraVez = false;
        }
    }
}
