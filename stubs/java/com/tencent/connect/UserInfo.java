/*
 * Stand-in for the QQ SDK's UserInfo (com.tencent.connect), which no registry serves: getUserInfo
 * answers with the profile of the account the QQAuth stand-in signed in as.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken mToken;

    public UserInfo(Context context, QQAuth auth, QQToken token) {
        mToken = token;
    }

    /**
     * Unlike the SDK, which asks QQ's server, the profile comes from QQAuth.signedInUser(), only
     * when its openid matches the token's; context and auth are ignored.
     */
    public void getUserInfo(final IUiListener listener) {
        final String[] signedIn = QQAuth.signedInUser();
        final String[] user = signedIn != null && signedIn[0].equals(mToken.getOpenId()) ? signedIn : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    listener.onError(new UiError(100030, "no signed-in user", null));
                    return;
                }
                try {
                    listener.onComplete(new JSONObject().put("ret", 0).put("msg", "")
                            .put("nickname", user[1]).put("gender", user[2])
                            .put("figureurl_qq_2", "http://qzapp.qlogo.example/" + user[0] + "/100"));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
