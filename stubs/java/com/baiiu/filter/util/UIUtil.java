package com.baiiu.filter.util;

import android.content.Context;

/**
 * Stand-in for baiiu's UIUtil (com.baiiu.filter, served by no registry).
 */
public final class UIUtil {

    private UIUtil() {
    }

    public static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
