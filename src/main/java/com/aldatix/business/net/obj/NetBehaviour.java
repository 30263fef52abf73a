/*
 * Builds the upload form of logged behaviours, where each item carries only the strategy id (as
 * id) and the time in seconds.
 */
package com.aldatix.business.net.obj;

import com.aldatix.business.db.obj.DbBehaviour;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传的一条行为：userBehaviourList 里的 {"id":策略id,"time":秒}
 */
public class NetBehaviour {
    private String id;
    private long time;

    /**
     * Maps rows one to one and keeps their order, dropping row id and state. An empty list gives
     * an empty list, and a null list throws NullPointerException in the loop.
     */
    public static List<NetBehaviour> getNetListByDbList(List<DbBehaviour> dbList) {
        List<NetBehaviour> netList = new ArrayList<>();

        for (DbBehaviour db : dbList) {
            NetBehaviour net = new NetBehaviour();
            net.setId(db.getStrategyId());
            net.setTime(db.getTime());

            netList.add(net);
        }

        return netList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
