/*
 * Implements BaseShare for QQ through the Tencent SDK, handling only local-image shares and link
 * shares; the WeChat, Moments, Weibo and string methods are empty. The constructor creates the
 * Tencent instance for the given activity. activityResult hands that activity's results to the SDK
 * instance so the share listeners can be called back. Each completed share asks
 * MapModule.behaviourShare and shows a coin toast when it returns true. isQQClientAvailable scans
 * the installed package list for the QQ package name.
 */
package com.valnofen.AigoPm25Map.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.valnofen.AigoPm25Map.business.core.map.MapModule;
import com.velnozo.ln.Ln;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.List;

public class QQHelper implements BaseShare {

    private final static String TAG = QQHelper.class.getSimpleName();

    public static final String APP_ID = "YOUR_QQ_APP_ID";

    private Tencent tencent = null;
    /**
     * Used both as the context for Tencent.createInstance and shareToQQ and as the context for the
     * reward toasts.
     */
    private Activity act = null;

    public QQHelper(Activity act) {

        this.act = act;
        tencent = Tencent.createInstance(APP_ID, act);
    }

    public void activityResult(int request, int response, Intent intent) {
        // Guards against a null instance, so a result that arrives before the SDK instance exists
        // is dropped instead of throwing.
        if(tencent !=null) {
            tencent.onActivityResult(request, response, intent);
        }
    }

    private void shareImgLocalToQQ(String path) {
        Ln.d("QQHelper:shareImgLocalToQQ");

        final Bundle params = new Bundle();
        // 5: image-only share
        params.putInt("req_type", 5);
        // Title, summary and target URL are left empty because this request shares only the image
        // at imageLocalUrl.
        params.putString("title", "");
        params.putString("summary", "");
        params.putString("targetUrl", "");
        params.putString("imageLocalUrl", path);
        params.putString("appName", "网聚天气");
        IUiListener listener= new IUiListener() {
            @Override
            public void onComplete(Object o) {

                Ln.d("QQHelper:onComplete:QQ分享图片成功后加分");
                if (MapModule.getInstance().behaviourShare()) {
                    Toast.makeText(act,"获得5金币",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(UiError uiError) {
                Ln.d("QQHelper:onError");
            }

            @Override
            public void onCancel() {
                Ln.d("QQHelper:onCancel");
            }
        };
        tencent.shareToQQ(act,params,listener);
    }

    private void shareUrlToQQ(String url,String title,String imageUrl,String content,String appname,String image) {
        Ln.d("QQHelper:shareUrlToQQ");
        Log.d(TAG, "url="+url+" title="+title+" imageUrl="+imageUrl+" content="+content+" appName="+appname+" image="+image);
        final Bundle params = new Bundle();
        // 1: default link share
        params.putInt("req_type", 1);

        params.putString("title", title);

        params.putString("targetUrl", url);

        // If image is non-empty it overwrites this key below, so image wins over imageUrl. For
        // example, imageUrl "a" with image "b" sends "b", and with image "" it sends "a".
        params.putString("imageUrl", imageUrl);
        params.putString("summary", content);

        params.putString("appName", appname);
        if(!TextUtils.isEmpty(image)) {
            params.putString("imageUrl", image);
        }
        IUiListener listener=new IUiListener() {
            @Override
            public void onComplete(Object o) {
                Ln.d("QQHelper:onComplete:QQ分享连接和文字成功后加分");
                if (MapModule.getInstance().behaviourShare()) {
                    Toast.makeText(act, "获得5金币",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(UiError uiError) {
                Ln.d("QQHelper:onError");
            }

            @Override
            public void onCancel() {
                Ln.d("QQHelper:onCancel");
            }
        };
        tencent.shareToQQ(act,params,listener);
    }

    /**
     * Wraps the static check so it can be called on an instance.
     */
    public boolean isInstall(Context context) {
        return isQQClientAvailable(context);
    }

    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if(pinfo != null){
            for(int i=0; i<pinfo.size(); i++){
                // Exact string match on the package name; no version or enabled state is checked.
                if(pinfo.get(i).packageName.equals("com.tencent.mobileqq"))
                    return true;
            }
        }
        return false;
    }

    @Override
    public void shareImgLocal(String path) {
        shareImgLocalToQQ(path);
    }

    /**
     * Like the other empty overrides, calling this on the QQ helper does nothing.
     */
    @Override
    public void shareToWeiXin(String filepath,String url, String title, String content, String imageUrl, String appname, int target) {

    }

    @Override
    public void shareToPenyouquan(String filepath,String url, String content, int thumb_size) {

    }

    @Override
    public void shareToQQ(String filepath,String url, String title, String imageUrl, String content, String appname, String image) {
        // The filepath argument, not imageUrl, is passed into shareUrlToQQ's imageUrl slot, so the
        // locally prepared file goes into the bundle unless a non-empty image overrides it.
        shareUrlToQQ(url,title,filepath,content,appname,image);
    }

    @Override
    public void shareToWeiBo(String filepath,String content) {

    }

    @Override
    public void shareString(String url, String title, int target) {

    }

}
