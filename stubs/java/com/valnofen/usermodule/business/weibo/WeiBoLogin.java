/*
 * Stand-in for the user module's Weibo sign-in (the Weibo SDK's SSO login and users/show), which
 * is not rebuilt. login() reports the account a test or a run has set (setSignedIn, or the system
 * property stub.weibo.user = "uid,name"), and the user's cancel when none is set.
 */
package com.valnofen.usermodule.business.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class WeiBoLogin {
    private static String signedIn;

    public static void setSignedIn(String account) {
        signedIn = account;
    }

    public WeiBoLogin(Activity activity) {
    }

    public void login(final WeiBoListener listener) {
        final String account = signedIn != null ? signedIn : System.getProperty("stub.weibo.user");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account == null) {
                    listener.onWeiBoLoginCancel();
                    return;
                }
                String[] parts = account.split(",", 2);
                listener.onWeiBoLogin(Long.toHexString(System.nanoTime()), parts[0]);
                NetWeiBoResult result = new NetWeiBoResult();
                result.setId(Long.parseLong(parts[0]));
                result.setName(parts.length > 1 ? parts[1] : parts[0]);
                result.setProfile_image_url("http://tva1.sinaimg.example/" + parts[0] + ".jpg");
                listener.onWeiBoGetInfo(result);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public interface WeiBoListener {
        void onWeiBoLogin(String token, String uid);

        void onWeiBoLoginError(String error);

        void onWeiBoLoginCancel();

        void onWeiBoGetInfo(NetWeiBoResult result);

        void onWeiBoGetInfoError(String error);
    }
}
