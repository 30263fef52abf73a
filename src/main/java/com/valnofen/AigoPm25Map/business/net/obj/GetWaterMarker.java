/*
 * Pairs a NetResult status with an array of NetWaterMarker entries, which is stored and returned
 * by reference without copying.
 */
package com.valnofen.AigoPm25Map.business.net.obj;

public class GetWaterMarker {
    private NetResult result;
    private NetWaterMarker data[];

    public NetResult getResult() {
        return result;
    }

    public void setResult(NetResult result) {
        this.result = result;
    }

    public NetWaterMarker[] getData() {
        return data;
    }

    public void setData(NetWaterMarker[] data) {
        this.data = data;
    }
}
