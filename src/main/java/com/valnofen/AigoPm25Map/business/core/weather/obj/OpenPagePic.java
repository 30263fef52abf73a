/*
 * Holds a splash image: its network URL, the start_time and end_time of its display window, and
 * localUrl for the stored copy. These are the fields of NetOpenPagePic plus the local file.
 */
package com.valnofen.AigoPm25Map.business.core.weather.obj;

/**
 * 开屏广告图: 网络地址, 显示的起止时间与本地文件.
 */
public class OpenPagePic {

    private String picurl;
    /**
     * The unit of these longs is not set in this class. Check it before comparing them with
     * System.currentTimeMillis().
     */
    private long start_time;
    private long end_time;
    private String localUrl;

    @Override
    public String toString() {
        // Prints all four fields, so a log line shows both the picture and its time window.
        return "OpenPagePic{picurl=" + picurl + ", start_time=" + start_time + ", end_time=" + end_time + ", localUrl=" + localUrl + "}";
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }
}
