/*
 * Holds the forecast for one future hour: its time, temperature, humidity, atmospheric pressure,
 * precipitation, a weather name, and a nested Wind.
 */
package com.valnofen.AigoPm25Map.business.core.weather.obj;

/**
 * 未来每小时天气.
 */
public class WeatherFutureHour {

    /**
     * All measures are floats, and this class gives no units for them.
     */
    private float atmospheric;
    private float humidity;
    private float precipitation;
    private float temp;
    private String weatherName;
    /**
     * A long timestamp that marks which hour this forecast is for.
     */
    private long time;
    private Wind wind;


    public float getAtmospheric() {
        return atmospheric;
    }

    public void setAtmospheric(float atmospheric) {
        this.atmospheric = atmospheric;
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

    public float getTemp() {
        return temp;
    }

    public void setTemp(float temp) {
        this.temp = temp;
    }

    public String getWeatherName() {
        return weatherName;
    }

    public void setWeatherName(String weatherName) {
        this.weatherName = weatherName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Wind getWind() {
        return wind;
    }

    public void setWind(Wind wind) {
        this.wind = wind;
    }
}
