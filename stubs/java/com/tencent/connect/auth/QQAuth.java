/*
 * Stand-in for the QQ SDK's QQAuth (com.tencent.connect.auth), which no registry serves. QQ sign-in
 * is not rebuilt: login() reports the identity a test or a run has set (setSignedIn, or the system
 * property stub.qq.user = "openid,nickname,男|女"), and the user's cancel when none is set.
 */
package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class QQAuth {
    private static String[] signedIn;

    private final QQToken mToken = new QQToken();

    /** The QQ account the stand-in signs in as (null: the user cancels). */
    public static void setSignedIn(String openId, String nickname, String gender) {
        signedIn = openId == null ? null : new String[]{openId, nickname, gender};
    }

    public static String[] signedInUser() {
        if (signedIn == null && System.getProperty("stub.qq.user") != null) {
            return System.getProperty("stub.qq.user").split(",", 3);
        }
        return signedIn;
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth();
    }

    public QQToken getQQToken() {
        return mToken;
    }

    public boolean isSessionValid() {
        return mToken.accessToken != null;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final String[] user = signedInUser();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    listener.onCancel();
                    return;
                }
                mToken.openId = user[0];
                mToken.accessToken = Long.toHexString(System.nanoTime());
                try {
                    listener.onComplete(new JSONObject().put("ret", 0).put("openid", mToken.openId)
                            .put("access_token", mToken.accessToken));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        return 0;
    }

    /**
     * Empty: login answers the listener itself, while the QQ SDK hands QQ's login result on from
     * here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
