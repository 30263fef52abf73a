/*
 * Wraps a NetResult status and one NetForecastWeatherDailyList, which holds the per-day entries
 * together with their publish time and area.
 */
package com.valnofen.AigoPm25Map.business.net.obj;

/**
 * 获取天气 预测天气
 */
public class GetForecastWeatherDaily {

    private NetResult result;
    private NetForecastWeatherDailyList weatherList;// 天

    public NetResult getResult() {
        return result;
    }

    public void setResult(NetResult result) {
        this.result = result;
    }

    /**
     * Returns null until setWeatherList assigns a value, so callers should check it before reading
     * the days.
     */
    public NetForecastWeatherDailyList getWeatherList() {
        return weatherList;
    }

    public void setWeatherList(NetForecastWeatherDailyList weatherList) {
        this.weatherList = weatherList;
    }
}
