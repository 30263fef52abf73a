package com.valnofen.aigopm25map.net_obj;

/**
 * One monitoring station of GetStationcondition: its name, AQI and the pollutants' values (co in
 * mg/m³, the others in ug/m³). Gson fills it by field name.
 */
public class NetAQIStationReportObject {
    /**
     * Names must match the JSON keys, because Gson maps by field name. Renaming a field stops it
     * from being filled.
     */
    private String station_name;
    private int aqi;
    private int pm25;
    private int pm10;
    private int no2;
    /**
     * A float because co is in mg/m³ with decimals, e.g. 0.8. The others are whole ug/m³.
     */
    private float co;
    private int so2;
    private int o3;

    public String getStation_name() {
        return station_name;
    }

    public int getAqi() {
        return aqi;
    }

    public int getPm25() {
        return pm25;
    }

    public int getPm10() {
        return pm10;
    }

    public int getNo2() {
        return no2;
    }

    public float getCo() {
        return co;
    }

    public int getSo2() {
        return so2;
    }

    public int getO3() {
        return o3;
    }
}
