/*
 * Avatar-update reply carrying only the result status, read through one getter.
 */
package com.valnofen.usermodule.business.net.obj;

public class NetUpdateAvatar {
    private NetResultObject result;

    public NetResultObject getResult() {
        return result;
    }
}
