/*
 * Holds one pushed message with an id, author, time, type, content and title. Only the id, title,
 * content and time have getters.
 */
package com.valnofen.AigoPm25Map.air.business.obj.pull;

/**
 * 推送的图文消息，例如
 * {"author":"杭州市气象台","time":1513255009,"id":20171214181337,"type":"16","content":"…","title":"…"}
 * time 为秒；id 超出 int，用 long。
 */
public class ContentObject {
    private long id;
    private String author;
    /**
     * Multiply by 1000 before using this as milliseconds, for example with java.util.Date.
     */
    private long time;
    private String type;
    private String content;
    private String title;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }
}
