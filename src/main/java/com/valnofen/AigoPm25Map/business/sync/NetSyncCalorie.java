/*
 * Holds one calorie amount for a period on the server, with start and end times in seconds.
 */
package com.valnofen.AigoPm25Map.business.sync;

/**
 * 服务器上的一段卡路里，时间单位秒
 */
public class NetSyncCalorie {
    private float calorie;
    private long startTime;
    /**
     * A period from 0 to 3600 covers one hour.
     */
    private long endTime;

    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
