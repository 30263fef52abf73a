/*
 * Read-only view of one scoring strategy from the server reply: its points per use, the count left
 * for today and the daily cap. The class has no setters, so code outside it can only read these
 * values.
 */
package com.aldatix.business.net.obj;

/**
 * 服务器的一条策略：id、名称、每次积分、今天剩余次数、每天上限
 */
public class NetBehaviourInfo {
    private String id;
    private String title;
    private int integral;
    private int times;
    private int limit;

    @Override
    public String toString() {
        return "NetBehaviourInfo{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", integral=" + integral +
                ", times=" + times +
                ", limit=" + limit +
                '}';
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getIntegral() {
        return integral;
    }

    public int getTimes() {
        return times;
    }

    public int getLimit() {
        return limit;
    }
}
