/*
 * Gson target for the step download response; Downloader holds it until the calorie response
 * arrives, then passes its list along with the calorie list.
 */
package com.valnofen.AigoPm25Map.business.sync;

import com.valnofen.AigoPm25Map.business.net.obj.NetResult;

public class NetSyncGetStepResult {
    private NetResult result;
    private NetSyncStep[] list;

    public NetResult getResult() {
        return result;
    }

    public void setResult(NetResult result) {
        this.result = result;
    }

    public NetSyncStep[] getList() {
        return list;
    }

    public void setList(NetSyncStep[] list) {
        this.list = list;
    }
}
