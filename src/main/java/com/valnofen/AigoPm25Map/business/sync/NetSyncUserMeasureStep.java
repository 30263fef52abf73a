/*
 * Describes one run stored on the server: id, username, distance, duration, route JSON, publish
 * time, screenshot url, calories and steps.
 */
package com.valnofen.AigoPm25Map.business.sync;

/**
 * 服务器上的一次跑步。duration、pubTime 单位秒，mapData 为轨迹点列表的 JSON
 */
public class NetSyncUserMeasureStep {
    /**
     * Server-side id, readable here but with no setter.
     */
    private String id;
    private String username;
    private float distance;
    /**
     * Whole seconds: 90 means 1 minute 30 seconds.
     */
    private int duration;
    /**
     * JSON text that needs its own parse to get the track points.
     */
    private String mapData;
    /**
     * Seconds; multiply by 1000 for a millisecond time.
     */
    private long pubTime;
    private String screenShotUrl;
    private float calorie;
    private int step;

    public String getId() {
        return id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getMapData() {
        return mapData;
    }

    public void setMapData(String mapData) {
        this.mapData = mapData;
    }

    public long getPubTime() {
        return pubTime;
    }

    public void setPubTime(long pubTime) {
        this.pubTime = pubTime;
    }

    public String getScreenShotUrl() {
        return screenShotUrl;
    }

    public void setScreenShotUrl(String screenShotUrl) {
        this.screenShotUrl = screenShotUrl;
    }

    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
