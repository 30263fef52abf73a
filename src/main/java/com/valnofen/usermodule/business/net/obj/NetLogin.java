/*
 * Login reply: the result status, a token string and its expire value as a long, all read through
 * getters.
 */
package com.valnofen.usermodule.business.net.obj;

public class NetLogin {
    private NetResultObject result;
    private String token;
    private long expire;

    public NetResultObject getResult() {
        return result;
    }

    public String getToken() {
        return token;
    }

    public long getExpire() {
        return expire;
    }
}
