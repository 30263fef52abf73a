/*
 * Holds the status shared by server replies: a success flag and a reason text.
 */
package com.valnofen.AigoPm25Map.business.net.obj;

/**
 * 服务器回复里共用的 {"result":true,"reason":"..."}
 */
public class NetResult {

    /**
     * False by default, so a reply that leaves it out counts as failed.
     */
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

    @Override
    public String toString() {
        // Shows both fields, with the reason in quotes.
        return "NetResult{result=" + result + ", reason='" + reason + "'}";
    }
}
