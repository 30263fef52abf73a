/*
 * Groups the daily forecast entries for one NetArea with the time the forecast was published.
 */
package com.valnofen.AigoPm25Map.business.net.obj;

/** 每日天气 */
public class NetForecastWeatherDailyList {

    private long presentPubTime; //发布时间
    /**
     * The field is named weatherDailys, but its accessors are getWeatherDaily and setWeatherDaily,
     * so code that goes through the accessors sees the property as weatherDaily.
     */
    private NetForecastWeatherDaily[] weatherDailys; // 每天天气
    private NetArea areaObject; //对应区域

    public long getPresentPubTime() {
        return presentPubTime;
    }

    public void setPresentPubTime(long presentPubTime) {
        this.presentPubTime = presentPubTime;
    }

    public NetForecastWeatherDaily[] getWeatherDaily() {
        return weatherDailys;
    }

    public void setWeatherDaily(NetForecastWeatherDaily[] weatherDaily) {
        this.weatherDailys = weatherDaily;
    }

    public NetArea getAreaObject() {
        return areaObject;
    }

    public void setAreaObject(NetArea areaObject) {
        this.areaObject = areaObject;
    }
}
