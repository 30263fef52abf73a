/*
 * A full-width popup that offers sharing a bitmap or a URL to WeChat friends, WeChat Moments,
 * Weibo or QQ. setUp must be called before show, to inflate the layout and wire the buttons. Each
 * button first checks that its app is installed; if not, it shows a toast and leaves the popup
 * open. Otherwise it shares the bitmap when one is present, or else the URL, and dismisses the
 * popup. Tapping the background area closes the popup without sharing.
 */
package com.valnofen.AigoPm25Map.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.valnofen.AigoPm25Map.R;
import com.valnofen.AigoPm25Map.share.QQHelper;
import com.valnofen.AigoPm25Map.share.ShareUtil;
import com.valnofen.AigoPm25Map.share.WeiBoHelper;
import com.valnofen.AigoPm25Map.share.WeiXinFriendHelper;
import com.valnofen.AigoPm25Map.share.WeiXinTimeLineHelper;

public class CustomShareDialog extends PopupWindow {

    private Activity mActivity;
    private String mUrl;
    private Bitmap mBitmap;

    public CustomShareDialog(Activity activity, String url, Bitmap bitmap) {
        // The window spans the full width and wraps its content height.
        super(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        this.mActivity = activity;
        this.mUrl = url;
        this.mBitmap = bitmap;
    }

    /**
     * Must run before show; until it does, the popup has no content view.
     */
    public void setUp() {
        LayoutInflater inflater= LayoutInflater.from(mActivity);
        View view = inflater.inflate(R.layout.frag_4_details_share, null);
        // 设置Popwindow弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable());
        // With a background drawable set, touches outside the popup dismiss it; focusable lets it
        // take key events such as back.
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setContentView(view);
        View v = view.findViewById(R.id.bg);
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.ll_4_detail_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeiXinFriendHelper helper = new WeiXinFriendHelper(mActivity);
                // The popup is dismissed even when both the bitmap and the URL are null, in which
                // case nothing is shared.
                if(! helper.isInstallWeiXin()) {
                    Toast.makeText(mActivity, "您没有安装微信", Toast.LENGTH_SHORT).show();
                } else {
                    if(mBitmap != null) {
                        ShareUtil.share(mActivity, helper, mBitmap);
                    } else if(mUrl != null) {
                        ShareUtil.share(mActivity, helper, mUrl);
                    }
                    dismiss();
                }
            }
        });

        view.findViewById(R.id.ll_4_detail_pengyouquan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The install check reuses the friend helper, while sharing goes through a
                // separately created Moments helper.
                WeiXinFriendHelper helper = new WeiXinFriendHelper(mActivity);
                if(! helper.isInstallWeiXin()) {
                    Toast.makeText(mActivity, "您没有安装微信", Toast.LENGTH_SHORT).show();
                } else {
                    if(mBitmap != null) {
                        ShareUtil.share(mActivity, new WeiXinTimeLineHelper(mActivity), mBitmap);
                    } else if(mUrl != null) {
                        ShareUtil.share(mActivity, new WeiXinTimeLineHelper(mActivity), mUrl);
                    }
                    dismiss();
                }
            }
        });

        view.findViewById(R.id.ll_4_detail_weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeiBoHelper helper = new WeiBoHelper(mActivity);
                if(! helper.isInstall()) {
                    Toast.makeText(mActivity, "您没有安装微博", Toast.LENGTH_SHORT).show();
                } else {
                    if(mBitmap != null) {
                        ShareUtil.share(mActivity, helper, mBitmap);
                    } else if(mUrl != null) {
                        ShareUtil.share(mActivity, helper, mUrl);
                    }
                    dismiss();
                }
            }
        });
        view.findViewById(R.id.ll_4_detail_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QQHelper helper = new QQHelper(mActivity);
                // Unlike the other helpers, the QQ helper's install check takes the activity as an
                // argument.
                if(! helper.isInstall(mActivity)) {
                    Toast.makeText(mActivity, "您没有安装QQ", Toast.LENGTH_SHORT).show();
                } else {
                    if(mBitmap != null) {
                        ShareUtil.share(mActivity, helper, mBitmap);
                    } else if(mUrl != null) {
                        ShareUtil.share(mActivity, helper, mUrl);
                    }
                    dismiss();
                }
            }
        });
    }

    public void show() {
        // Shown centered over the activity's decor view.
        this.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
