/*
 * Tracks markers already placed on the map in one list that callers extend in batches, shrink one
 * marker at a time, and read through snapshot copies.
 */
package com.valnofen.AigoPm25Map.air.business.obj;

import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存已添加到地图上的Marker
 */

public class MarkerCache {

    private List<Marker> markers = new ArrayList<Marker>();

    /**
     * Returns a new list, so callers can iterate it while calling removeMarker.
     */
    public List<Marker> getMarkersCopy() {
        List<Marker> markers = new ArrayList<>();
        markers.addAll(this.markers);
        return markers;
    }

    public void removeMarker(Marker marker) {
        markers.remove(marker);
    }

    public void addMarkers(List<Marker> markers) {
        if (markers == null || markers.isEmpty()) {
            return;
        }
        this.markers.addAll(markers);
    }
}
