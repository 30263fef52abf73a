/*
 * Static values shared between screens: the keys and callback address for the share platforms,
 * plus mutable static fields that one screen sets and another reads. Those fields hold whatever
 * was written last and start at null, 0 or false in a new process. PHOTO_DIR is resolved once,
 * when the class loads, and is not created here.
 */
package com.valnofen.AigoPm25Map.util;

import android.os.Environment;

import com.valnofen.aigopm25map.native_obj.AQIObject;

import java.io.File;

/**
 * 界面之间共用的静态值
 */
public class UiConstant {
    /**
     * QQ 与微博开放平台的应用 key（由 Pm25Application 交给用户模块）；此处为占位值，发布时换成申请到的 key。
     */
    public static final String QQ_APP_ID = "pm25_qq_app_id";
    public static final String QQ_APP_KEY = "pm25_qq_app_key";
    public static final String WEI_BO_APP_KEY = "pm25_weibo_app_key";
    public static final String WEI_BO_APP_SECRET = "pm25_weibo_app_secret";
    public static final String WEI_BO_APP_URL = "http://www.pm25map.example/weibo/callback";
    /**
     * 指数解读界面显示的城市 AQI，打开 AirIndexAnalysisActivity 之前设置
     */
    public static AQIObject aqiObject;
    /**
     * 排行榜里高亮的城市 id
     */
    public static int areaIdQuality;
    /**
     * AQIFragment 的列表回到顶部时为 true，BottomScrollView 读一次就复位
     */
    public static boolean isHeader;
    /** 拍照和生成的图片存放的目录 */
    public static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory(), "AigoPm25Map/photo");
}
