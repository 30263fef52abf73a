/*
 * Turns epoch-millisecond timestamps into Chinese labels: relative ones for map markers and
 * day-prefixed ones for air refresh times. Both label methods choose their branch from
 * getMarginDay. That method counts whole 24-hour periods since the timestamp, then raises the
 * count by one when the timestamp falls before the matching local midnight from getDayStart. Each
 * call reads the system clock and the default time zone anew.
 */
package com.valnofen.AigoPm25Map.air.ui.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimeUtils {
    private static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static SimpleDateFormat sdf_datetime_format = new SimpleDateFormat(DATETIME_FORMAT);

    /**
     * 根据指定format 格式化时间
     *
     * @param timeInMills 时间
     *
     * @return 日期串
     */

    public static String getFormatTime(long timeInMills) {

        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe;
        // DateFormat.format accepts the Long as epoch milliseconds.
        return new SimpleDateFormat(DATETIME_FORMAT).format(timeInMills);

    }

    //转换成 刚刚，1分钟前， 3小时前这种的
    public static String getMarkerTime(long timeInMills) {
        // Same-day stamps get minutes or hours: 30 seconds ago gives 刚刚, 5 minutes gives 5分钟前, and
        // 150 minutes gives 2小时前 because the division truncates.
        String time = null;
        if (getMarginDay(timeInMills) == 0) {
            //是当天
            long hour = (System.currentTimeMillis() - timeInMills) / (60 * 60 * 1000);
            if (hour < 1) {
                long minute = (System.currentTimeMillis() - timeInMills) / (1000 * 60);
                if (minute < 1) {
                    time = "刚刚";
                } else time = minute + "分钟前";
            } else {
                time = hour + "小时前";
            }
        }else if (getMarginDay(timeInMills) == 1){
            time = "1天前";
        }else if (getMarginDay(timeInMills) == 2){
            time = "2天前";
        }else if (getMarginDay(timeInMills) == 3){
            time = "3天前";
        }else {
            // Four or more days back shows the calendar date, with an unpadded month and a
            // two-digit day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月dd日");
            time = sdf.format(timeInMills);
        }

        return time;
    }

    //转换成 今天HH:mm:ss，1天前HH:mm:ss 这种的
    public static String getAirRefreshTime(long timeInMills) {
        String time = null;
        // For days 0 to 3 the local HH:mm:ss is prefixed with 今天 or n天前; older stamps get the full
        // date and time.
        if (getMarginDay(timeInMills) == 0) {
            //是当天
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            time = "今天"+sdf.format(timeInMills);

        }else if (getMarginDay(timeInMills) == 1){
            //一天
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            time = "1天前"+sdf.format(timeInMills);
        }else if (getMarginDay(timeInMills) == 2){
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            time = "2天前"+sdf.format(timeInMills);
        }else if (getMarginDay(timeInMills) == 3){
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            time = "3天前"+sdf.format(timeInMills);
        }else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月dd日HH:mm:ss");
            time = sdf.format(timeInMills);
        }

        return time;
    }


    //获取时间与当前时间之差的天数
    public static int getMarginDay(long date) {
        // Integer division truncates, so 23 hours back counts as 0, and so does a stamp less than
        // a day in the future.
        int time = (int) ((System.currentTimeMillis() - date) / (1000 * 60 * 60 * 24));
        // Example with now at 09:00: a stamp from 22:00 yesterday is 11 hours back, so time is 0,
        // but it lies before today's midnight and becomes 1. A stamp from 20:00 two days back is
        // 37 hours, so time is 1, but it lies before yesterday's midnight and becomes 2.
        if (getDayStart(0) > date && time == 0){
            //是一天
            time = 1;
        }else if (getDayStart(1) > date && time == 1){
            time = 2;
        }else if (getDayStart(2) > date && time == 2){
            time = 3;
        }
        return time;
    }


    /**
     * Local midnight at the start of the day that lies date days before today; 0 gives the start
     * of today.
     */
    public static long getDayStart(int date) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        mCalendar.add(Calendar.DAY_OF_YEAR, -1 * date);
        mCalendar.set(Calendar.HOUR_OF_DAY,00);
        mCalendar.set(Calendar.MINUTE,00);
        mCalendar.set(Calendar.SECOND,00);
        mCalendar.set(Calendar.MILLISECOND,00);
        return mCalendar.getTimeInMillis();
    }

    /**
     * Last millisecond, 23:59:59.999, of the day that lies date days before today.
     */
    public static long getDayEnd(int date) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        mCalendar.add(Calendar.DAY_OF_YEAR, -1 * date);
        mCalendar.set(Calendar.HOUR_OF_DAY,23);
        mCalendar.set(Calendar.MINUTE,59);
        mCalendar.set(Calendar.SECOND,59);
        mCalendar.set(Calendar.MILLISECOND,999);
        return mCalendar.getTimeInMillis();
    }

    //次日 23:59:59
    public static long getStartDay(){
        // Milliseconds are not cleared, and the added day is a fixed 86,400,000 ms rather than a
        // calendar day.
        Calendar d =new GregorianCalendar();
        d.set(Calendar.HOUR_OF_DAY,23);
        d.set(Calendar.MINUTE,59);
        d.set(Calendar.SECOND,59);
        return  d.getTimeInMillis()+1000*60*60*24;
    }


}
