/*
 * Reply that carries only the shared result status object.
 */
package com.valnofen.AigoPm25Map.business.net.obj;

/**
 * 只带结果的回复 {"result":{...}}
 */
public class NetGetResult {
    private NetResult result;

    public NetResult getResult() {
        return result;
    }

    public void setResult(NetResult result) {
        this.result = result;
    }
}
