/*
 * Status part embedded in each reply class of this package: a success flag and a reason string,
 * with plain getters and setters.
 */
package com.valnofen.usermodule.business.net.obj;

/**
 * 服务器回复的结果部分 {"result":bool,"reason":str}
 */
public class NetResultObject {
    private boolean result;
    private String reason;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
