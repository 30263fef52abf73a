/*
 * Lazily created singleton that holds two name tables read from string-array resources, plus a
 * fixed table of PM2.5 bands. init(Context) must run before getWeatherName or getWindName, because
 * both index arrays that stay null until then.
 */
package com.valnofen.AigoPm25Map.business.util;

import android.content.Context;

import com.valnofen.AigoPm25Map.R;

/**
 * 天气现象、风力等级和 PM2.5 等级的名称. init(Context) 在应用启动时读入 res/values/weather_strings.xml
 * 里的表.
 */
public class StringLoader {

    private static StringLoader mInstance;

    private String[] mWeatherNames;
    private String[] mWindNames;

    private StringLoader() {
    }

    /**
     * synchronized, so two threads calling it for the first time still get the same instance.
     */
    public static synchronized StringLoader getInstance() {
        if (mInstance == null) {
            mInstance = new StringLoader();
        }
        return mInstance;
    }

    /**
     * Calling it again rereads both arrays from the current resources.
     */
    public void init(Context context) {
        mWeatherNames = context.getResources().getStringArray(R.array.weather_state_names);
        mWindNames = context.getResources().getStringArray(R.array.wind_level_names);
    }

    /**
     * 天气现象编号 (0 晴, 1 多云, 2 阴, ... 53 霾) 的名称, 表外的编号为 "未知"
     */
    public String getWeatherName(int state) {
        // For example, state -1, a state at or past the table length, or an entry left empty in
        // the array all give the fallback.
        if (state < 0 || state >= mWeatherNames.length || mWeatherNames[state].isEmpty()) {
            return "未知";
        }
        return mWeatherNames[state];
    }

    /**
     * 风力等级 0..12 的名称
     */
    public String getWindName(int level) {
        // level must lie within the loaded table; any other value throws
        // ArrayIndexOutOfBoundsException.
        return mWindNames[level];
    }

    /**
     * PM2.5 的等级: 0-50 优, 51-100 良, 101-150 轻度污染, 151-200 中度污染, 201-300 重度污染, 以上严重污染
     */
    public String getPmName(int pm25) {
        // Bands are inclusive upper bounds checked in order, so 100 gives 良 and 101 gives 轻度污染;
        // negative values fall into 优.
        if (pm25 <= 50) {
            return "优";
        } else if (pm25 <= 100) {
            return "良";
        } else if (pm25 <= 150) {
            return "轻度污染";
        } else if (pm25 <= 200) {
            return "中度污染";
        } else if (pm25 <= 300) {
            return "重度污染";
        }
        return "严重污染";
    }
}
