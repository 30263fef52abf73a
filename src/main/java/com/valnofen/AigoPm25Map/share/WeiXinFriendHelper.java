/*
 * Sends images and web links to WeiXin through the Tencent SDK. The constructor creates and
 * registers the API object. Each share builds a WXMediaMessage with a square thumbnail, and send
 * wraps it in a SendMessageToWX.Req for either the friend-chat scene or the timeline scene.
 * Local-image and link sharing are implemented; the QQ, Weibo and plain-string methods do nothing.
 */
package com.valnofen.AigoPm25Map.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.velnozo.ln.Ln;

/**
 * 类说明   微信好友发送（朋友圈由 WeiXinTimeLineHelper 发）。微信的回复到 wxapi.WXEntryActivity
 */
public class WeiXinFriendHelper implements BaseShare {
    private static final String APP_ID = "YOUR_WEIXIN_APP_ID";
    /**
     * Width and height of the thumbnail in pixels; the image is stretched to a square without
     * keeping its aspect ratio.
     */
    private static final int THUMB_SIZE = 100;
    protected Activity mActivity;
    private IWXAPI mApi;

    public WeiXinFriendHelper(Activity activity) {
        mActivity = activity;
        // Registered once per helper, so every later sendReq goes out under APP_ID.
        mApi = WXAPIFactory.createWXAPI(activity, APP_ID, true);
        mApi.registerApp(APP_ID);
    }

    public boolean isInstallWeiXin() {
        return mApi.isWXAppInstalled();
    }

    /**
     * scene: 0 好友会话，1 朋友圈
     */
    public void shareImgLocal(String path, int scene) {
        Ln.d("WeiXinFriendHelper:shareImgLocal:" + scene);
        WXImageObject imageObject = new WXImageObject();
        imageObject.imagePath = path;
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = imageObject;
        // decodeFile returns null for a missing or unreadable file; thumb then returns null, so
        // the message is sent without a preview.
        message.thumbData = thumb(BitmapFactory.decodeFile(path));
        send(message, scene);
    }

    @Override
    public void shareImgLocal(String path) {
        // Defaults to the friend-chat scene.
        shareImgLocal(path, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * 分享链接；缩略图取 filepath 的图片，没有时取资源 icon
     */
    @Override
    public void shareToWeiXin(String filepath, String url, String title, String content, String imageUrl, String appname, int icon) {
        shareUrl(filepath, url, title, content, icon, SendMessageToWX.Req.WXSceneSession);
    }

    @Override
    public void shareToPenyouquan(String filepath, String url, String content, int icon) {
        // The timeline call has no separate title, so content fills both the title and the
        // description.
        shareUrl(filepath, url, content, content, icon, SendMessageToWX.Req.WXSceneTimeline);
    }

    private void shareUrl(String filepath, String url, String title, String content, int icon, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = webpage;
        message.title = title;
        message.description = content;
        // A null filepath, or a file that fails to decode, falls back to the icon resource; if
        // that also decodes to null, no thumbnail is attached.
        Bitmap bitmap = filepath == null ? null : BitmapFactory.decodeFile(filepath);
        message.thumbData = thumb(bitmap != null ? bitmap : BitmapFactory.decodeResource(mActivity.getResources(), icon));
        send(message, scene);
    }

    private static byte[] thumb(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // For example, a 1080x1920 photo becomes 100x100; filtering is turned on for a smoother
        // downscale.
        return ShareUtil.bmpToByteArray(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true), true);
    }

    private void send(WXMediaMessage message, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time serves as the transaction id so that replies can be matched to
        // requests; two sends within the same millisecond share an id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = scene;
        mApi.sendReq(req);
    }

    @Override
    public void shareToQQ(String filepath, String url, String title, String imageUrl, String content, String appname, String image) {
    }

    @Override
    public void shareToWeiBo(String filepath, String content) {
    }

    @Override
    public void shareString(String url, String title, int target) {
    }
}
