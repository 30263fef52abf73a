/*
 * Reply to a collect or uncollect request, carrying only the shared result status.
 */
package com.valnofen.AigoPm25Map.business.net.obj;

/**
 * 收藏/取消收藏 返回的json
 */
public class NetCollectedMarker {
    private NetResult result;

    public NetResult getResult() {
        return result;
    }

    public void setResult(NetResult result) {
        this.result = result;
    }
}
