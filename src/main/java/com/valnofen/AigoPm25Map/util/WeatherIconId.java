/*
 * Maps a weather code to a drawable through a chain of inclusive range checks; no code falls into
 * two groups, so the order of the checks does not change the result.
 */
package com.valnofen.AigoPm25Map.util;

import com.valnofen.AigoPm25Map.R;

/**
 * 天气现象编码 → 天气图标
 * 0 晴，1 多云，2 阴，3-12、19、21-25 雨，13-17、26-28 雪，18、32、49、57、58 雾，
 * 20、29-31 沙尘，53-56 霾；其它编码用未知图标。
 */
public class WeatherIconId {
    public static int getWeatherIcon(int state) {
        if (state == 0) {
            return R.drawable.ic_weather_sunny;
        } else if (state == 1) {
            return R.drawable.ic_weather_cloudy;
        } else if (state == 2) {
            return R.drawable.ic_weather_overcast;
        } else if ((state >= 3 && state <= 12) || state == 19 || (state >= 21 && state <= 25)) {
            return R.drawable.ic_weather_rain;
        } else if ((state >= 13 && state <= 17) || (state >= 26 && state <= 28)) {
            return R.drawable.ic_weather_snow;
        } else if (state == 18 || state == 32 || state == 49 || state == 57 || state == 58) {
            return R.drawable.ic_weather_fog;
        } else if (state == 20 || (state >= 29 && state <= 31)) {
            return R.drawable.ic_weather_dust;
        } else if (state >= 53 && state <= 56) {
            return R.drawable.ic_weather_haze;
        }
        // The gaps 33-48 and 50-52, negative codes, and codes above 58 all end here.
        return R.drawable.ic_weather_unknown;
    }
}
