/*
 * Gson target for the send-comment reply, holding a status and the stored comment, whose id
 * CommentModule copies back onto the caller's comment.
 */
package com.valnofen.AigoPm25Map.business.core.comment.obj;

import com.valnofen.AigoPm25Map.business.net.obj.NetResult;

public class NetPutCommentObject{
	private NetResult result;
	private NetComment comment;
	public NetResult getResult() {
		return result;
	}
	public void setResult(NetResult result) {
		this.result = result;
	}
	public NetComment getComment() {
		return comment;
	}
	public void setComment(NetComment comment) {
		this.comment = comment;
	}
	
}
