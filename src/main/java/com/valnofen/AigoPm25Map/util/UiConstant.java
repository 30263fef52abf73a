package com.valnofen.AigoPm25Map.util;

import android.os.Environment;

import com.valnofen.aigopm25map.native_obj.AQIObject;

import java.io.File;

/**
 * 界面之间共用的静态值
 */
public class UiConstant {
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
