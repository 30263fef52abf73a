/*
 * Upload reply: the result status plus the url string returned for the file; getters only.
 */
package com.valnofen.usermodule.business.net.obj;

public class NetUploadFile {
    private NetResultObject result;
    private String url;

    public NetResultObject getResult() {
        return result;
    }

    public String getUrl() {
        return url;
    }
}
