/*
 * Reuses WeiXinFriendHelper for WeChat Moments. shareImgLocal passes
 * SendMessageToWX.Req.WXSceneTimeline as the scene to the superclass's two-argument shareImgLocal.
 * Every other BaseShare method is overridden with an empty body, so local-image sharing is the
 * only thing this helper does.
 */
package com.valnofen.AigoPm25Map.share;

import android.app.Activity;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;

/**
 * 类说明   朋友圈发送
 *
 */
public class WeiXinTimeLineHelper extends WeiXinFriendHelper {
    private static final int THUMB_SIZE = 100;
    private Activity mActivity;
    private IWXAPI mApi;
    private static final String APP_ID = "YOUR_WEIXIN_APP_ID";
    public WeiXinTimeLineHelper(Activity activity) {
        super(activity);
    }

    @Override
    public void shareImgLocal(String path) {
        // WXSceneTimeline selects the Moments timeline; everything else about the image share is
        // left to the superclass method.
        super.shareImgLocal(path, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * Overriding with an empty body replaces whatever the superclass does for this target, so
     * calling it on this helper does nothing.
     */
    @Override
    public void shareToWeiXin(String filepath, String url, String title, String content, String imageUrl, String appname, int icon) {
    }

    @Override
    public void shareToPenyouquan(String filepath, String url, String content, int icon) {
    }

    @Override
    public void shareToQQ(String filepath, String url, String title, String imageUrl, String content, String appname, String icon) {
    }

    @Override
    public void shareToWeiBo(String filepath, String content) {
    }

    @Override
    public void shareString(String url, String title, int target) {
    }
}
