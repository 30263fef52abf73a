/*
 * Static wrappers over android.util.Log that write every message under one fixed tag.
 * String.valueOf turns a null message into the text null, and e(Throwable) logs the throwable with
 * an empty message.
 */
package com.velnozo.ln;

import android.util.Log;

/**
 * 日志：所有模块共用的一个 tag
 */
public class Ln {

    private static final String TAG = "Pm25";

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void w(Throwable t) {
        Log.w(TAG, t);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable t) {
        Log.e(TAG, "", t);
    }

    public static void e(Throwable t, String msg) {
        Log.e(TAG, String.valueOf(msg), t);
    }
}
