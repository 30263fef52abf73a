/*
 * Holds a point as float latitude and longitude plus a text description.
 */
package com.valnofen.AigoPm25Map.business.net.obj;

/**
 * 坐标点 {latitude,longitude,description}
 */
public class NetPoi {
    /**
     * float holds about 7 significant digits, so a value like 116.397128 is kept only
     * approximately.
     */
    private float latitude;
    private float longitude;
    private String description;

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
