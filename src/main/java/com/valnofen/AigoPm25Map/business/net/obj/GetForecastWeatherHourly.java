/*
 * Wraps a NetResult status and one NetForecastWeatherHourlyList, whose array holds the hourly
 * entries alongside their publish time and area.
 */
package com.valnofen.AigoPm25Map.business.net.obj;

public class GetForecastWeatherHourly {

    private NetResult result;
    /**
     * Stays null until setHourlyList assigns it.
     */
    private NetForecastWeatherHourlyList hourlyList;

    public NetResult getResult() {
        return result;
    }

    public void setResult(NetResult result) {
        this.result = result;
    }

    public NetForecastWeatherHourlyList getHourlyList() {
        return hourlyList;
    }

    public void setHourlyList(NetForecastWeatherHourlyList hourlyList) {
        this.hourlyList = hourlyList;
    }
}
