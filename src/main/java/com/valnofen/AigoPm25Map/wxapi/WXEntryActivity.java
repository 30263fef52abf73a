/*
 * Receives WeChat SDK callbacks for this package. onCreate builds the API object, registers the
 * app and passes the launching intent to handleIntent, which calls back onReq or onResp on this
 * activity. Login replies are forwarded to another WXEntryActivity class; share replies are
 * logged, a successful share may show a coin toast, and the activity then finishes.
 */
package com.valnofen.AigoPm25Map.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.valnofen.AigoPm25Map.business.core.map.MapModule;
import com.velnozo.ln.Ln;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI mWxApi;
    // APP_ID 替换为你的应用从官方网站申请到的合法appId
    private static final String APP_ID = "YOUR_WX_APP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Ln.d("WXEntryActivity:onCreate");
        // 通过WXAPIFactory工厂获取IWXApI的示例
        mWxApi = WXAPIFactory.createWXAPI(this, APP_ID);
        // 将该app注册到微信
        mWxApi.registerApp(APP_ID);
        // Must run after registerApp; it inspects the launching intent and dispatches to onReq or
        // onResp with this activity as handler.
        mWxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Only logs; unlike onResp it does not call finish.
        Ln.d("WXEntryActivity:onReq:微信主动调用");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Ln.d("WXEntryActivity:onResp:请求微信的响应码");
        // 微信只回调本包的 WXEntryActivity：登录授权的回复交给用户模块的 WXEntryActivity 去换取用户信息
        if (baseResp instanceof SendAuth.Resp) {
            // new Intent(getIntent()) copies the incoming intent with its extras, then retargets
            // it so the other WXEntryActivity receives the same reply data.
            startActivity(new Intent(getIntent()).setClass(this, com.jalvatec.easysport.wxapi.WXEntryActivity.class));
            finish();
            // Returning here keeps a login reply out of the share-result switch below.
            return;
        }
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Ln.d("WXEntryActivity:onResp:分享成功");
                // The toast appears only when behaviourShare() returns true; a false result still
                // ends the activity without a message.
                if (MapModule.getInstance().behaviourShare()){
                    Toast.makeText(this, "获得5金币", Toast.LENGTH_SHORT).show();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Ln.d("WXEntryActivity:onResp:分享取消");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Ln.d("WXEntryActivity:onResp:分享被拒绝");
                break;
            default:
                Ln.d("WXEntryActivity:onResp:分享返回");
                break;
        }
        // Every share result, including cancel, denial and unknown codes, ends the activity after
        // logging.
        finish();
    }

    @Override
    protected void onPause() {
        // Logging only; no state is saved or released here.
        super.onPause();
        Ln.d("WXEntryActivity:onPause");
    }

    @Override
    protected void onStart() {
        // Logging only; adds no behaviour beyond the superclass call.
        super.onStart();
        Ln.d("WXEntryActivity:onStart");
    }
}
