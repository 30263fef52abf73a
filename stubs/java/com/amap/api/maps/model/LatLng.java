package com.amap.api.maps.model;

/**
 * Stand-in for AMap's com.amap.api.maps.model.LatLng (the AMap SDK is served by no registry):
 * a latitude/longitude pair in degrees, with the members the app calls.
 */
public class LatLng {

    public final double latitude;

    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
