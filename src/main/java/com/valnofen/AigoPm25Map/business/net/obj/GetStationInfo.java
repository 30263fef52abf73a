/*
 * Pairs a NetResult status with an array of NetAQIStationReport entries; setData keeps the
 * caller's array and getData returns that same reference.
 */
package com.valnofen.AigoPm25Map.business.net.obj;

public class GetStationInfo {

    private NetResult result;
    private NetAQIStationReport[] data;

    public NetResult getResult() {
        return result;
    }

    public void setResult(NetResult result) {
        this.result = result;
    }

    public NetAQIStationReport[] getData() {
        return data;
    }

    public void setData(NetAQIStationReport[] data) {
        this.data = data;
    }
}
