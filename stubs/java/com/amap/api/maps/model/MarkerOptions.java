package com.amap.api.maps.model;

import java.util.ArrayList;

/**
 * Stand-in for AMap's com.amap.api.maps.model.MarkerOptions (the AMap SDK is served by no
 * registry): how a marker is to be added.
 */
public final class MarkerOptions {

    private LatLng position;
    private ArrayList<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();
    /**
     * These are stored but never read in this stub; the AMap SDK places and drags markers by them.
     */
    private boolean draggable;
    private float anchorU = 0.5f;
    private float anchorV = 1f;
    private boolean flat;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        icons = new ArrayList<BitmapDescriptor>();
        icons.add(icon);
        return this;
    }

    public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
        this.icons = icons;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions setFlat(boolean flat) {
        this.flat = flat;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
