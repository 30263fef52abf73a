package com.amap.api.maps.model;

/**
 * Stand-in for AMap's com.amap.api.maps.model.MyLocationStyle (the AMap SDK is served by no
 * registry): how the my-location layer would be drawn.
 */
public final class MyLocationStyle {

    private BitmapDescriptor icon;
    private int radiusFillColor;
    private int strokeColor;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }
}
