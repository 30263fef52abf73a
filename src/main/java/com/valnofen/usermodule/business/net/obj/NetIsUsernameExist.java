/*
 * Reply to a username lookup: the result status and whether that username already exists; getters
 * only.
 */
package com.valnofen.usermodule.business.net.obj;

public class NetIsUsernameExist {
    private NetResultObject result;
    private boolean exist;

    public NetResultObject getResult() {
        return result;
    }

    public boolean isExist() {
        return exist;
    }
}
