/*
 * Holds the step count and calories for one time span, which is one row of the step table. Start
 * and end times are in milliseconds, and the sport duration is stored as its own field.
 */
package com.valnofen.AigoPm25Map.business.core.pedometer.obj;

/**
 * 一段时间的步数和卡路里（数据库 step 表的一行），时间单位毫秒
 */
public class HistoryInfo {
    private int id;
    private int step;
    /**
     * Calories are a float, so fractional values such as 12.5 are kept.
     */
    private float calorie;
    private long startTime;
    private long endTime;
    /**
     * 运动时长
     */
    private long sportTime;

    /**
     * id has a setter but no getter in this class.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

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

    public long getSportTime() {
        return sportTime;
    }

    public void setSportTime(long sportTime) {
        this.sportTime = sportTime;
    }
}
