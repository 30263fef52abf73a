/*
 * Static helpers that read and write single typed values in one private SharedPreferences file, so
 * every caller shares the same key space. Each write opens a new editor, puts one value and
 * commits it before returning.
 */
package com.valnofen.AigoPm25Map.business.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 小设置：所有模块共用一个 SharedPreferences 文件
 */
public class SPreferences {

    private static final String NAME = "pm25_preferences";

    /**
     * Looked up again on each call, so nothing is cached here; MODE_PRIVATE limits the file to
     * this app.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * commit() writes on the calling thread and returns whether the write succeeded; every put and
     * remove below works the same way.
     */
    public static boolean putString(Context context, String key, String value) {
        return sp(context).edit().putString(key, value).commit();
    }

    /**
     * Same as putString; both names write the same key.
     */
    public static boolean putStr(Context context, String key, String value) {
        return putString(context, key, value);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return sp(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static boolean putInt(Context context, String key, int value) {
        return sp(context).edit().putInt(key, value).commit();
    }

    /**
     * Reading a key that was stored with another type, such as a String under the same key, throws
     * ClassCastException instead of returning defValue.
     */
    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static boolean putLong(Context context, String key, long value) {
        return sp(context).edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    public static boolean putFloat(Context context, String key, float value) {
        return sp(context).edit().putFloat(key, value).commit();
    }

    public static float getFloat(Context context, String key, float defValue) {
        return sp(context).getFloat(key, defValue);
    }

    /**
     * Afterwards the getters return their defValue for this key.
     */
    public static boolean remove(Context context, String key) {
        return sp(context).edit().remove(key).commit();
    }
}
