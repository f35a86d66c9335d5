/*
 * Backs an expandable list of filter groups. Each title in expandableListTitle is a group header,
 * and its children are the Filtro entries stored under that title in expandableListDetail. Counts
 * and children are looked up in the map on every call, so a change to a list or to an entry's
 * check shows on the next refresh. Rows are inflated new each time, and a tick appears only on
 * children whose check is "SI".
 */
package com.caltenor.caltenorApp.filtro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltenor.caltenorApp.R;
import com.caltenor.caltenorApp.misc.Filtro;

import java.util.HashMap;
import java.util.List;

/**
 * Groups are the filter titles; the children of a group are read from the map on every call, so
 * lists that pickerFiltro puts into the map show at once.
 */
public class pickerFiltroAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> expandableListTitle;
    /**
     * Keyed by group title. Every title in expandableListTitle needs an entry here, or
     * getChildrenCount and getChild fail on the null lookup.
     */
    private HashMap<String, List<Filtro>> expandableListDetail;

    public pickerFiltroAdapter(Context context, List<String> expandableListTitle, HashMap<String, List<Filtro>> expandableListDetail) {
        this.context = context;
        this.expandableListTitle = expandableListTitle;
        this.expandableListDetail = expandableListDetail;
    }

    @Override
    public int getGroupCount() {
        return expandableListTitle.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // For example, with titles [NIVEL, SERIES] and three entries under SERIES,
        // getChildrenCount(1) returns 3.
        return expandableListDetail.get(expandableListTitle.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return expandableListTitle.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return expandableListDetail.get(expandableListTitle.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups and hasStableIds is false, so the list does not rely on
        // ids to track rows across changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.picker_filtro_grupo, parent, false);
        ((TextView) view.findViewById(R.id.filtro_grupo)).setText(expandableListTitle.get(groupPosition));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.picker_filtro_item, parent, false);
        Filtro filtro = (Filtro) getChild(groupPosition, childPosition);
        ((TextView) view.findViewById(R.id.filtro_titulo)).setText(filtro.getTitulo());
        ImageView check = view.findViewById(R.id.filtro_check);
        // Any value other than "SI", including "NO", hides the tick. INVISIBLE keeps the tick's
        // space in the layout, so the row keeps its size when the tick is toggled.
        check.setVisibility(filtro.getCheck().contentEquals("SI") ? View.VISIBLE : View.INVISIBLE);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // ExpandableListView reports child clicks only for children that are selectable, which
        // lets the picker respond to taps on entries.
        return true;
    }
}
