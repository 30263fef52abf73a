/*
 * Mutable holder for one set of sport totals, with a getter and a setter for each field; step and
 * time are ints, distance and calorie are floats, and no setter checks a range.
 */
package com.velnozo.ble_sdk;

/**
 * 手环当日运动数据（FFA6）：步数、运动时间、距离、卡路里
 */
public class Sport {
    private int step;
    private int time;
    private float distance;
    private float calorie;

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    @Override
    public String toString() {
        return "Sport{" +
                "step=" + step +
                ", time=" + time +
                ", distance=" + distance +
                ", calorie=" + calorie +
                '}';
    }
}
