/*
 * Shows a short toast and does nothing when the context is null.
 */
package com.valnofen.AigoPm25Map.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示
 */
public class ToastUtil {
    public static void showToast(Context context, String text) {
        // 回调可能在界面关闭后才到，这时 context 为 null
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
