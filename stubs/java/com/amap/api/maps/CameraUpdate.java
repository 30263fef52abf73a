package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for AMap's com.amap.api.maps.CameraUpdate (the AMap SDK is served by no registry): a
 * new camera target, a new zoom, or both; made by {@link CameraUpdateFactory}.
 */
public final class CameraUpdate {

    final LatLng latLng;
    final Float zoom;

    CameraUpdate(LatLng latLng, Float zoom) {
        this.latLng = latLng;
        this.zoom = zoom;
    }
}
