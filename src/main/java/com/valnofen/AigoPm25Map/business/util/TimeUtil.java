/*
 * Aligns millisecond timestamps to local midnight and to local Monday midnight with the default
 * Calendar, giving range bounds for daily and weekly queries.
 */
package com.valnofen.AigoPm25Map.business.util;

import java.util.Calendar;

/**
 * 时间对齐到天、周（本地时区，周一为一周的开始），单位毫秒
 */
public class TimeUtil {

    /**
     * @return {from 所在天的零点, to 所在天的零点}
     */
    public static long[] timeToDay(long from, long to) {
        return new long[]{startOfDay(from), startOfDay(to)};
    }

    /**
     * @return {from 所在周的开始, to 所在周的下一周开始}，按周遍历到结束时间之前即包含 to 所在的周
     */
    public static long[] timeToWeek(long from, long to) {
        // The end is exclusive: if to falls on a Wednesday, end is the following Monday, so
        // stepping a week at a time from the start while below end still covers to's week.
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(startOfWeek(to));
        end.add(Calendar.DAY_OF_MONTH, 7);
        return new long[]{startOfWeek(from), end.getTimeInMillis()};
    }

    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static long startOfWeek(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startOfDay(time));
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, and adding 5 mod 7 maps Monday (2) to 0
        // and Sunday (1) to 6, so a Sunday belongs to the week that began six days earlier.
        int daysFromMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -daysFromMonday);
        return calendar.getTimeInMillis();
    }
}
