/*
 * Pairs a NetResult status with an array of NetWarnMsg entries, which is stored and returned by
 * reference.
 */
package com.valnofen.AigoPm25Map.business.net.obj;

public class GetWarnMsg {

    private NetResult result;
    private NetWarnMsg[] data;

    public NetResult getResult() {
        return result;
    }

    public void setResult(NetResult result) {
        this.result = result;
    }

    public NetWarnMsg[] getData() {
        return data;
    }

    public void setData(NetWarnMsg[] data) {
        this.data = data;
    }
}
