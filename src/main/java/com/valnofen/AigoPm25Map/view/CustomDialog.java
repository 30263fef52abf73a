/*
 * Builds and shows an AlertDialog whose window content is replaced by the dlg_custom layout,
 * filling in a title, a message and up to two buttons. A button whose label is null or empty is
 * hidden. The ok button calls its listener with 0 and leaves the dialog open, while the cancel
 * button dismisses the dialog first and then calls its listener with 1. getPositiveDialog passes
 * no cancel label, so only the ok button shows. The returned dialog is already on screen.
 */
package com.valnofen.AigoPm25Map.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.valnofen.AigoPm25Map.R;

import java.util.Locale;

/**
 * 自定义对话框：标题、内容及确定/取消按钮
 */

public class CustomDialog {

    public static Dialog getPositiveNegativeDialog(Context context, CharSequence title, CharSequence content,
                                                   CharSequence positiveText, CharSequence negativeText,
                                                   final DialogInterface.OnClickListener positiveListener,
                                                   final DialogInterface.OnClickListener negativeListener) {
        final AlertDialog exitDialog = new AlertDialog.Builder(context).create();
        // The dialog is shown before its window content is set, so the custom layout replaces what
        // AlertDialog builds when shown.
        exitDialog.show();
        Window window = exitDialog.getWindow();
        window.setContentView(R.layout.dlg_custom);

        TextView tvTitle = (TextView) window.findViewById(R.id.tv_dlg_custom_title);
        TextView tvMsg = (TextView) window.findViewById(R.id.tv_dlg_custom_content);
        Button btnYes = (Button) window.findViewById(R.id.btn_dlg_custom_ok);
        Button btnNo = (Button) window.findViewById(R.id.btn_dlg_custom_cancel);
        tvTitle.setText(title);

        // setTextLocale exists only from API 17; on those versions the message is laid out with
        // the zh-CN locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Locale loc1 = new Locale("zh", "CN");
            tvMsg.setTextLocale(loc1);
        }
        tvMsg.setText(content);
        if (positiveText == null || positiveText.equals("")) {
            btnYes.setVisibility(View.GONE);
        } else {
            btnYes.setText(positiveText);
            btnYes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (positiveListener != null) {
                        // The dialog is not dismissed here; closing it is left to the listener.
                        positiveListener.onClick(exitDialog, 0);
                    }
                }
            });
        }

        if (negativeText == null || negativeText.equals("")) {
            btnNo.setVisibility(View.GONE);
        } else {
            btnNo.setText(negativeText);
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitDialog.dismiss();
                    if (negativeListener != null) {
                        negativeListener.onClick(exitDialog, 1);
                    }
                }
            });
        }
        return exitDialog;
    }

    public static Dialog getPositiveDialog(final Context context, final CharSequence title, final CharSequence content,
                                           final CharSequence positiveText,
                                           final DialogInterface.OnClickListener positiveListener) {
        return getPositiveNegativeDialog(context, title, content, positiveText, null, positiveListener, null);
    }
}
