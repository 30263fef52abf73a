/*
 * Holds the response to a like request, which carries only the common result status.
 */
package com.valnofen.AigoPm25Map.business.core.comment.obj;

import com.valnofen.AigoPm25Map.business.net.obj.NetResult;

/**
 * 点赞 返回的json
 */
public class NetLike {
    private NetResult result;

    public NetResult getResult() {
        return result;
    }

    public void setResult(NetResult result) {
        this.result = result;
    }
}
