/*
 * Password-reset reply carrying only the result status, read through one getter.
 */
package com.valnofen.usermodule.business.net.obj;

public class NetResetPassword {
    private NetResultObject result;

    public NetResultObject getResult() {
        return result;
    }
}
