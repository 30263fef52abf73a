/*
 * Pairs a comment with its map marker; CommentModule fills both fields in its by-id lookup before
 * passing the pair to the listener.
 */
package com.valnofen.AigoPm25Map.business.core.comment.obj;

import com.valnofen.AigoPm25Map.business.core.map.obj.UiMarker;

public class CommentMarker {
	private Comment comment;
	private UiMarker marker;

	public Comment getComment() {
		return comment;
	}

	public void setComment(Comment comment) {
		this.comment = comment;
	}

	public UiMarker getMarker() {
		return marker;
	}

	public void setMarker(UiMarker marker) {
		this.marker = marker;
	}

}
