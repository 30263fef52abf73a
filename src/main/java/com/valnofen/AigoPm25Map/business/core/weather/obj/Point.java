/*
 * Holds an area's latitude, longitude and text description. Area keeps one as poi, matching the
 * latitude, longitude and desc columns of area_list.
 */
package com.valnofen.AigoPm25Map.business.core.weather.obj;

/**
 * 地区的坐标与描述.
 */
public class Point {

    /**
     * A float keeps about seven significant digits, which is roughly a metre of precision at
     * coordinates like 116.4.
     */
    private float latitude;
    private float longitude;
    private String desc;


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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
