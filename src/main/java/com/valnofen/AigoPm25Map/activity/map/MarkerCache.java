/*
 * Keeps a running list of map markers: callers append non-empty batches, remove single markers,
 * and read a new list copy that later changes to the cached list do not affect.
 */
package com.valnofen.AigoPm25Map.activity.map;

import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class MarkerCache {
    private List<Marker> markers = new ArrayList<>();

    public List<Marker> getMarkersCopy() {
        List<Marker> markers1 = new ArrayList<>();
        markers1.addAll(markers);
        return markers1;
    }

    public void removeMarker(Marker marker) {
        markers.remove(marker);
    }

    public void addMarkers(List<Marker> _markers) {
        if (_markers != null && !_markers.isEmpty()) {
            markers.addAll(_markers);
        }
    }

}
