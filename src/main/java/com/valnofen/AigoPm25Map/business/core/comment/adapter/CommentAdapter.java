/*
 * Converts comments between the app model and the wire model; the app keeps dates in milliseconds
 * and the wire uses seconds. For example, 1500000000123 ms is sent as 1500000000 s and comes back
 * as 1500000000000 ms, so sub-second precision is lost.
 */
package com.valnofen.AigoPm25Map.business.core.comment.adapter;

import com.valnofen.AigoPm25Map.business.core.comment.obj.Comment;
import com.valnofen.AigoPm25Map.business.core.comment.obj.NetComment;
import com.google.gson.Gson;

public class CommentAdapter {

    /**
     * The server id is not copied, so a comment being sent carries no id; the area is passed
     * through unchanged.
     */
    public static NetComment getNetComment(Comment comment) {
        NetComment netComment = new NetComment();
        netComment.setArea(comment.getArea());
        netComment.setTargetId(comment.getTargetId());
        netComment.setUpCount(comment.getUpCount());
        netComment.setContent(comment.getContent());
        // Long division truncates: 1999 ms becomes 1 s.
        netComment.setDate(comment.getDate()/1000L);
        netComment.setUser(comment.getUser());
        netComment.setTargetType(comment.getTargetType());
        netComment.setUpCount(comment.getUpCount());
        return netComment;
    }

    /**
     * Unlike getNetComment, this direction sets the server id and re-encodes the area as JSON text
     * with Gson.
     */
    public static Comment getComment(NetComment netComment) {
        Comment comment = new Comment();
        comment.setServerId(netComment.getId());
        comment.setArea(new Gson().toJson(netComment.getArea()));
        comment.setTargetId(netComment.getTargetId());
        comment.setUpCount(netComment.getUpCount());
        comment.setContent(netComment.getContent());
        // 1000L keeps the multiplication in long arithmetic.
        comment.setDate(netComment.getDate()*1000L);
        comment.setUser(netComment.getUser());
        comment.setTargetType(netComment.getTargetType());
        comment.setUpCount(netComment.getUpCount());
        return comment;
    }


}
