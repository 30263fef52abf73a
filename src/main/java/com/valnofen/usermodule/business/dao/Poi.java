/*
 * Plain holder for a place: a description plus longitude and latitude as doubles, matching
 * NetPoiObject field for field.
 */
package com.valnofen.usermodule.business.dao;

/**
 * 地点：描述与经纬度
 */
public class Poi {
    private String description;
    /**
     * Longitude is declared before latitude; both read 0.0 when never set.
     */
    private double longitude;
    private double latitude;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
