/*
 * Converts dp to pixels using the display density.
 */
package com.valnofen.AigoPm25Map.air.ui.utils;

import android.content.Context;

/**
 * dp 与 px 的换算
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to nearest. For example, 10.5dp at density 1.5
        // gives 15.75 + 0.5 = 16.25, which becomes 16.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
