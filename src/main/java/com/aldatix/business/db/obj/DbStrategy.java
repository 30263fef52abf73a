/*
 * Holds one stored strategy row, and getDbListByNetList converts the server's NetBehaviourInfo
 * array into such rows; the download task, the upload task and the upload service all use it to
 * fill or refresh the strategy table.
 */
package com.aldatix.business.db.obj;

import com.aldatix.business.net.obj.NetBehaviourInfo;

import java.util.ArrayList;
import java.util.List;

public class DbStrategy {
    /**
     * Local row key; getDbListByNetList leaves it at 0, so UploadSafeAsyncTask reads the stored
     * row by strategyId to get a nonzero one before updating.
     */
    private int id;
    /**
     * Server-side identifier copied from NetBehaviourInfo.getId() and used by queryStrategyById to
     * find the stored row.
     */
    private String strategyId;
    private String name;
    private int scoreOnce;
    private int remainingTimes;
    private int limitTimes;


    /**
     * Maps field by field, one row per element in array order: id to strategyId, title to name,
     * integral to scoreOnce, times to remainingTimes, limit to limitTimes. An empty array gives an
     * empty list, never null, and a null array throws NullPointerException in the loop.
     */
    public static List<DbStrategy> getDbListByNetList(NetBehaviourInfo[] netList) {
        List<DbStrategy> dbList = new ArrayList<>();

        for (NetBehaviourInfo net : netList) {
            DbStrategy db = new DbStrategy();
            db.setStrategyId(net.getId());
            db.setName(net.getTitle());
            db.setScoreOnce(net.getIntegral());
            db.setRemainingTimes(net.getTimes());
            db.setLimitTimes(net.getLimit());

            dbList.add(db);
        }

        return dbList;
    }

    @Override
    public String toString() {
        return "DbStrategy{" +
                "id=" + id +
                ", strategyId='" + strategyId + '\'' +
                ", name='" + name + '\'' +
                ", scoreOnce=" + scoreOnce +
                ", remainingTimes=" + remainingTimes +
                ", limitTimes=" + limitTimes +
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getScoreOnce() {
        return scoreOnce;
    }

    public void setScoreOnce(int scoreOnce) {
        this.scoreOnce = scoreOnce;
    }

    public int getRemainingTimes() {
        return remainingTimes;
    }

    public void setRemainingTimes(int remainingTimes) {
        this.remainingTimes = remainingTimes;
    }

    public int getLimitTimes() {
        return limitTimes;
    }

    public void setLimitTimes(int limitTimes) {
        this.limitTimes = limitTimes;
    }
}
