/* Stand-in for the QQ SDK (com.tencent.connect.auth), which no registry serves: only the members the app calls. */
package com.tencent.connect.auth;

public class QQToken {
    String openId;
    String accessToken;

    public String getOpenId() {
        return openId;
    }
}
