/*
 * Response holding the shared result status and an array of collected markers; data is null when
 * the reply leaves it out.
 */
package com.valnofen.AigoPm25Map.business.net.obj;

/**
 * 获取收藏的markers
 */
public class GetCollectedMarkerList {
    private NetResult result;
    private NetMarker[] data;

    public NetResult getResult() {
        return result;
    }

    public void setResult(NetResult result) {
        this.result = result;
    }

    public NetMarker[] getData() {
        return data;
    }

    public void setData(NetMarker[] data) {
        this.data = data;
    }
}
