/*
 * Holds one forecast day: a date, the day's temperature range, separate day and night state codes,
 * and separate day and night NetWind values.
 */
package com.valnofen.AigoPm25Map.business.net.obj;

public class NetForecastWeatherDaily {

    /**
     * Kept as a raw long that nothing here converts or validates; it defaults to 0 when unset.
     */
    private long date;
    /**
     * minTemp and maxTemp are set independently, so nothing here enforces minTemp <= maxTemp.
     */
    private float minTemp;                    //一天内的最低气温 (℃)
    private float maxTemp;                    //一天内的最高气温 (℃)
    /**
     * Neither state code is range-checked, so any int is accepted.
     */
    private int dayState;                    //白天天气现象
    private int nightState;                    //晚上天气现象
    /**
     * Either wind value is null until it is set, so check it before reading its fields.
     */
    private NetWind dayWind;                    //白天风向风力等级
    private NetWind nightWind;                    //晚上风向风力等级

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

    public int getDayState() {
        return dayState;
    }

    public void setDayState(int dayState) {
        this.dayState = dayState;
    }

    public int getNightState() {
        return nightState;
    }

    public void setNightState(int nightState) {
        this.nightState = nightState;
    }

    public NetWind getDayWind() {
        return dayWind;
    }

    public void setDayWind(NetWind dayWind) {
        this.dayWind = dayWind;
    }

    public NetWind getNightWind() {
        return nightWind;
    }

    public void setNightWind(NetWind nightWind) {
        this.nightWind = nightWind;
    }
}
