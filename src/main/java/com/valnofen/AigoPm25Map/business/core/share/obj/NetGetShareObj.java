/*
 * Holds the response to a share-page request: the common result status and the page URL.
 */
package com.valnofen.AigoPm25Map.business.core.share.obj;

import com.valnofen.AigoPm25Map.business.net.obj.NetResult;

/**
 * 获取分享页 返回的json
 */
public class NetGetShareObj {
    private NetResult result;
    /**
     * The share page URL. It is a plain string with no checks here.
     */
    private String url;

    public NetResult getResult() {
        return result;
    }

    public void setResult(NetResult result) {
        this.result = result;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
