/*
 * Pairs a NetResult status with an array of NetArea entries; getAreaList returns the same array
 * that setAreaList stored, so edits show through both.
 */
package com.valnofen.AigoPm25Map.business.net.obj;

/**
 * 获取行政区
 */
public class GetAreaList {

    private NetResult result;
    private NetArea areaList[];

    public NetResult getResult() {
        return result;
    }

    public void setResult(NetResult result) {
        this.result = result;
    }

    public NetArea[] getAreaList() {
        return areaList;
    }

    public void setAreaList(NetArea[] areaList) {
        this.areaList = areaList;
    }
}
