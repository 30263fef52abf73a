/*
 * Gson target for the share reply: a share URL and the shared result status object.
 * GetAQIShareTask fills it from JSON, or builds one with only a false result when the request
 * fails.
 */
package com.valnofen.aigopm25map.net_obj;

import com.valnofen.usermodule.business.net.obj.NetResultObject;

public class NetShareObj {
    /**
     * Stays null on the failure path, where only result is set.
     */
    private String url;
    private NetResultObject result;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public NetResultObject getResult() {
        return result;
    }

    public void setResult(NetResultObject result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "NetShareObj{" +
                "url='" + url + '\'' +
                ", result=" + result +
                '}';
    }
}
