/*
 * Gathers small helpers: turning exceptions into user-facing messages, reading asset text,
 * escaping SQLite quotes, checking the network, and building a static map image url for a track.
 * Each helper is static and shares no state with the others.
 */
package com.valnofen.AigoPm25Map.business.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.amap.api.maps.model.LatLng;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

/**
 * 业务层共用的小工具
 */
public class Pm25Util {

    /**
     * 把异常变成给用户看的原因
     */
    public static String getExceptionMsg(Throwable e) {
        // Must come before the IOException check, because SocketTimeoutException is an IOException
        // and would otherwise be reported as a connection failure.
        if (e instanceof TimeoutException || e instanceof SocketTimeoutException) {
            return "网络连接超时";
        }
        if (e instanceof IOException) {
            return "网络连接失败";
        }
        if (e instanceof JsonParseException) {
            return "数据解析失败";
        }
        // Falls back to toString when there is no message, so the result is never null.
        return e.getMessage() == null ? e.toString() : e.getMessage();
    }

    /**
     * 读取 assets 里的文本文件，读不到时返回 null
     */
    public static String readAssetsFile(Context context, String file) {
        BufferedReader reader = null;
        // Stays null until the first line is read, which is how an empty file comes to return
        // null.
        StringBuilder sb = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(file), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line endings and nothing adds them back, so "a\nb" comes out as
                // "ab".
                sb = sb == null ? new StringBuilder(line) : sb.append(line);
            }
        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
        }
        // Returns null both when the file cannot be opened and when it is empty; if reading fails
        // midway, the lines read so far are returned.
        return sb == null ? null : sb.toString();
    }

    /**
     * SQLite 字符串里的单引号
     */
    public static String sqLiteEscape(String keyWord) {
        // Doubles each single quote: O'Neil becomes O''Neil. This escapes only quotes, nothing
        // else.
        return keyWord.replace("'", "''");
    }

    public static boolean isNetworkConnect(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Guards against a missing service as well as against having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 运动轨迹的静态地图图片地址：高德静态地图，一条经过各点的折线
     */
    public static String makeMapImage(List<LatLng> latLngs) {
        StringBuilder paths = new StringBuilder();
        for (LatLng latLng : latLngs) {
            if (paths.length() > 0) {
                paths.append(';');
            }
            // Longitude comes before latitude, with 6 decimals. Locale.US keeps a dot as the
            // decimal mark, so (39.9, 116.4) becomes "116.400000,39.900000".
            paths.append(String.format(Locale.US, "%.6f,%.6f", latLng.longitude, latLng.latitude));
        }
        // The points are joined with ';' after the style prefix; an empty list leaves nothing
        // after the ':'.
        return "http://restapi.amap.example/v3/staticmap?size=750*400&paths=5,0x0000FF,1,,:" + paths;
    }
}
