/*
 * Read-only holder for one city's latest conditions: Gson sets the fields from the reply by name,
 * and the getters only return them. JSON fields that are missing keep Java defaults, which is 0
 * for numbers and null for the strings and the description array.
 */
package com.valnofen.aigopm25map.net_obj;

/**
 * The data part of GetLastcondition: the city's AQI now, its primary pollutant, each pollutant's
 * value (co in mg/m³, the others in ug/m³) and sub-index. Gson fills it by field name.
 */
public class NetIAQICityReportObject {
    private int id;
    // seconds
    private long date;
    private int aqi;
    private String primary_pollution;
    /**
     * Kept as text, unlike the numeric pollutant fields below.
     */
    private String primary_pollution_value;
    private String[] air_description;
    private int pm25;
    private int pm10;
    /**
     * A float because co is in mg/m³ and can have decimals, while the other pollutants are whole
     * ug/m³.
     */
    private float co;
    private int no2;
    private int so2;
    private int o3;
    /**
     * Sub-indexes listed in the same pollutant order as the raw values above.
     */
    private int subpm25;
    private int subpm10;
    private int subco;
    private int subno2;
    private int subso2;
    private int subo3;

    public int getId() {
        return id;
    }

    /**
     * Multiply by 1000 before passing the value to Calendar or the TimeUtil helpers, which take
     * milliseconds.
     */
    public long getDate() {
        return date;
    }

    public int getAqi() {
        return aqi;
    }

    public String getPrimary_pollution() {
        return primary_pollution;
    }

    public String getPrimary_pollution_value() {
        return primary_pollution_value;
    }

    /**
     * Returns the array Gson built, not a copy, so a caller that changes it also changes this
     * object.
     */
    public String[] getAir_description() {
        return air_description;
    }

    public int getPm25() {
        return pm25;
    }

    public int getPm10() {
        return pm10;
    }

    public float getCo() {
        return co;
    }

    public int getNo2() {
        return no2;
    }

    public int getSo2() {
        return so2;
    }

    public int getO3() {
        return o3;
    }

    public int getSubpm25() {
        return subpm25;
    }

    public int getSubpm10() {
        return subpm10;
    }

    public int getSubco() {
        return subco;
    }

    public int getSubno2() {
        return subno2;
    }

    public int getSubso2() {
        return subso2;
    }

    public int getSubo3() {
        return subo3;
    }
}
