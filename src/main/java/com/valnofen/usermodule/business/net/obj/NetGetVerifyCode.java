/*
 * Reply to a verification-code request: the result status and an identifier string, read through
 * getters only.
 */
package com.valnofen.usermodule.business.net.obj;

public class NetGetVerifyCode {
    private NetResultObject result;
    private String identifier;

    public NetResultObject getResult() {
        return result;
    }

    public String getIdentifier() {
        return identifier;
    }
}
