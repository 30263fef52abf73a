/*
 * Holds one run as a row of the run table. It has the local row id, the server id once uploaded,
 * calories, distance, duration, start time in ms, steps, the track as a list of Points, and a
 * screenshot URL. DbRun turns way into JSON text on insert and parses it back into Points on
 * query.
 */
package com.valnofen.AigoPm25Map.business.core.pedometer.obj;

import java.util.List;

/**
 * 一次跑步（数据库 run 表的一行）。id 为本地行号，serverId 为上传后服务器给的 id；时间单位毫秒
 */
public class Run {
    /**
     * 0 until the object is read from the database. DbRun.insert returns the new id but does not
     * set it on the Run.
     */
    private int id;
    /**
     * Null until an upload. DbRun.updateServerId writes it, and deleteByServerId returns early
     * when it is null.
     */
    private String serverId;
    private float calorie;
    private float distance;
    private int duration;
    private long startTime;
    private int step;
    /**
     * Gson writes this into the way column, and a null list is stored as the text null.
     */
    private List<Point> way;
    private String screenShortUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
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

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public List<Point> getWay() {
        return way;
    }

    public void setWay(List<Point> way) {
        this.way = way;
    }

    public String getScreenShortUrl() {
        return screenShortUrl;
    }

    public void setScreenShortUrl(String screenShortUrl) {
        this.screenShortUrl = screenShortUrl;
    }
}
