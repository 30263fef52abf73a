/*
 * Forecast for a single day, split into day and night halves, each with a weather name, a wind and
 * a status code, plus the day's date and temperature range. It is a plain holder: setters store
 * values as given and getters return them unchanged.
 */
package com.valnofen.AigoPm25Map.business.core.weather.obj;

public class WeatherFutureDay {

    /**
     * Reads 0 until set; the class fixes no epoch or unit for it.
     */
    private long date;     //日期

    private float minTemp;  //最低温度

    private float maxTemp;  //最高温度

    private String dayWeatherName;

    private String nightWeatherName;

    /**
     * The setters store references, so passing one Wind object to both setDayWind and setNightWind
     * makes the two halves share it.
     */
    private Wind dayWind;

    private Wind nightWind;

    /**
     * nightStatus and dayStatus are separate codes, and nothing ties either one to its weather
     * name.
     */
    private int nightStatus;

    private int dayStatus;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public float getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(float minTemp) {
        this.minTemp = minTemp;
    }

    public float getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(float maxTemp) {
        this.maxTemp = maxTemp;
    }

    public String getDayWeatherName() {
        return dayWeatherName;
    }

    public void setDayWeatherName(String dayWeatherName) {
        this.dayWeatherName = dayWeatherName;
    }

    public String getNightWeatherName() {
        return nightWeatherName;
    }

    public void setNightWeatherName(String nightWeatherName) {
        this.nightWeatherName = nightWeatherName;
    }

    public Wind getDayWind() {
        return dayWind;
    }

    public void setDayWind(Wind dayWind) {
        this.dayWind = dayWind;
    }

    public Wind getNightWind() {
        return nightWind;
    }

    public void setNightWind(Wind nightWind) {
        this.nightWind = nightWind;
    }

    public int getDayStatus() {
        return dayStatus;
    }

    public void setDayStatus(int dayStatus) {
        this.dayStatus = dayStatus;
    }

    public int getNightStatus() {
        return nightStatus;
    }

    public void setNightStatus(int nightStatus) {
        this.nightStatus = nightStatus;
    }
}
