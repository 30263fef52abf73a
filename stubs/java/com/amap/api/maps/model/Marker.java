package com.amap.api.maps.model;

import java.util.List;

/**
 * Stand-in for AMap's com.amap.api.maps.model.Marker (the AMap SDK is served by no registry): a
 * marker on the map, with its position, icons and the object the app attaches to it.
 */
public final class Marker {

    private final List<Marker> map;
    private final MarkerOptions options;
    private Object object;

    public Marker(List<Marker> map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void remove() {
        map.remove(this);
    }

    public void destroy() {
        remove();
    }
}
