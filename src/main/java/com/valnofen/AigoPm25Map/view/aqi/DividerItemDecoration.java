/*
 * Adds nothing to the support-library divider decoration; the constructor passes the context and
 * orientation straight through.
 */
package com.valnofen.AigoPm25Map.view.aqi;

import android.content.Context;

/**
 * 列表分割线（主题的 android:listDivider），画在 RecyclerView 的行之间
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
