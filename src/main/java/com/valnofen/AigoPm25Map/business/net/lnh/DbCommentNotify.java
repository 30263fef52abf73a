/*
 * Holds one comment notification row: its local id, the comment id and a read flag.
 */
package com.valnofen.AigoPm25Map.business.net.lnh;

/**
 * comment_notify 表的一行
 */
public class DbCommentNotify {
    /**
     * Row id as an int, 0 until it is set.
     */
    private int id;
    private String commentId;
    private boolean read;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
