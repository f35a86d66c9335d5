/*
 * Shows a dialog where the user ticks filter entries grouped under four titles and passes the
 * edited map to a listener when the results button is pressed. The map from title to entries is
 * shared state: child clicks flip an entry's "SI"/"NO" check in place, and any click in the levels
 * group rebuilds the series and grades lists from the ticked levels. Grades are picked from the
 * original grades list through a fixed level-to-grade table. Series are fetched over HTTP with a
 * Volley queue that is created in onStart and stopped in onDestroy, and the parsed reply replaces
 * the SERIES and GRADOS keys in the map.
 */
package com.caltenor.caltenorApp.filtro;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.caltenor.caltenorApp.R;
import com.caltenor.caltenorApp.misc.Filtro;
import com.caltenor.caltenorApp.misc.UtilFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class pickerFiltro extends DialogFragment {
    /**
     * Gets the map when the results button is pressed; when it is null the dialog just closes.
     */
    private pickerFiltroResultListener filtroResultListener;
    /**
     * Entries here are changed in place, and the SERIES and GRADOS keys are replaced by
     * descargarSeries and onResponse; this same map object is what the listener receives.
     */
    private HashMap<String, List<Filtro>> expandableListDetail;
    private ArrayList<Filtro> nivelesFiltros;
    private ArrayList<Filtro> seriesFiltros;
    private ArrayList<Filtro> materiasFiltros;
    private ArrayList<Filtro> gradosFiltros;
    /**
     * Full series and grades lists that are never rebuilt: they are restored when no level is
     * ticked, and grades are copied from gradosFiltrosOri by id.
     */
    private ArrayList<Filtro> seriesFiltrosOri;
    private ArrayList<Filtro> gradosFiltrosOri;

    ExpandableListView expandableListView;
    ExpandableListAdapter expandableListAdapter;
    List<String> expandableListTitle;

    /**
     * Created in onStart, and descargarSeries calls cancelAll on it, so level clicks depend on the
     * dialog having started.
     */
    private RequestQueue queue = null;
    /**
     * Index of the one open group, or -1 for none; newInstance sets it and the expand listener
     * keeps it current.
     */
    private int lastExpandedPosition = -1;

    /**
     * Held only in a field and not in the arguments, so a fragment the system recreates has no
     * listener until this is called again.
     */
    public void setDialogResultListener(pickerFiltroResultListener filtroResultListener) {
        this.filtroResultListener = filtroResultListener;
    }

    /**
     * The filter lists and the expanded position are set on the instance; the arguments hold
     * "title", "tag" and the filter map, so a dialog recreated by the system can still show it.
     */
    public static pickerFiltro newInstance(String title, int titleId, HashMap<String, List<Filtro>> expandableListDetail, ArrayList<Filtro> nivelesFiltros, ArrayList<Filtro> seriesFiltros, ArrayList<Filtro> materiasFiltros, ArrayList<Filtro> gradosFiltros, ArrayList<Filtro> seriesFiltrosOri, ArrayList<Filtro> gradosFiltrosOri, int lastExpandedPosition) {

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("tag", titleId);
        args.putSerializable("filtros", expandableListDetail);

        pickerFiltro fragment = new pickerFiltro();
        fragment.setArguments(args);
        // onCreateDialog uses this field first and falls back to the bundle copy only when the
        // field is null.
        fragment.setExpandableListDetail(expandableListDetail);
        fragment.setSeriesFiltros(seriesFiltros);
        fragment.setSeriesFiltrosOri(seriesFiltrosOri);
        fragment.setNivelesFiltros(nivelesFiltros);
        fragment.setGradosFiltros(gradosFiltros);
        fragment.setGradosFiltrosOri(gradosFiltrosOri);
        fragment.setMateriasFiltros(materiasFiltros);
        fragment.setLastExpandedPosition(lastExpandedPosition);

        return  fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        ArrayList<String> dataArray = getArguments().getStringArrayList("dataName");
        ArrayList<Integer> dataId = getArguments().getIntegerArrayList("dataId");

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View dialogLayout = inflater.inflate(R.layout.picker_filtro, null);

        expandableListView = dialogLayout.findViewById(R.id.expandableListView);
        expandableListTitle = new ArrayList<>();
        // These titles must match the keys of expandableListDetail, because clicks and downloads
        // look up the lists by these strings.
        expandableListTitle.add(0,"NIVELES");
        expandableListTitle.add(1,"SERIES");
        expandableListTitle.add(2,"MATERIAS");
        expandableListTitle.add(3,"GRADOS");

        // The setters do not run when the system recreates the fragment, so the field is then null
        // and the map is read back from the arguments.
        if (expandableListDetail == null) {
            expandableListDetail = (HashMap<String, List<Filtro>>) getArguments().getSerializable("filtros");
        }
        // The list of titles sets the group order, and the adapter receives the same map that the
        // click handlers change.
        expandableListAdapter = new pickerFiltroAdapter(getActivity(), expandableListTitle, expandableListDetail);
        expandableListView.setAdapter(expandableListAdapter);
        // This listener only logs; the later setOnGroupExpandListener call replaces it, because
        // the view holds a single expand listener.
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                Log.i(expandableListTitle.get(groupPosition), " List Expanded.");
            }
        });

        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
                Log.i(expandableListTitle.get(groupPosition), " List Collapsed.");

            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                ImageView imageView_check = v.findViewById(R.id.filtro_check);
                // Any check value other than "SI" counts as unticked and becomes "SI". The icon in
                // the clicked row is updated directly, without telling the adapter.
                if (expandableListDetail.get(expandableListTitle.get(groupPosition)).get(childPosition).getCheck().contentEquals("SI")) {
                    expandableListDetail.get(expandableListTitle.get(groupPosition)).get(childPosition).setCheck("NO");
                    imageView_check.setVisibility(View.INVISIBLE);
                } else {
                    expandableListDetail.get(expandableListTitle.get(groupPosition)).get(childPosition).setCheck("SI");
                    imageView_check.setVisibility(View.VISIBLE);
                }

                // Ticking and unticking a level both rebuild series and grades.
                if(expandableListTitle.get(groupPosition).contentEquals("NIVELES"))
                    descargarSeries();

                // Returning false reports the click as not consumed.
                return false;
            }
        });

        // This group is expanded before the single-group listener below is installed, so the
        // collapse logic does not run for it. -1 leaves every group collapsed.
        if (lastExpandedPosition != -1)
            expandableListView.expandGroup(lastExpandedPosition);
        // Keep only one group expanded at a time
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Example: with group 1 open, expanding group 3 collapses 1 and stores 3;
                // expanding 1 again later collapses 3.
                if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
                    expandableListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });

        LinearLayout button_verresultados = dialogLayout.findViewById(R.id.button_verresultados);
        button_verresultados.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filtroResultListener != null) {
                    // The whole map is passed, with ticked and unticked entries alike.
                    filtroResultListener.onPickerFiltroResult(expandableListDetail);
                }
                dismiss();
            }
        });

        builder.setView(dialogLayout);

        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setExpandableListDetail(HashMap<String, List<Filtro>> expandableListDetail) {
        this.expandableListDetail = expandableListDetail;
    }

    public void setNivelesFiltros(ArrayList<Filtro> nivelesFiltros) {
        this.nivelesFiltros = nivelesFiltros;
    }


    public void setSeriesFiltros(ArrayList<Filtro> seriesFiltros) {
        this.seriesFiltros = seriesFiltros;
    }

    public void setMateriasFiltros(ArrayList<Filtro> materiasFiltros) {
        this.materiasFiltros = materiasFiltros;
    }

    public void setGradosFiltros(ArrayList<Filtro> gradosFiltros) {
        this.gradosFiltros = gradosFiltros;
    }

    public void setSeriesFiltrosOri(ArrayList<Filtro> seriesFiltrosOri) {
        this.seriesFiltrosOri = seriesFiltrosOri;
    }

    public void setGradosFiltrosOri(ArrayList<Filtro> gradosFiltrosOri) {
        this.gradosFiltrosOri = gradosFiltrosOri;
    }

    public void setLastExpandedPosition(int lastExpandedPosition) {
        this.lastExpandedPosition = lastExpandedPosition;
    }

    void descargarSeries() {
        // Only the latest level choice may fill SERIES and GRADOS, so an earlier pending reply is
        // dropped.
        queue.cancelAll("request");
        // New lists are needed before extraeCadenaNiveles runs, because it appends grades to
        // gradosFiltros. The map keeps pointing at the previous lists until they are put back.
        seriesFiltros = new ArrayList<>();
        gradosFiltros = new ArrayList<>();

        String cadena = extraeCadenaNiveles();
        // With no level ticked the string is exactly "level=[]", so the full original lists go
        // back into the map and no request is sent.
        if(cadena.contentEquals("level=[]")) {
            seriesFiltros = seriesFiltrosOri;
            gradosFiltros = gradosFiltrosOri;
            expandableListDetail.put("SERIES",seriesFiltros);
            expandableListDetail.put("GRADOS",gradosFiltros);
        } else {
            String url = "http://catalog-api.example/api/v1/set/multifilter/?" + cadena;
            // Only this branch sends a request. SERIES and GRADOS in the map change only once a
            // reply is parsed in onResponse.
            makeGetHttpRequest(url, new HashMap<String, String>());
        }
    }

    String extraeCadenaNiveles() {
        //"level=[5]"
        String cadena = "level=[";
        String nivelId;
        // Only entries typed "NIVEL" and checked "SI" count. Their order in the NIVELES list sets
        // the order of ids in the string and of the grades added.
        for (Filtro filtro : expandableListDetail.get("NIVELES")) {
            if (filtro.getTipo().contentEquals("NIVEL")) {
                if (filtro.getCheck().contentEquals("SI")) {
                    nivelId = filtro.getId();
                    cadena += filtro.getId() + ",";

                    // Maps each level id to the grade ids it adds; for example, level 3 adds
                    // grades 10, 11 and 12. An id outside 1 to 5 still goes into the string but
                    // adds no grades.
                    switch (nivelId) {
                        case "1":
                            agregarGradoPorId("1");
                            agregarGradoPorId("2");
                            agregarGradoPorId("3");
                            break;
                        case "2":
                            agregarGradoPorId("4");
                            agregarGradoPorId("5");
                            agregarGradoPorId("6");
                            agregarGradoPorId("7");
                            agregarGradoPorId("8");
                            agregarGradoPorId("9");
                            break;
                        case "3":
                            agregarGradoPorId("10");
                            agregarGradoPorId("11");
                            agregarGradoPorId("12");
                            break;
                        case "4":
                            agregarGradoPorId("13");
                            agregarGradoPorId("14");
                            agregarGradoPorId("15");
                            break;
                        case "5":
                            agregarGradoPorId("16");
                            agregarGradoPorId("17");
                            agregarGradoPorId("18");
                            agregarGradoPorId("19");
                            agregarGradoPorId("20");
                            agregarGradoPorId("21");
                            break;
                    }
                }
            }
        }
        // Example: levels 2 and 5 ticked give "level=[2,5,]", with the trailing comma kept, and
        // add grades 4 to 9 and then 16 to 21.
        cadena = cadena + "]";
        Log.i("cadena:", cadena);
        return cadena;
    }

    /**
     * Appends every original grade whose id equals gradoId. An id with no match adds nothing, and
     * a level ticked twice in the list would add its grades twice.
     */
    void agregarGradoPorId(String gradoId) {
        for (Filtro filtro : gradosFiltrosOri) {
            if (filtro.getId().contentEquals(gradoId))
                gradosFiltros.add(filtro);
        }
    }

    /**
     * Volley reads getParams only for request bodies, so for this GET the level filter travels in
     * the url.
     */
    void makeGetHttpRequest(String url, final Map<String, String> params) {
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The loader is hidden before parsing, so it also goes away when the body fails to
                // parse.
                showView();
                {
                    Map<String, Object> data;
                    try {
                        // Gson turns JSON numbers in an untyped map into Double, which is why
                        // onResponse casts "id" to Double.
                        data = new Gson().fromJson(response, new HashMap<String, Object>().getClass());
                    } catch (JsonSyntaxException e) {
                        // A body that is not JSON, such as an error page, is a failed request.
                        UtilFunctions.showAlert(getActivity(), "Error", "Sin conexión a internet", "Aceptar");
                        return;
                    }
                    // The qualifier calls the fragment's onResponse(Map) and not this listener's
                    // own onResponse(String).
                    pickerFiltro.this.onResponse(data);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // After a network error the loader stays visible until the user accepts the alert.
                UtilFunctions.showAlert(getActivity(), "Error", "Sin conexión a internet", "Aceptar", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        showView();
                    }
                });
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };

        queue.add(request);
        // descargarSeries cancels pending requests by this tag, so a reply for an earlier level
        // choice is dropped.
        request.setTag("request");
        showLoading();
    }

    /**
     * Does nothing when the fragment has no view or either id is missing from it.
     */
    public void showView() {
        if (getView() != null) {
            View recyclerView = getView().findViewById(R.id.series_recycler_view);
            if (recyclerView != null)
                recyclerView.setVisibility(View.VISIBLE);
            View progress = getView().findViewById(R.id.progress_wheel);
            if (progress != null)
                progress.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // One queue for the dialog's life; onDestroy stops its threads.
        if (queue == null) {
            queue = Volley.newRequestQueue(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (queue != null) {
            // stop() is needed to end the worker threads that the queue started in onStart.
            queue.stop();
        }
    }

    public void showLoading() {
        if (getView() != null) {
            View recyclerView = getView().findViewById(R.id.series_recycler_view);
            if (recyclerView != null)
                recyclerView.setVisibility(View.INVISIBLE);
            View progress = getView().findViewById(R.id.progress_wheel);
            if (progress != null)
                progress.setVisibility(View.VISIBLE);
        }
    }

    void onResponse(Map<String, Object> data){
        Map<String, Object> item;
        // Expects "response" to hold a list of objects, each with "set_name" and a numeric "id";
        // each object becomes an unticked SERIES entry.
        List<Map> seriesMap = (List<Map>) data.get("response");

        String setName;
        String setId;
        Double setIdD;

        for(int h=0;h<seriesMap.size();h++) {
            item = seriesMap.get(h);
            setName = (String) item.get("set_name");
            setIdD = (Double) item.get("id");
            // Example: an id parsed as 42.0 becomes "42".
            setId = String.valueOf(setIdD.intValue());

            Filtro filtro = new Filtro("SERIES",setId,setName,"NO");
            seriesFiltros.add(filtro);
        }
        // Both keys are put after the loop, so grades worked out before the request show up
        // together with the new series.
        expandableListDetail.put("SERIES",seriesFiltros);
        expandableListDetail.put("GRADOS",gradosFiltros);
    }
}
