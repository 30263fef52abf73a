package com.valnofen.aigopm25map.native_obj;

/**
 * One monitoring station with the value of the pollutant that was asked for, as text.
 */
public class MonitoringStation {
    private String station;
    /**
     * Stored as text, so it can hold either an int reading or co's float reading.
     */
    private String value;

    public String getStation() {
        return station;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
