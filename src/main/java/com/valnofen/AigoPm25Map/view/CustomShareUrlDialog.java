/*
 * Shows a full-width share popup and hands a URL, with text built for one of six share cases, to
 * ShareUtil through a WeiXinFriendHelper, WeiBoHelper or QQHelper. A constructor only stores the
 * activity, URL, texts, image URL, bitmap and case number. setUp() then inflates the layout, sets
 * how the popup is dismissed and wires one click listener per target, and show() centers it on the
 * activity's decor view. Every target listener reads the same fields and picks its text and icon
 * by mWhich. The WeiXin and WeiBo listeners first check that the app is installed; if it is not,
 * they only toast and leave the popup open.
 */
package com.valnofen.AigoPm25Map.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.valnofen.AigoPm25Map.R;
import com.valnofen.AigoPm25Map.business.core.map.MapModule;
import com.valnofen.AigoPm25Map.share.QQHelper;
import com.valnofen.AigoPm25Map.share.ShareUtil;
import com.valnofen.AigoPm25Map.share.WeiBoHelper;
import com.valnofen.AigoPm25Map.share.WeiXinFriendHelper;
import com.velnozo.ln.Ln;

public class CustomShareUrlDialog extends PopupWindow {

    /**
     * Slogans spliced into share text: AD for moments and WeiBo in case 1, AD2 to AD4 for WeiBo in
     * cases 3 to 5.
     */
    private static final String AD  = "不止是天气，更为你的每一口健康呼吸。";

    private static final String AD2 = "实景图片,带你看尽世间景色。";
    private static final String AD3 = "网聚天气邀你实时关心自己的肺。";
    private static final String AD4 = "一起看看你所在的城市空气质量吧。";
    /**
     * Prefix that starts every WeiBo text built in setUp().
     */
    private static final String EXTRA_STRING = "#网聚天气#";
    private final String APP_NAME = "网聚天气";
    private final String APP_NAME2 = "【网聚天气】";

    /**
     * Icon URLs passed as the last argument of shareUrlToQQ: the quality icon in case 4, the
     * ranking icon in case 5 and the realsence icon in case 3; the other cases pass null.
     */
    private static final String qqQualityIconUrl = "http://share-res.example/201512/10/1449742907026_3310.png";
    private static final String qqRankingIconUrl = "http://share-res.example/201512/10/1449743140941_2335.png";
    private static final String qqrealsenceIconUrl = "http://share-res.example/201512/16/1450250387428_7328.png";
    private Activity mActivity;
    /**
     * Only tested for null in the WeiBo listener to choose a branch; no share call receives the
     * bitmap itself.
     */
    private Bitmap mBitmap;
    private String mUrl;
    private String mTitle;
    private String mContent;
    private String mImageUrl;
    /**
     * Share case, 1 to 6, which picks text layout, drawable and QQ icon. For any other value no
     * share call runs, but the installed-app paths still dismiss.
     */
    private int mWhich;

    /**
     * Stores references only; no view exists until setUp() runs.
     */
    public CustomShareUrlDialog(
            Activity context,
            Bitmap bitmap,
            String url,
            String title,
            String content,
            String imageUrl,
            int which) {
        // Width fills the parent and height wraps the inflated content.
        super(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.mActivity = context;
        this.mUrl = url;
        this.mTitle = title;
        this.mContent = content;
        this.mImageUrl = imageUrl;
        this.mBitmap = bitmap;
        this.mWhich = which;
    }

    /**
     * This constructor shares the URL as case 1, with the app logo and slogan. Title, content,
     * image and bitmap stay null.
     */
    public CustomShareUrlDialog(Activity activity, String url) {
        super(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.mActivity = activity;
        mUrl = url;
        mWhich = 1;
    }

    /**
     * Must run before show(), which otherwise has no content view to display; calling it again
     * inflates a new view that replaces the old one.
     */
    public void setUp() {
        // With a null root, the layout's own root params are not applied; the popup's size comes
        // from the constructor.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.frag_4_details_share, null);

        // A non-null background lets setOutsideTouchable dismiss on outside taps on older platform
        // releases, and focusability lets the back key close the popup.
        this.setBackgroundDrawable(new ColorDrawable());
        this.setOutsideTouchable(true);
        this.setFocusable(true);

        this.setContentView(view);

        View bg = view.findViewById(R.id.bg);
        // Tapping the background area inside the layout closes the popup without sharing.
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        View friend_weixin = view.findViewById(R.id.ll_4_detail_weixin);
        friend_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new helper is built on each click, so no helper state carries over between
                // shares.
                WeiXinFriendHelper mWeiXinFriendHelper = new WeiXinFriendHelper(mActivity);
                boolean isInstalledWeiXin = mWeiXinFriendHelper.isInstallWeiXin();
                if (!isInstalledWeiXin) {
                    Toast.makeText(mActivity, "您没有安装微信", Toast.LENGTH_SHORT).show();
                } else {

                    // With a null URL nothing is shared, but the popup still closes.
                    if (mUrl != null) {
                        Ln.d("CustomShareUrlDialog : 分享微信 " + mUrl);
                        // Cases 1 and 2 make the same call; cases 4 and 6 differ from 1 only in
                        // the drawable, which is the quality image, while case 5 uses the ranking
                        // image.
                        if (mWhich == 1) {
                            ShareUtil.shareUrlToWeiXin(mActivity, mWeiXinFriendHelper, mUrl, mTitle, mImageUrl, mContent, APP_NAME,R.drawable.logo_for_share);
                        } else if (mWhich == 2) {
                            ShareUtil.shareUrlToWeiXin(mActivity, mWeiXinFriendHelper, mUrl, mTitle, mImageUrl, mContent, APP_NAME,R.drawable.logo_for_share);
                        } else if (mWhich == 3) {
                            // With title "T" and content "C", the title becomes 分享来自【T】的图片 and the
                            // description 拍摄于【C】。
                            ShareUtil.shareUrlToWeiXin(mActivity, mWeiXinFriendHelper, mUrl, "分享来自【" + mTitle + "】的图片", mImageUrl, "拍摄于【" + mContent + "】。",APP_NAME,R.drawable.logo_for_share);
                        } else if (mWhich == 4) {
                            ShareUtil.shareUrlToWeiXin(mActivity, mWeiXinFriendHelper, mUrl, mTitle, mImageUrl, mContent, APP_NAME,R.drawable.air_quality_share);
                        } else if (mWhich == 5) {
                            ShareUtil.shareUrlToWeiXin(mActivity, mWeiXinFriendHelper, mUrl, mTitle, mImageUrl, mContent, APP_NAME,R.drawable.air_ranking_share);
                        } else if (mWhich == 6) {
                            ShareUtil.shareUrlToWeiXin(mActivity, mWeiXinFriendHelper, mUrl, mTitle, mImageUrl, mContent, APP_NAME,R.drawable.air_quality_share);
                        }
                    }
                    dismiss();
                }
            }
        });

        View friend_pengyouquan_weixin = view.findViewById(R.id.ll_4_detail_pengyouquan);
        friend_pengyouquan_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeiXinFriendHelper mWeiXinFriendHelper = new WeiXinFriendHelper(mActivity);
                boolean isInstalledWeiXin = mWeiXinFriendHelper.isInstallWeiXin();
                if (!isInstalledWeiXin) {
                    Toast.makeText(mActivity, "您没有安装微信", Toast.LENGTH_SHORT).show();
                } else {
                    if (mUrl != null) {
                        Ln.d("CustomShareUrlDialog : 分享朋友圈 " + mUrl);
                        // The moments share takes a single text. Case 1 ignores title and content
                        // and uses APP_NAME, a comma and AD. Case 2 puts APP_NAME2 before the
                        // content. Cases 4 and 6 give "T,C" for title "T" and content "C", and
                        // case 5 gives "我在T,C".
                        if (mWhich == 1) {
                            ShareUtil.shareUrlToPengYouQuan(mActivity, mWeiXinFriendHelper, mUrl, APP_NAME + "," + AD, mImageUrl,R.drawable.logo_for_share);
                        } else if (mWhich == 2) {
                            ShareUtil.shareUrlToPengYouQuan(mActivity, mWeiXinFriendHelper, mUrl, APP_NAME2 + mContent, mImageUrl,R.drawable.logo_for_share);
                        } else if (mWhich == 3) {
                            ShareUtil.shareUrlToPengYouQuan(mActivity, mWeiXinFriendHelper, mUrl, "我分享了来自[" + mTitle + "]拍摄的图片,快来一起围观吧。", mImageUrl,R.drawable.logo_for_share);
                        } else if (mWhich == 4) {
                            ShareUtil.shareUrlToPengYouQuan(mActivity, mWeiXinFriendHelper, mUrl, mTitle + "," + mContent, mImageUrl,R.drawable.air_quality_share);
                        } else if (mWhich == 5) {
                            ShareUtil.shareUrlToPengYouQuan(mActivity, mWeiXinFriendHelper, mUrl, "我在" + mTitle + "," + mContent, mImageUrl,R.drawable.air_ranking_share);
                        } else if (mWhich == 6) {
                            ShareUtil.shareUrlToPengYouQuan(mActivity, mWeiXinFriendHelper, mUrl, mTitle + "," + mContent, mImageUrl,R.drawable.air_quality_share);
                        }
                    }
                    dismiss();
                }
            }
        });

        View weibo = view.findViewById(R.id.ll_4_detail_weibo);
        weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeiBoHelper weiboShareHelper = new WeiBoHelper(mActivity);
                boolean isInstalledWeiBo = weiboShareHelper.isInstall();
                if (!isInstalledWeiBo) {
                    Toast.makeText(mActivity, "您没有安装微博", Toast.LENGTH_SHORT).show();
                } else {
                    // The reward toast depends only on behaviourShare() returning true and shows
                    // before the share call, even when neither branch below shares.
                    if(MapModule.getInstance().behaviourShare()){
                        Toast.makeText(mActivity, "获得5金币", Toast.LENGTH_SHORT).show();

                    }

                    // For cases 1 to 5 the bitmap and URL branches build identical calls; the
                    // bitmap branch handles only those five cases.
                    if (mBitmap != null) {
                        Ln.d("CustomShareUrlDialog : 分享微博 : mBitmap : " + mBitmap);
                        if (mWhich == 1) {
                            // Each WeiBo text ends with the URL itself. For example, case 2 with
                            // content "C" and URL "u" gives EXTRA_STRING followed by "Cu". A null
                            // mContent or mTitle is concatenated as the text "null".
                            ShareUtil.shareUrlToWeiBo(mActivity, weiboShareHelper, mUrl, EXTRA_STRING + AD + mContent + mUrl, mImageUrl);
                        } else if (mWhich == 2) {
                            ShareUtil.shareUrlToWeiBo(mActivity, weiboShareHelper, mUrl, EXTRA_STRING + mContent + mUrl, mImageUrl);
                        } else if (mWhich == 3) {
                            ShareUtil.shareUrlToWeiBo(mActivity, weiboShareHelper, mUrl, EXTRA_STRING + AD2 + "分享" + APP_NAME2 + "【" + mTitle + "】的图片，拍摄于【" + mContent + "】。" + mUrl, mImageUrl);
                        } else if (mWhich == 4) {
                            ShareUtil.shareUrlToWeiBo(mActivity, weiboShareHelper, mUrl, EXTRA_STRING + AD3 + mTitle + "," + mContent + mUrl, mImageUrl);
                        } else if (mWhich == 5) {
                            ShareUtil.shareUrlToWeiBo(mActivity, weiboShareHelper, mUrl, EXTRA_STRING + AD4 + "我在" + mTitle + "," + mContent + mUrl, mImageUrl);
                        }
                    } else if (mUrl != null) {
                        Ln.d("CustomShareUrlDialog : 分享微博 : mUrl : " + mUrl);
                        Ln.d("CustomShareUrlDialog : 分享微博 : mWhich : " + mWhich);
                        // Case 6 here matches case 2, with no slogan between the prefix and the
                        // content.
                        if (mWhich == 1) {
                            ShareUtil.shareUrlToWeiBo(mActivity, weiboShareHelper, mUrl, EXTRA_STRING + AD + mContent + mUrl, mImageUrl);
                        } else if (mWhich == 2) {
                            ShareUtil.shareUrlToWeiBo(mActivity, weiboShareHelper, mUrl, EXTRA_STRING + mContent + mUrl, mImageUrl);
                        } else if (mWhich == 3) {
                            ShareUtil.shareUrlToWeiBo(mActivity, weiboShareHelper, mUrl, EXTRA_STRING + AD2 + "分享" + APP_NAME2 + "【" + mTitle + "】的图片，拍摄于【" + mContent + "】。" + mUrl, mImageUrl);
                        } else if (mWhich == 4) {
                            ShareUtil.shareUrlToWeiBo(mActivity, weiboShareHelper, mUrl, EXTRA_STRING + AD3 + mTitle + "," + mContent + mUrl, mImageUrl);
                        } else if (mWhich == 5) {
                            ShareUtil.shareUrlToWeiBo(mActivity, weiboShareHelper, mUrl, EXTRA_STRING + AD4 + "我在" + mTitle + "," + mContent + mUrl, mImageUrl);
                        } else if (mWhich == 6) {
                            ShareUtil.shareUrlToWeiBo(mActivity, weiboShareHelper, mUrl, EXTRA_STRING + mContent + mUrl, mImageUrl);
                        }
                    }

                    dismiss();
                }
            }
        });

        View qq = view.findViewById(R.id.ll_4_detail_qq);
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QQHelper qqHelper = new QQHelper(mActivity);
                // Unlike the other targets, QQ has no install check, and the same helper call runs
                // whether or not QQ is present.
                if (mUrl != null) {
                    if (mWhich == 1) {
                        ShareUtil.shareUrlToQQ(mActivity, qqHelper, mUrl, mTitle, mImageUrl, mContent, APP_NAME, null);
                    } else if (mWhich == 2) {
                        ShareUtil.shareUrlToQQ(mActivity, qqHelper, mUrl, mTitle, mImageUrl, mContent, APP_NAME, null);
                    } else if (mWhich == 3) {
                        // Case 3 wraps title and content the same way as the WeiXin friend share
                        // and adds the realsence icon.
                        ShareUtil.shareUrlToQQ(mActivity, qqHelper, mUrl, "分享来自【" + mTitle + "】的图片", mImageUrl, "拍摄于【" + mContent + "】。", APP_NAME, qqrealsenceIconUrl);
                    } else if (mWhich == 4) {
                        ShareUtil.shareUrlToQQ(mActivity, qqHelper, mUrl, mTitle, mImageUrl, mContent, APP_NAME, qqQualityIconUrl);
                    } else if (mWhich == 5) {
                        ShareUtil.shareUrlToQQ(mActivity, qqHelper, mUrl, mTitle, mImageUrl, mContent, APP_NAME, qqRankingIconUrl);
                    } else if (mWhich == 6) {
                        ShareUtil.shareUrlToQQ(mActivity, qqHelper, mUrl, mTitle, mImageUrl, mContent, APP_NAME, null);
                    }

                }
                // Reached on every QQ click, so the popup closes even when mUrl is null and
                // nothing was shared.
                dismiss();
            }
        });
    }


    public void show() {
        // Centered on the decor view with zero offsets; the content view must already be set by
        // setUp().
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
