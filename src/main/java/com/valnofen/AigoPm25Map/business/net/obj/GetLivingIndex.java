/*
 * Pairs a NetResult status with an array of NetLivingIndexInfo entries; setData and getData store
 * and return the array by reference.
 */
package com.valnofen.AigoPm25Map.business.net.obj;

/**
 * 生活指数
 */
public class GetLivingIndex {

    private NetResult result;
    private NetLivingIndexInfo[] data;

    public NetResult getResult() {
        return result;
    }

    public void setResult(NetResult result) {
        this.result = result;
    }

    public NetLivingIndexInfo[] getData() {
        return data;
    }

    public void setData(NetLivingIndexInfo[] data) {
        this.data = data;
    }
}
