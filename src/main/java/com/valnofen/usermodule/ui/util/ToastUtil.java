/*
 * Shows short toasts; a null context is skipped instead of being passed to Toast.
 */
package com.valnofen.usermodule.ui.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示
 */
public class ToastUtil {
    public static void showToast(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
