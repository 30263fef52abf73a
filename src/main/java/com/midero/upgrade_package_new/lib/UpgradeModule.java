/*
 * Checks for an update in the background and shows at most one upgrade dialog, over whichever
 * activity is in front. Three static fields hold the state: the pending version, the resumed
 * activity and the shown dialog. show() builds a dialog only when a version is pending, an
 * activity is resumed and no dialog is up. Every event that may change one of the three calls
 * show() again, so the dialog appears whether the reply or the activity comes first.
 */
package com.midero.upgrade_package_new.lib;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;
import com.midero.upgrade_package_new.lib.obj.KbAppObject;
import com.midero.upgrade_package_new.lib.obj.KbObject;
import com.velnozo.base_task.SafeAsyncTask;
import com.velnozo.ln.Ln;

import java.util.concurrent.TimeUnit;

/**
 * 检查更新：向更新服务器要本应用的最新版本，比已安装的新时在当前界面弹出升级对话框。
 * 确定用浏览器打开安装包地址，取消关闭对话框。
 */
public class UpgradeModule {
    private static final String URL = "http://api.vendor.example/upgrade/getLatestApp.json";

    //等待显示的新版本，有界面在前台时弹出，用户回答对话框前一直保留
    private static KbAppObject mPending;
    /**
     * The activity currently resumed, or null between a pause and the next resume.
     */
    private static Activity mResumed;
    //显示中的升级对话框
    private static Dialog mDialog;

    public static void init(Context context) {
        final Application app = (Application) context.getApplicationContext();
        mPending = null;
        mResumed = null;
        mDialog = null;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Each resume tries to show, so a result that arrived while no activity was in
                // front appears on the next one.
                mResumed = activity;
                show();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Only the recorded activity is cleared, so a late pause of an older activity,
                // arriving after a newer one resumed, keeps the newer one.
                if (mResumed == activity) {
                    mResumed = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                //对话框的界面关闭了（如启动页），在前台的界面上再弹出
                if (mDialog != null && mDialog.getOwnerActivity() == activity) {
                    Dialog dialog = mDialog;
                    mDialog = null;
                    // mDialog is cleared before dismiss, so the dismiss listener sees a different
                    // dialog and keeps mPending. show() then rebuilds the dialog on the resumed
                    // activity, if there is one.
                    dialog.dismiss();
                    show();
                }
            }
        });

        new SafeAsyncTask<KbAppObject>() {
            @Override
            public KbAppObject call() throws Exception {
                // Runs off the main thread. versionCode is the installed build number that the
                // server's number is compared with.
                int versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
                String url = URL + "?packageName=" + Uri.encode(app.getPackageName());
                Ln.d("UpgradeModule:check:" + url + " installed:" + versionCode);
                // get throws after waiting 10 seconds, and call then ends without a result.
                String value = AsyncHttpClient.getDefaultInstance().executeString(new AsyncHttpGet(url), null)
                        .get(10000, TimeUnit.MILLISECONDS);
                KbObject result = new Gson().fromJson(value, KbObject.class);
                // Offers an update only for a successful reply with an app whose versionCode is
                // higher: installed 12 and server 13 gives the app, while server 12 gives null.
                if (result != null && result.getResult() != null && result.getResult().isResult()
                        && result.getApp() != null && result.getApp().getVersionCode() > versionCode) {
                    return result.getApp();
                }
                return null;
            }

            @Override
            protected void onSuccess(KbAppObject latest) throws Exception {
                Ln.d("UpgradeModule:latest:" + (latest == null ? "已是最新版本" : latest.getVersionName()));
                // A null result also clears mPending, so no dialog appears.
                mPending = latest;
                show();
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                Ln.e("UpgradeModule:检查更新失败:" + e);
            }
        }.execute();
    }

    private static void show() {
        // Only one dialog at a time: while a dialog is up nothing happens until it is dismissed.
        if (mPending == null || mResumed == null || mDialog != null) {
            return;
        }
        final KbAppObject latest = mPending;
        final Activity activity = mResumed;

        final Dialog dialog = new Dialog(activity, R.style.dialog);
        mDialog = dialog;
        // The owner is recorded so onActivityDestroyed can tell whose dialog it is.
        dialog.setOwnerActivity(activity);
        dialog.setContentView(R.layout.dlg_upgrade_elderly_assistant);
        ((TextView) dialog.findViewById(R.id.tv_dlg_custom_title)).setText(R.string.app_name);
        ((TextView) dialog.findViewById(R.id.tv_1_upgrade_version_context)).setText("发现新版本：" + latest.getVersionName());
        ((TextView) dialog.findViewById(R.id.tv_1_upgrade_message)).setText(latest.getVersionDescription());
        dialog.findViewById(R.id.btn_dlg_set_time_custom_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(latest.getPackageUrl())));
            }
        });
        dialog.findViewById(R.id.btn_dlg_set_time_custom_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //确定、取消或返回键：已回答，不再弹出
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Skips a dialog that was replaced after its activity was destroyed, so only a
                // dialog the user answered clears the pending version.
                if (mDialog == d) {
                    mDialog = null;
                    mPending = null;
                }
            }
        });
        dialog.show();
    }
}
