package com.valnofen.aigopm25map.net_obj;

/**
 * One city's AQI at one time: an entry of GetCurrentcondition's 30-day history (date, aqi) and of
 * GetAllcitycondition's city list (name, aqi, area_id). Gson fills it by field name.
 */
public class NetAQICityReportObject {
    // seconds
    private long date;
    private int aqi;
    private String name;
    private int area_id;

    /**
     * Seconds, not milliseconds: multiply by 1000 before using Calendar or TimeUtil.
     */
    public long getDate() {
        return date;
    }

    public int getAqi() {
        return aqi;
    }

    public String getName() {
        return name;
    }

    public int getArea_id() {
        return area_id;
    }
}
