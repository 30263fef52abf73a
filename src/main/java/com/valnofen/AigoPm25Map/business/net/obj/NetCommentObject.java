package com.valnofen.AigoPm25Map.business.net.obj;

import com.valnofen.AigoPm25Map.business.core.comment.obj.NetComment;

/**
 * 评论（旧的形式）：与 comment.obj.NetComment 是同一个对象
 */
public class NetCommentObject extends NetComment {
}
