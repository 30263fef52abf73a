/*
 * Shares to the Weibo client by handing an ACTION_SEND intent straight to its package. Only the
 * local-image and Weibo methods do anything; the other BaseShare methods are left empty. Callers
 * can use isInstall to check for the client first.
 */
package com.valnofen.AigoPm25Map.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * 类说明   微博发送：把文字和图片交给微博客户端的发送界面
 */
public class WeiBoHelper implements BaseShare {
    private static final String WEI_BO_PACKAGE = "com.sina.weibo";
    private Activity mActivity;

    public WeiBoHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, and that is the only
     * signal used here.
     */
    public boolean isInstall() {
        try {
            mActivity.getPackageManager().getPackageInfo(WEI_BO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void shareImgLocal(String path) {
        // Sends the image with no text.
        shareToWeiBo(path, null);
    }

    /**
     * filepath 为 null 时只发文字
     */
    @Override
    public void shareToWeiBo(String filepath, String content) {
        // Because of setPackage no chooser appears; if the client is missing, startActivity throws
        // ActivityNotFoundException, so check isInstall first.
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WEI_BO_PACKAGE);
        if (filepath == null) {
            intent.setType("text/plain");
        } else {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filepath)));
        }
        // If both arguments are null, the intent carries neither a stream nor text.
        if (content != null) {
            intent.putExtra(Intent.EXTRA_TEXT, content);
        }
        mActivity.startActivity(intent);
    }

    @Override
    public void shareToWeiXin(String filepath, String url, String title, String content, String imageUrl, String appname, int thumb_size) {
    }

    @Override
    public void shareToPenyouquan(String filepath, String url, String content, int thumb_size) {
    }

    @Override
    public void shareToQQ(String filepath, String url, String title, String imageUrl, String content, String appname, String image) {
    }

    @Override
    public void shareString(String url, String title, int target) {
    }
}
