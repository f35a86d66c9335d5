/*
 * Turns an id-to-name map into two lists sorted by id, so the name at index i belongs to the id at
 * index i. For example, {3:"C", 1:"A"} gives ids [1, 3] and names ["A", "C"].
 */
package com.caltenor.caltenorApp.misc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class PickerDataModel implements Serializable {

    private ArrayList<String> dataNames;
    private ArrayList<Integer> dataIds;

    private Map<Integer, String> mapData;

    public PickerDataModel(Map<Integer, String> mapData) {
        dataIds = new ArrayList<>(mapData.keySet());
        Collections.sort(dataIds);
        dataNames = new ArrayList<>();

        for (Integer dataId: dataIds) {
            dataNames.add(mapData.get(dataId));
        }

        // Keeps the caller's map itself; later changes to that map do not update the two lists.
        this.mapData = mapData;

    }

    public ArrayList<String> getDataNames() {
        return dataNames;
    }

    public ArrayList<Integer> getDataIds() {
        return dataIds;
    }

    public Map<Integer, String> getMapData() {
        return mapData;
    }
}
