/*
 * Pairs a NetResult status with an array of NetMarker entries and a separate int total.
 */
package com.valnofen.AigoPm25Map.business.net.obj;

/**
 * 获取markers
 */
public class GetMarkerList {
    private NetResult result;
    private NetMarker markerList[];
    /**
     * Held apart from markerList.length, so it can differ from the number of markers present; it
     * is 0 if never set.
     */
    private int total;

    public NetResult getResult() {
        return result;
    }

    public void setResult(NetResult result) {
        this.result = result;
    }

    public NetMarker[] getMarkerList() {
        return markerList;
    }

    public void setMarkerList(NetMarker[] markerList) {
        this.markerList = markerList;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
