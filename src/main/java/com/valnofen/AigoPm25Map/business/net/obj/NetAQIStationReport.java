/*
 * Holds one air-quality report: AQI and PM2.5 readings as floats, the location of the station or
 * city, and a type tag.
 */
package com.valnofen.AigoPm25Map.business.net.obj;

/**
 * 监测站（或城市）的空气质量报告；type 由 MapModule 标上请求的种类
 */
public class NetAQIStationReport {
    /**
     * Both readings default to 0 when the reply leaves them out.
     */
    private float aqi;
    private float pm25;
    private NetPoi poi;
    private int type;



    public float getAqi() {
        return aqi;
    }

    public void setAqi(float aqi) {
        this.aqi = aqi;
    }

    public float getPm25() {
        return pm25;
    }

    public void setPm25(float pm25) {
        this.pm25 = pm25;
    }


    public NetPoi getPoi() {
        return poi;
    }

    public void setPoi(NetPoi poi) {
        this.poi = poi;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
