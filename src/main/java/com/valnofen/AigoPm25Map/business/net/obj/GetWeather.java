/*
 * Wraps a NetResult status and a single NetWeather snapshot of current conditions, with plain
 * getters and setters for each.
 */
package com.valnofen.AigoPm25Map.business.net.obj;

/**
 * 获取天气
 */
public class GetWeather {

    private NetResult result;
    private NetWeather weather;

    public NetResult getResult() {
        return result;
    }

    public void setResult(NetResult result) {
        this.result = result;
    }

    public NetWeather getWeather() {
        return weather;
    }

    public void setWeather(NetWeather weather) {
        this.weather = weather;
    }
}
