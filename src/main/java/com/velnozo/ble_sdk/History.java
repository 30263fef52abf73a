/*
 * Plain holder for one history record, filled field by field through setters. Only the start and
 * end times, the step and the calorie have getters, while toString prints every field.
 */
package com.velnozo.ble_sdk;

import java.util.Arrays;

/**
 * 手环历史步数的一条记录（FFC4），时间为毫秒
 */
public class History {
    private int hour;
    private int minute;
    private long startTime;
    private long endTime;
    private byte[] data;
    private int step;
    /**
     * 手环上的累计步数
     */
    private int deviceStep;
    private float calorie;

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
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

    /**
     * The caller's array itself is kept, so later changes to it show up in toString.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setDeviceStep(int deviceStep) {
        this.deviceStep = deviceStep;
    }

    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    /**
     * Arrays.toString prints the data bytes as signed values, or the text null when setData was
     * never called.
     */
    @Override
    public String toString() {
        return "History{" +
                "hour=" + hour +
                ", minute=" + minute +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", data=" + Arrays.toString(data) +
                ", step=" + step +
                ", deviceStep=" + deviceStep +
                ", calorie=" + calorie +
                '}';
    }
}
