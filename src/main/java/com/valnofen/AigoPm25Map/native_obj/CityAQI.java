package com.valnofen.aigopm25map.native_obj;

/**
 * One city of the AQI ranking: its name, AQI and area id.
 */
public class CityAQI {
    private String city;
    /**
     * An unset int stays 0, which reads the same as a real AQI of 0.
     */
    private int AQI;
    private int area_id;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getAQI() {
        return AQI;
    }

    public void setAQI(int AQI) {
        this.AQI = AQI;
    }

    public int getArea_id() {
        return area_id;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }
}
