package com.valnofen.AigoPm25Map.util;

import com.valnofen.AigoPm25Map.view.CustomScrollViewNew;
import com.squareup.pollexor.Thumbor;
import com.squareup.pollexor.ThumborUrlBuilder;

import java.util.Calendar;

/**
 * 界面工具：天气页背景的模糊度、壁纸地址、星期
 */
public class UiUtil {
    private static final String HOST_URL = "http://dimg.thumbs.example:81/";
    private static final String KEY = "THUMBOR_KEY_PLACEHOLDER";
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * 模糊背景的透明度：滚动到页面高度的一半时完全显示，取值 0 到 1。
     */
    public static float getAlpha(int t, CustomScrollViewNew scrollView) {
        int half = scrollView.getHeight() / 2;
        if (half <= 0 || t <= 0) {
            return 0f;
        }
        return Math.min(1f, (float) t / half);
    }

    /**
     * 壁纸（800x1280）
     */
    public static String getImage(String img) {
        if (img == null || img.isEmpty()) {
            return null;
        }
        return Thumbor.create(HOST_URL, KEY).buildImage(img).resize(800, 1280).toUrl();
    }

    /**
     * 模糊的壁纸
     */
    public static String getBlurImage(String img) {
        if (img == null || img.isEmpty()) {
            return null;
        }
        return Thumbor.create(HOST_URL, KEY).buildImage(img).resize(800, 1280)
                .filter(ThumborUrlBuilder.blur(50, 20)).toUrl();
    }

    /**
     * 毫秒时间 → 星期
     */
    public static String getWeek(long ms) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ms);
        return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
