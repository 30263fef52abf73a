/*
 * Supplies one lazily created DialogUtil whose showConfirmDialog builds an AlertDialog for an
 * activity and reports the user's choice through OnGetListener. The open dialog is kept in
 * mExitConfirmDialog. Each button or cancel handler dismisses it, clears the field and only then
 * calls the listener. So a new confirm dialog is built only after the previous one was answered,
 * or after its owner activity finished or lost its window.
 */
package com.valnofen.AigoPm25Map.air.ui.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 弹出一个AlertDialog封装类
 *
 */
public class DialogUtil {

    //定义内部接口
    public interface OnGetListener<T> {
        void onResult(boolean result);
    }

    /**
     * Volatile so that a thread which sees a non-null instance in getInstance's unlocked check
     * also sees a fully constructed object.
     */
    private volatile static DialogUtil instance;
    AlertDialog exitDialog;
    private AlertDialog mExitConfirmDialog;



    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static DialogUtil getInstance() {
        if (instance == null) {
            synchronized (DialogUtil.class) {
                if (instance == null) {
                    instance = new DialogUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Shows at most one confirm dialog at a time: while mExitConfirmDialog is non-null and its
     * activity still shows it, further calls do nothing. The listener gets true for the positive button and false for the negative
     * button or a cancel.
     */
    public void showConfirmDialog(Activity context, String title, String message, String confirm, String cancel,boolean isCancel, final boolean isNegative, final OnGetListener listener) {
        // A dialog whose activity has finished or lost its window can no longer be answered.
        Activity owner = mExitConfirmDialog == null ? null : mExitConfirmDialog.getOwnerActivity();
        // Clearing the stale field lets this call build a fresh dialog on the new context instead
        // of doing nothing.
        if (owner != null && (owner.isFinishing() || owner.getWindow().getDecorView().getWindowToken() == null)) {
            mExitConfirmDialog = null;
        }
        if (mExitConfirmDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(isCancel);
            builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialoginterface, int i) {
                    // The null check makes each dialog report at most once; the field is cleared
                    // before onResult, so the listener may itself open another confirm dialog.
                    if (mExitConfirmDialog != null) {
                        mExitConfirmDialog.dismiss();
                        mExitConfirmDialog = null;
                        listener.onResult(true);
                    }
                }
            });
            // Without the negative button, and with isCancel false, confirming is the user's only
            // way to close the dialog.
            if (isNegative) {
                builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (mExitConfirmDialog != null) {
                            mExitConfirmDialog.dismiss();
                            mExitConfirmDialog = null;
                            listener.onResult(false);
                        }
                    }
                });
            }
            mExitConfirmDialog = builder.create();
            // The staleness check at the top of this method reads this owner back through
            // getOwnerActivity.
            mExitConfirmDialog.setOwnerActivity(context);
            mExitConfirmDialog.show();
            // Runs on cancel but not on the dismiss() calls in the button handlers, so no choice
            // is reported twice; the user can cancel only when isCancel was true.
            mExitConfirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mExitConfirmDialog != null) {
                        mExitConfirmDialog.dismiss();
                        mExitConfirmDialog = null;
                        listener.onResult(false);
                    }
                }
            });
        }
    }


    public void showCustomDialog(Activity context, String title,String subTitle,String one, String two,boolean isOne, boolean onCancel,boolean isShow, final OnGetListener onGetListener) {
        if (exitDialog == null) {
        }
    }

    public void deleteDialog(Activity context, String content, final OnGetListener listener) {
    }

    public void syncyDialog(Activity context, String content, final OnGetListener listener) {
    }
}
