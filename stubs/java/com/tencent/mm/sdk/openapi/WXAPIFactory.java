/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi), which no registry serves. WeChat
 * sign-in is not rebuilt: for a SendAuth.Req the stand-in answers, as WeChat does, by starting
 * <package>.wxapi.WXEntryActivity with the reply in the intent. The reply carries a code for the
 * account a test or a run has set (setSignedIn, or the system property
 * stub.wx.user = "openid,nickname,sex,city"), which the stand-in web server exchanges at the
 * WeChat API URLs; with no account set the reply is the user's cancel. A share
 * (SendMessageToWX.Req) is answered the same way: sent when that account is set, else cancelled.
 * WeChat counts as installed when the package com.tencent.mm is.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;

import java.security.SecureRandom;

public final class WXAPIFactory {
    private static String signedIn;

    private WXAPIFactory() {
    }

    /** The WeChat account the stand-in signs in as, "openid,nickname,sex,city" (null: the user cancels). */
    public static void setSignedIn(String account) {
        signedIn = account;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // Always true and the id is unused; the WeChat SDK registers it with the installed
                // WeChat.
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                if (extras == null || !extras.containsKey("_wxapi_command_type")) {
                    return false;
                }
                if (extras.getInt("_wxapi_command_type") == SendAuth.COMMAND_SENDAUTH) {
                    SendAuth.Resp resp = new SendAuth.Resp();
                    resp.fromBundle(extras);
                    handler.onResp(resp);
                    return true;
                }
                if (extras.getInt("_wxapi_command_type") == SendMessageToWX.COMMAND_SENDMESSAGE_TO_WX) {
                    SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
                    resp.fromBundle(extras);
                    handler.onResp(resp);
                    return true;
                }
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    // Only the package is looked up; the WeChat SDK also checks WeChat's signing
                    // certificate.
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                String account = signedIn != null ? signedIn : System.getProperty("stub.wx.user");
                if (req instanceof SendMessageToWX.Req) {
                    SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
                    resp.errCode = account == null ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK;
                    reply(resp);
                    return true;
                }
                if (!(req instanceof SendAuth.Req)) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.state = ((SendAuth.Req) req).state;
                if (account == null) {
                    resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                } else {
                    resp.errCode = BaseResp.ErrCode.ERR_OK;
                    resp.token = Base64.encodeToString(account.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP)
                            + "." + Long.toHexString(new SecureRandom().nextLong());
                }
                reply(resp);
                return true;
            }

            /** WeChat answers at <package>.wxapi.WXEntryActivity. */
            private void reply(BaseResp resp) {
                Bundle bundle = new Bundle();
                resp.toBundle(bundle);
                String pkg = context.getPackageName();
                Intent intent = new Intent().setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
                intent.putExtras(bundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        };
    }
}
