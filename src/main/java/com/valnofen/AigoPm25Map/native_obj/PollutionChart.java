package com.valnofen.aigopm25map.native_obj;

/**
 * One point of the 30-day AQI chart: the day ("MM月dd日") and its AQI.
 */
public class PollutionChart {
    /**
     * A formatted label such as "03月05日", not a timestamp, so it does not sort across years.
     */
    private String date;
    private int value;

    public void setDate(String date) {
        this.date = date;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
