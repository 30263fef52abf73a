/*
 * Builds themed Android dialogs from layout resources: a loading dialog whose message can be
 * changed later, a two-button dialog and a one-button confirm dialog. Each method creates a new
 * Dialog with the CustumDialog style, fills its text views and returns it unshown, so the caller
 * must call show(). Button callbacks pass the dialog with 0 for the positive button and 1 for the
 * negative one.
 */
package com.valnofen.usermodule.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valnofen.usermodule.R;

public class DialogUtil {

	/**
	 * 显示加载提示对话框
	 */
	public static Dialog getLoadingDialog(Context context, String message) {
        // Touching outside does not cancel this dialog, but cancelling with the back key is left
        // at the Dialog default.
        Dialog dialog = new Dialog(context , R.style.CustumDialog);
		dialog.setContentView(R.layout.dlg_1_login);
        dialog.setCanceledOnTouchOutside(false);
        
        // findViewById works here only because setContentView ran first; with the order reversed
        // it returns null and setText throws.
        TextView msgText = (TextView) dialog.findViewById(R.id.tv_dialog_login_text);
        msgText.setText(message);

        return dialog;
	}
	
	/**
	 *更新提示信息
	 */
	public static void updateLoadingDialog(Dialog dialog, String message){
		dialog.setCanceledOnTouchOutside(false);
		
        // Expects a dialog built by getLoadingDialog; any other dialog lacks this text view, so
        // the lookup returns null and setText throws.
        TextView msgText = (TextView) dialog.findViewById(R.id.tv_dialog_login_text);
        msgText.setText(message);
        
	}
	
	
    public static Dialog getPositiveNegativeDialog(Context context, CharSequence title,
            CharSequence content, CharSequence positiveText, CharSequence negativeText,
            final DialogInterface.OnClickListener positiveListener,
            final DialogInterface.OnClickListener negativeListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dlg_positive_negative, null);
        TextView titleTextView = (TextView) view.findViewById(R.id.text_view_confirm_title);
        TextView contentTextView = (TextView) view.findViewById(R.id.text_view_confirm_content);
        Button positiveButton = (Button) view.findViewById(R.id.button_confirm_positive);
        Button negativeButton = (Button) view.findViewById(R.id.button_confirm_negative);
        titleTextView.setText(title);
        contentTextView.setText(content);
        positiveButton.setText(positiveText);
        negativeButton.setText(negativeText);
        final Dialog dialog = new Dialog(context, R.style.CustumDialog);
        dialog.setContentView(view);
        // A positive click does not dismiss the dialog: the listener gets the dialog and must
        // dismiss it itself. With a null listener the button does nothing.
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(dialog, 0);
                }
            }
        });
        
        negativeButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
               // A negative click dismisses first and then notifies the listener, so the listener
               // sees an already dismissed dialog.
               dialog.dismiss(); 
               if(negativeListener != null){
                   negativeListener.onClick(dialog, 1);
               }
            }
        });
        return dialog;
    }
    
    
    public static Dialog getConfirmDialog(Context context, CharSequence title, CharSequence content,
            CharSequence positiveText, final DialogInterface.OnClickListener positiveListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dlg_confirm, null);
        TextView titleTextView = (TextView) view.findViewById(R.id.text_view_confirm_title);
        TextView contentTextView = (TextView) view.findViewById(R.id.text_view_confirm_content);
        Button positiveButton = (Button) view.findViewById(R.id.button_confirm_positive);
        titleTextView.setText(title);
        contentTextView.setText(content);
        positiveButton.setText(positiveText);
        final Dialog dialog = new Dialog(context, R.style.CustumDialog);
        dialog.setContentView(view);
        // As in the two-button dialog, this click never dismisses; without a listener the dialog
        // stays open until cancelled.
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(dialog, 0);
                }
            }
        });
        
        return dialog;
    }

}
