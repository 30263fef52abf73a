/*
 * Holds one area's full weather snapshot: current conditions, daily and hourly forecast lists, and
 * an array of living-index entries. GetAllWeatherTask fills the first three by having Gson map the
 * all-weather reply onto this class. It then sets the living-index array from a separate request
 * and may overwrite the current pm25 value.
 */
package com.valnofen.AigoPm25Map.business.core.weather.obj;

import com.valnofen.AigoPm25Map.business.net.obj.NetForecastWeatherDailyList;
import com.valnofen.AigoPm25Map.business.net.obj.NetForecastWeatherHourlyList;
import com.valnofen.AigoPm25Map.business.net.obj.NetLivingIndexInfo;
import com.valnofen.AigoPm25Map.business.net.obj.NetWeather;

public class AllWeather {
    /**
     * Gson with default settings matches JSON keys to these field names, so renaming a field
     * leaves it null after parsing with no error.
     */
    private NetWeather weather;                           //天气
    private NetForecastWeatherDailyList weatherList;      //天气预报
    private NetForecastWeatherHourlyList hourlyList;      //每小时天气预报
    private NetLivingIndexInfo[] livingIndexList;         //生活指数


    public NetWeather getWeather() {
        return weather;
    }

    public void setWeather(NetWeather weather) {
        this.weather = weather;
    }

    public NetForecastWeatherDailyList getWeatherList() {
        return weatherList;
    }

    public void setWeatherList(NetForecastWeatherDailyList weatherList) {
        this.weatherList = weatherList;
    }

    public NetForecastWeatherHourlyList getHourlyList() {
        return hourlyList;
    }

    public void setHourlyList(NetForecastWeatherHourlyList hourlyList) {
        this.hourlyList = hourlyList;
    }

    public NetLivingIndexInfo[] getLivingIndexList() {
        return livingIndexList;
    }

    public void setLivingIndexList(NetLivingIndexInfo[] livingIndexList) {
        this.livingIndexList = livingIndexList;
    }
}
