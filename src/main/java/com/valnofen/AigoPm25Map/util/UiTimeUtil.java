/*
 * Formats display times relative to today in the local time zone; getMarkerTime picks a pattern
 * based on the calendar-day gap that getMarginDay returns.
 */
package com.valnofen.AigoPm25Map.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 实景与评论的时间显示（参数都是毫秒）
 */
public class UiTimeUtil {

    /**
     * 今天的显示"HH:mm"，昨天的"昨天 HH:mm"，今年的"MM月dd日 HH:mm"，更早的带年份
     */
    public static String getMarkerTime(long time) {
        int day = getMarginDay(time);
        if (day == 0) {
            return new SimpleDateFormat("HH:mm").format(time);
        } else if (day == 1) {
            return "昨天 " + new SimpleDateFormat("HH:mm").format(time);
        }
        // Reached for gaps of two or more days and for negative gaps, meaning times after today; a
        // time in the current year then shows its month and day.
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM月dd日 HH:mm").format(time);
        }
        // Times from earlier years leave out the time of day.
        return new SimpleDateFormat("yyyy年MM月dd日").format(time);
    }

    /**
     * 距今天相隔的天数（按日历日计），0 为今天
     */
    public static int getMarginDay(long time) {
        Calendar then = startOfDay(time);
        Calendar today = startOfDay(System.currentTimeMillis());
        // Rounding absorbs the 23- or 25-hour days around daylight-saving changes; for example,
        // 23h/24h = 0.96 rounds to 1.
        return (int) Math.round((today.getTimeInMillis() - then.getTimeInMillis()) / (24 * 3600 * 1000.0));
    }

    private static Calendar startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
