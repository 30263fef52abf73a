/*
 * Holds one step count for a period on the server, with start and end times in seconds.
 */
package com.valnofen.AigoPm25Map.business.sync;

/**
 * 服务器上的一段步数，时间单位秒
 */
public class NetSyncStep {
    private int step;
    /**
     * The shown code offers setters but no getters for the two times, so only step can be read
     * back here.
     */
    private long startTime;
    private long endTime;

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
