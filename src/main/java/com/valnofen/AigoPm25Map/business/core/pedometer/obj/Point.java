/*
 * One point of a workout track: float latitude and longitude and a date in milliseconds. Run keeps
 * a list of these, which DbRun writes as JSON.
 */
package com.valnofen.AigoPm25Map.business.core.pedometer.obj;

/**
 * 运动轨迹上的一个点，date 为毫秒
 */
public class Point {
    private float latitude;
    private float longitude;
    private long date;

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

    /**
     * date has only a setter here. Gson reads fields directly, so the date is still written into
     * the JSON track.
     */
    public void setDate(long date) {
        this.date = date;
    }
}
