/*
 * Sets a header view on a RecyclerView only when its adapter is a
 * HeaderAndFooterRecyclerViewAdapter. With any other adapter the call does nothing.
 */
package com.valnofen.AigoPm25Map.air.ui.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 给用 HeaderAndFooterRecyclerViewAdapter 包装过的 RecyclerView 设置头部
 */
public class RecyclerViewUtils {

    public static void setHeaderView(RecyclerView recyclerView, View view) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // instanceof is false for null, so a RecyclerView with no adapter yet is skipped without
        // an error.
        if (adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            ((HeaderAndFooterRecyclerViewAdapter) adapter).setHeaderView(view);
        }
    }
}
