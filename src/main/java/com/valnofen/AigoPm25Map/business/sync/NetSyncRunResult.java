/*
 * Gson target for a run upload response; when result reports success, Uploader stores
 * userMeasureStepId as the run's server id through DbRun.
 */
package com.valnofen.AigoPm25Map.business.sync;

import com.valnofen.AigoPm25Map.business.net.obj.NetResult;

public class NetSyncRunResult {
    private String userMeasureStepId;
    private NetResult result;

    public String getUserMeasureStepId() {
        return userMeasureStepId;
    }

    public void setUserMeasureStepId(String userMeasureStepId) {
        this.userMeasureStepId = userMeasureStepId;
    }

    public NetResult getResult() {
        return result;
    }

    public void setResult(NetResult result) {
        this.result = result;
    }
}
