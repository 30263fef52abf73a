/*
 * Reply to a nickname lookup: the result status and whether that nickname already exists; getters
 * only.
 */
package com.valnofen.usermodule.business.net.obj;

public class NetIsNicknameExist {
    private NetResultObject result;
    private boolean exist;

    public NetResultObject getResult() {
        return result;
    }

    public boolean isExist() {
        return exist;
    }
}
