/*
 * Holds the forecast for one hour: temperature, humidity, precipitation, pressure, a weather state
 * code and a nested wind object.
 */
package com.valnofen.AigoPm25Map.business.net.obj;

/**
 * 一小时的预测天气；date 单位为秒
 */
public class NetForecastWeatherHourly {
    /**
     * In seconds, so multiply by 1000 for a millisecond time: 3600 becomes 3600000.
     */
    private long date;
    private float temp;
    private float humidity;
    private float precipitation;
    private float atmospheric;
    /**
     * Integer weather code; how it maps to a condition is not defined here.
     */
    private int state;
    /**
     * Nested object with speed, content, direction and level.
     */
    private NetWind wind;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public float getTemp() {
        return temp;
    }

    public void setTemp(float temp) {
        this.temp = temp;
    }

    public float getHumidity() {
        return humidity;
    }

    public void setHumidity(float humidity) {
        this.humidity = humidity;
    }

    public float getPrecipitation() {
        return precipitation;
    }

    public void setPrecipitation(float precipitation) {
        this.precipitation = precipitation;
    }

    public float getAtmospheric() {
        return atmospheric;
    }

    public void setAtmospheric(float atmospheric) {
        this.atmospheric = atmospheric;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public NetWind getWind() {
        return wind;
    }

    public void setWind(NetWind wind) {
        this.wind = wind;
    }
}
