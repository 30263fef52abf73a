/*
 * Pairs a NetResult status with an array of NetAd entries; setData stores the caller's array and
 * getData returns that same reference, with no copy.
 */
package com.valnofen.AigoPm25Map.business.net.obj;

public class GetAdInfo {
    private NetResult result;
    private NetAd data[];

    public NetResult getResult() {
        return result;
    }

    public void setResult(NetResult result) {
        this.result = result;
    }

    public NetAd[] getData() {
        return data;
    }

    public void setData(NetAd[] data) {
        this.data = data;
    }
}
