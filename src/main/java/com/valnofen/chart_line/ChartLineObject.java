/*
 * Plain value holder for one point of a line chart, pairing a millisecond timestamp and an integer
 * value with the label text shown under that point.
 */
package com.valnofen.chart_line;

/**
 * 描述：折线图的一个点
 */
public class ChartLineObject {

    private long date;// 时间，毫秒

    private String text;// 下面的文字

    private int value;// 点的值

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
