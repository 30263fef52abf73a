/*
 * Wraps a NetResult status and the single NetMarker it refers to, with plain getters and setters
 * for each.
 */
package com.valnofen.AigoPm25Map.business.net.obj;

/**
 * 获取一个markerid 返回的json
 */
public class NetGetMarker {
    private NetResult result;
    private NetMarker marker;

    public NetResult getResult() {
        return result;
    }

    public void setResult(NetResult result) {
        this.result = result;
    }

    public NetMarker getMarker() {
        return marker;
    }

    public void setMarker(NetMarker marker) {
        this.marker = marker;
    }
}
