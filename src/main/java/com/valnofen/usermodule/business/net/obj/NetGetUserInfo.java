/*
 * Reply to a user-info request: the result status plus the user object, read through getters only.
 */
package com.valnofen.usermodule.business.net.obj;

public class NetGetUserInfo {
    private NetResultObject result;
    private NetUserObject user;

    public NetResultObject getResult() {
        return result;
    }

    public NetUserObject getUser() {
        return user;
    }
}
