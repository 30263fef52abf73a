/*
 * Holds one page of run history: the result status, the runs on this page, and the total count on
 * the server.
 */
package com.valnofen.AigoPm25Map.business.sync;

import com.valnofen.AigoPm25Map.business.net.obj.NetResult;

import java.util.List;

/**
 * 跑步历史一页：data 为本页，total 为服务器上的总条数
 */
public class NetSyncGetRunResult {
    private NetResult result;
    private List<NetSyncUserMeasureStep> data;
    /**
     * Counts every run on the server, not just this page: a total of 25 with 10 runs in data means
     * more pages remain.
     */
    private int total;

    public NetResult getResult() {
        return result;
    }

    public List<NetSyncUserMeasureStep> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }
}
