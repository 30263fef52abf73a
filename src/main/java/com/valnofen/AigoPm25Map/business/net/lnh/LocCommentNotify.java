/*
 * Holds one comment notification from the server: a comment id and whether it has been read, with
 * no local row id.
 */
package com.valnofen.AigoPm25Map.business.net.lnh;

/**
 * 服务器上的一条评论通知
 */
public class LocCommentNotify {
    private String commentId;
    private boolean read;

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
