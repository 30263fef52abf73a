/*
 * Holds one comment in local form: the target it belongs to (id and type), its text, its author,
 * an up-vote count, the area as JSON text, and the date in milliseconds. It has the same fields as
 * NetComment except that the id is named serverId and the date is in milliseconds rather than
 * seconds.
 */
package com.valnofen.AigoPm25Map.business.core.comment.obj;

/**
 * 本地的评论；date 单位为毫秒，area 是 JSON 文本
 */
public class Comment {
    /**
     * The server's id for this comment, the counterpart of NetComment's id.
     */
    private String serverId;
    private String targetId;
    private String targetType;
    private String content;
    /**
     * Milliseconds: a server date of 1,500,000,000 seconds is stored here as 1,500,000,000,000,
     * which needs a long.
     */
    private long date;
    private int upCount;
    private NetUser user;
    /**
     * Raw JSON text. It is not parsed in this class.
     */
    private String area;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getUpCount() {
        return upCount;
    }

    public void setUpCount(int upCount) {
        this.upCount = upCount;
    }

    public NetUser getUser() {
        return user;
    }

    public void setUser(NetUser user) {
        this.user = user;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
