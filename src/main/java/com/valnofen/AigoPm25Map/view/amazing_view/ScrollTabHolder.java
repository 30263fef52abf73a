/*
 * Declares a callback for scroll events on a list tagged with its page position, plus a call to
 * adjust scroll height.
 */
package com.valnofen.AigoPm25Map.view.amazing_view;

import android.widget.AbsListView;

public interface ScrollTabHolder {
	void adjustScroll(int scrollHeight);
	void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition);
}
