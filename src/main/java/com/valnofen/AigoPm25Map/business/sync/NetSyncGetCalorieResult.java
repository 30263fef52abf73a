/*
 * Gson target for the calorie download response; Downloader passes list to doReceiveStepCalorie,
 * where entries are paired with steps by index.
 */
package com.valnofen.AigoPm25Map.business.sync;

import com.valnofen.AigoPm25Map.business.net.obj.NetResult;

public class NetSyncGetCalorieResult {
    private NetResult result;
    private NetSyncCalorie[] list;

    public NetResult getResult() {
        return result;
    }

    public void setResult(NetResult result) {
        this.result = result;
    }

    public NetSyncCalorie[] getList() {
        return list;
    }

    public void setList(NetSyncCalorie[] list) {
        this.list = list;
    }
}
