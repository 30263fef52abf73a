/*
 * Holds one row of the behaviour log table: the strategy a scoring behaviour belongs to, when it
 * happened in seconds, and whether it still waits for upload. NetBehaviour.getNetListByDbList
 * copies strategyId and time from these rows into the upload list, while id and state stay on the
 * phone.
 */
package com.aldatix.business.db.obj;

/**
 * 流水表 TABLE_NAME_BEHAVIOUR 的一行：一次计分行为
 */
public class DbBehaviour {
    private int id;
    private String strategyId;
    //行为时间，秒（列 times）
    private long time;
    //1 待上传，4 已上传
    private int state;

    @Override
    public String toString() {
        return "DbBehaviour{" +
                "id=" + id +
                ", strategyId='" + strategyId + '\'' +
                ", time=" + time +
                ", state=" + state +
                '}';
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
