/*
 * Static helpers that check whether an app's data directory exists and start navigation in the
 * Gaode (Amap) or Baidu map app through their URI schemes.
 */
package com.valnofen.AigoPm25Map.air.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 调起高德、百度地图导航
 */
public class AMapUtil {

    /**
     * 是否安装了某个应用
     */
    public static boolean isInstallByRead(String packageName) {
        // Decides from the existence of the app's directory under /data/data, without asking
        // PackageManager.
        return new File("/data/data/" + packageName).exists();
    }

    /**
     * 高德地图导航到某点
     */
    public static void goToNaviActivity(Context context, String sourceApplication, String lat, String lon, String dev, String style) {
        // Parameters are joined into the query unescaped, so they must already be URI-safe.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication=" + sourceApplication
                + "&lat=" + lat + "&lon=" + lon + "&dev=" + dev + "&style=" + style));
        // setPackage limits resolution to that one app, and startActivity throws
        // ActivityNotFoundException if the app is absent, so check installation first.
        intent.setPackage("com.autonavi.minimap");
        // NEW_TASK lets this start from a non-Activity Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 百度地图导航到某点
     */
    public static void getToBaiduNavigation(Context context, String lat, String lon) {
        // The destination is latitude first, then longitude, for example 30.27,120.15. The mode is
        // fixed to driving.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?destination=" + lat + "," + lon + "&mode=driving"));
        intent.setPackage("com.baidu.BaiduMap");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
