/*
 * Third-party login reply: the same result, token and expire as NetLogin, plus the user object,
 * all read-only through getters.
 */
package com.valnofen.usermodule.business.net.obj;

public class NetLoginOAuth {
    private NetResultObject result;
    private String token;
    private long expire;
    private NetUserObject user;

    public NetResultObject getResult() {
        return result;
    }

    public String getToken() {
        return token;
    }

    public long getExpire() {
        return expire;
    }

    public NetUserObject getUser() {
        return user;
    }
}
