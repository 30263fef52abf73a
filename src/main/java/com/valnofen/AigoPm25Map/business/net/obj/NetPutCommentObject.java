/*
 * Pairs a NetResult status with the posted NetCommentObject, with plain getters and setters for
 * each.
 */
package com.valnofen.AigoPm25Map.business.net.obj;

/** 发表评论 */
public class NetPutCommentObject {
    private NetResult result;
    private NetCommentObject comment;// 评论
    public NetResult getResult() {
        return result;
    }
    public void setResult(NetResult result) {
        this.result = result;
    }
    public NetCommentObject getComment() {
        return comment;
    }
    public void setComment(NetCommentObject comment) {
        this.comment = comment;
    }
}
