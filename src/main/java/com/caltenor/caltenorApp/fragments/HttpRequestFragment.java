/*
 * A base fragment that sends form-style HTTP requests through a Volley queue and passes JSON
 * replies to hooks that subclasses override. onStart creates the queue. Each make method adds a
 * StringRequest to it and switches the screen to its loading state. On a reply, leeRespuesta
 * parses the body into a map, which goes to onResponse or, for the POST that takes a layout, to
 * onResponseWithTag. Every failure shows the same connection alert. The make methods need onStart
 * to have run first, because the queue is null before then.
 */
package com.caltenor.caltenorApp.fragments;

import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.caltenor.caltenorApp.R;
import com.caltenor.caltenorApp.misc.UtilFunctions;

import java.util.HashMap;
import java.util.Map;

/**
 * Both hooks default to doing nothing. A subclass that overrides neither still sends its requests,
 * but each parsed reply is dropped.
 */
public abstract class HttpRequestFragment extends Fragment {

    /**
     * Created in onStart and shared by every request this fragment makes. It is null until onStart
     * runs.
     */
    private RequestQueue queue = null;
    private static int requestId = 1;


    /**
     * Leaves the loading state by showing series_recycler_view and hiding progress_wheel. A
     * subclass layout may lack either view. getView is also null before onCreateView and after the
     * view is destroyed. In each of these cases the step is skipped instead of failing.
     */
    public void showView(){
        if (getView() != null) {
            View recyclerView = getView().findViewById(R.id.series_recycler_view);
            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            View progressWheel = getView().findViewById(R.id.progress_wheel);
            if (progressWheel != null) {
                progressWheel.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // One queue for the fragment's life; onDestroy stops its threads.
        if (queue == null) {
            queue = Volley.newRequestQueue(getActivity());
        }
    }

    /**
     * The reverse of showView, with the same null checks. The list is made INVISIBLE, not GONE, so
     * it keeps its space in the layout while the wheel shows.
     */
    public void showLoading(){
        if (getView() != null) {
            View recyclerView = getView().findViewById(R.id.series_recycler_view);
            if (recyclerView != null) {
                recyclerView.setVisibility(View.INVISIBLE);
            }
            View progressWheel = getView().findViewById(R.id.progress_wheel);
            if (progressWheel != null) {
                progressWheel.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * A variant for a button-like FrameLayout. Child 0 is the content and child 1 the progress
     * indicator, and the two are swapped while the request runs instead of the whole screen. The
     * int tag is passed back to onResponseWithTag so that a subclass can tell several such
     * requests apart. This tag is not the string "request" that onStop cancels.
     */
    public void makePostHttpRequest(String url, final int tag, final Map<String,String> params, FrameLayout layout){
        final View textView = layout.getChildAt(0);
        final View progressView = layout.getChildAt(1);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("RESPONSE",response);
                textView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.INVISIBLE);
                // A null map means the body was not a usable JSON object and leeRespuesta has
                // already shown the alert, so the hook is skipped.
                Map<String, Object> mapa = leeRespuesta(response);
                if (mapa != null) {
                    onResponseWithTag(mapa, tag);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                textView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.INVISIBLE);
                // This variant restores the button at once, without waiting for the alert to be
                // dismissed.
                UtilFunctions.showAlert(getActivity(), "Error", "Existe un problema de conexión", "Aceptar");
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the POST body.
                return params;
            }
        };
        request.setTag(tag);
        // Each attempt gets a 50 000 ms timeout, with Volley's default retry count and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Keeps Volley from storing this reply in its cache or answering from it.
        request.setShouldCache(false);
        queue.add(request);
        // The visibility switch comes after enqueueing. Volley delivers callbacks on the main
        // thread later, so no callback runs before this.
        textView.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.VISIBLE);
    }


    /**
     * The whole-screen POST calls showLoading now and showView when a reply or dismissed error
     * arrives. Each parsed reply goes to onResponse.
     */
    public void makePostHttpRequest(String url,  final Map<String,String> params){
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // showView runs before parsing, so the loading wheel is cleared even when the body
                // cannot be read.
                showView();
                Log.d("RESPONSE",response);
                Map<String, Object> mapa = leeRespuesta(response);
                if (mapa != null) {
                    HttpRequestFragment.this.onResponse(mapa);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                 // On failure the loading wheel stays up until the user taps Aceptar, whose
                 // callback calls showView.
                 UtilFunctions.showAlert(getActivity(), "Error", "Existe un problema de conexión", "Aceptar", new MaterialDialog.SingleButtonCallback() {
                     @Override
                     public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                         showView();
                     }
                 });
            }
        }){
            @Override
            protected Map<String, String> getParams() {

                return params;
            }
        };
        // With this tag, onStop can cancel the request.
        request.setTag("request");
        request.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        showLoading();

    }

    /**
     * Same flow as the two-argument POST, but with the PUT method; params are again sent as a form
     * body.
     */
    public void makePutHttpRequest(String url,  final Map<String,String> params){
        StringRequest request = new StringRequest(Request.Method.PUT, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                showView();
                Log.d("RESPONSE",response);
                Map<String, Object> mapa = leeRespuesta(response);
                if (mapa != null) {
                    HttpRequestFragment.this.onResponse(mapa);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UtilFunctions.showAlert(getActivity(), "Error", "Existe un problema de conexión", "Aceptar", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        showView();
                    }
                });
            }
        }){
            @Override
            protected Map<String, String> getParams() {

                return params;
            }
        };
        request.setTag("request");
        request.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        showLoading();

    }

    /**
     * Same flow as makeGetHttpRequest, but with the DELETE method.
     */
    public void makeDeleteHttpRequest(String url,  final Map<String,String> params){
        // A DELETE carries no body, so the parameters go in the query string.
        StringRequest request = new StringRequest(Request.Method.DELETE, conParametros(url, params), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                showView();
                Log.d("RESPONSE",response);
                Map<String, Object> mapa = leeRespuesta(response);
                if (mapa != null) {
                    HttpRequestFragment.this.onResponse(mapa);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UtilFunctions.showAlert(getActivity(), "Error", "Existe un problema de conexión", "Aceptar", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        showView();
                    }
                });
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        request.setTag("request");
        request.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        showLoading();

    }

    /**
     * Unlike POST, PUT and DELETE, this method keeps Volley's default retry policy and timeout,
     * not the 50-second one.
     */
    public void makeGetHttpRequest(String url, final Map<String,String> params){
        // A GET carries no body, so the parameters go in the query string.
        StringRequest request = new StringRequest(Request.Method.GET, conParametros(url, params), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                showView();
                Map<String, Object> mapa = leeRespuesta(response);
                if (mapa != null) {
                    HttpRequestFragment.this.onResponse(mapa);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UtilFunctions.showAlert(getActivity(), "Error", "Existe un problema de conexión", "Aceptar", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        showView();
                    }
                });
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // The tag is set just after add. onStop's cancelAll compares tags at the moment it runs,
        // so it still matches this request.
        queue.add(request);
        request.setTag("request");
        showLoading();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only requests tagged with the string "request" are cancelled. A cancelled request
        // delivers neither its response nor its error callback.
        if(queue!=null){
            queue.cancelAll("request");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (queue != null) {
            queue.stop();
        }
    }

    /**
     * The url with each parameter appended to its query string.
     */
    private static String conParametros(String url, Map<String, String> params) {
        StringBuilder conParametros = new StringBuilder(url);
        for (Map.Entry<String, String> param : params.entrySet()) {
            conParametros.append(conParametros.indexOf("?") < 0 ? '?' : '&').append(Uri.encode(param.getKey()))
                    .append('=').append(Uri.encode(param.getValue()));
        }
        return conParametros.toString();
    }

    /**
     * The reply as a JSON object, or null after the connection alert when the body is not one,
     * such as an error page.
     */
    private Map<String, Object> leeRespuesta(String response) {
        try {
            // Gson fills the HashMap with nested maps, lists, strings, booleans and Doubles, which
            // is why subclasses cast numeric fields to Double. An empty body parses to null and
            // falls through to the alert. Malformed JSON throws JsonSyntaxException, which is
            // logged before the alert.
            Map<String, Object> mapa = new Gson().fromJson(response, new HashMap<String, Object>().getClass());
            if (mapa != null) {
                return mapa;
            }
        } catch (JsonSyntaxException e) {
            Log.e("RESPONSE", response, e);
        }
        UtilFunctions.showAlert(getActivity(), "Error", "Existe un problema de conexión", "Aceptar");
        return null;
    }

    /**
     * The hook for the replies of the four make methods that take no layout. It is called on the
     * main thread with the parsed object, never with null.
     */
    public void onResponse(Map<String, Object> response){

    }

    /**
     * The hook for the layout POST; it receives the int tag given to that request.
     */
    public void onResponseWithTag(Map<String, Object> response,int tag){

    }
}
