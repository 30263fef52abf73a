/*
 * Stand-in for the QQ SDK's Tencent entry (com.tencent.tauth), which no registry serves; only the
 * members the app calls. QQ is not rebuilt: a share to QQ completes only when the QQ app has a
 * signed-in account, the one a test or a run sets for QQ sign-in (QQAuth.setSignedIn, or the
 * system property stub.qq.user); otherwise the user cancels.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQAuth;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        final boolean signedIn = QQAuth.signedInUser() != null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!signedIn) {
                    listener.onCancel();
                    return;
                }
                try {
                    listener.onComplete(new JSONObject().put("ret", 0));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    /**
     * Empty here; the QQ SDK passes QQ's share result on from this call.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
