/*
 * Groups the hourly forecast entries for one NetArea with their publish time, and has a toString
 * that prints all three fields.
 */
package com.valnofen.AigoPm25Map.business.net.obj;

/** 预测天气 */
public class NetForecastWeatherHourlyList {

    private long presentPubTime; //发布时间
    private NetForecastWeatherHourly[] weatherHourly; // 每小时天气
    private NetArea areaObject; //对应区域

    public long getPresentPubTime() {
        return presentPubTime;
    }

    public void setPresentPubTime(long presentPubTime) {
        this.presentPubTime = presentPubTime;
    }

    public NetForecastWeatherHourly[] getWeatherHourly() {
        return weatherHourly;
    }

    public void setWeatherHourly(NetForecastWeatherHourly[] weatherHourly) {
        this.weatherHourly = weatherHourly;
    }

    public NetArea getAreaObject() {
        return areaObject;
    }

    public void setAreaObject(NetArea areaObject) {
        this.areaObject = areaObject;
    }

    /**
     * The array is concatenated directly, so the text shows the array's type and identity hash
     * rather than its entries. areaObject prints through its own toString, or as null.
     */
    @Override
    public String toString() {
        return "NetForcastWeatherHourlyList{" +
                "presentPubTime=" + presentPubTime +
                ", weatherHourly=" + weatherHourly +
                ", areaObject=" + areaObject +
                '}';
    }
}
