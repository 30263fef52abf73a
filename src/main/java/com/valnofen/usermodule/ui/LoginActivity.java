/*
 * Runs the login screen and offers four ways to sign in through UserModule: account and password,
 * QQ, Weibo and WeChat. Each attempt shows a progress dialog held in the one shared mDialog field,
 * and each success callback calls finishSelf, which closes that dialog and finishes with RESULT_OK
 * when autoFinish is set. QQ and Weibo hand control to other screens, so onActivityResult forwards
 * their results to the handler objects UserModule returned. WeChat starts WXEntryActivity and
 * waits for a "weixinloginresult" broadcast that mWXReceiver decodes as JSON. Two more broadcasts
 * let other screens close the dialog or finish this activity; onCreate registers all three
 * receivers and onDestroy unregisters them.
 */
package com.valnofen.usermodule.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.valnofen.usermodule.R;
import com.valnofen.usermodule.business.QQLogin;
import com.valnofen.usermodule.business.UserModule;
import com.valnofen.usermodule.business.net.obj.NetAreaObject;
import com.valnofen.usermodule.business.net.obj.NetUserObject;
import com.valnofen.usermodule.business.util.Constant;
import com.valnofen.usermodule.business.weibo.WeiBoLogin;
import com.valnofen.usermodule.ui.util.ToastUtil;
import com.valnofen.usermodule.ui.util.UiUtil;
import com.valnofen.usermodule.ui.view.ClearEditText;
import com.google.gson.Gson;
import com.velnozo.ln.Ln;
import com.jalvatec.easysport.wxapi.WXEntryActivity;

public class LoginActivity extends ActionBarActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Action handled by mHideDialogReceiver, which only dismisses the current progress dialog and
     * leaves the screen open.
     */
    public static final String BROADCAST_HIDE_PROGRESS_DIALOG = "com.valnofen.usermodule.BROADCAST_HIDE_PROGRESS_DIALOG";
    /**
     * Action handled by mFinishBroadcast, which dismisses the dialog and finishes with RESULT_OK
     * whoever sent it.
     */
    public static final String BROADCAST_FINISH = "com.valnofen.usermodule.BROADCAST_FINISH";
    public static final int INTENT_REQUEST_CODE = 0x24;
    /**
     * Boolean extra read in onCreate, defaulting to true; when false, finishSelf does nothing and
     * the screen stays open after a successful login.
     */
    public static final String BUNDLE_AUTO_FINISH = "BUNDLE_AUTO_FINISH";
    /**
     * Action string sent by onNoInternetClick; this activity does not listen for it itself.
     */
    public static final String StartActivityDeviceConnectActivity = "StartActivityDeviceConnectActivity";
    /**
     * Static, so it is set before launch and applies to every instance; initView reads it once to
     * show or hide the no-internet text.
     */
    public static boolean isShowNoInternet = false;

    private boolean autoFinish = true;
    /**
     * Cleared in onDestroy so the 15 second timer from onResume leaves the dialog alone once the
     * activity is destroyed.
     */
    private boolean isShow = true;

    /**
     * One dialog shared by every login path; each new attempt replaces the reference, and
     * callbacks dismiss whichever dialog it holds when they run.
     */
    private ProgressDialog mDialog;
    private WeiBoLogin mWeiboLogin;
    private QQLogin mQQLogin;
    private ClearEditText mEmailEdit, mPwdEdit;
    /**
     * Set by the QQ and Weibo clicks so that onResume shows the dialog again once when the user
     * returns from the other app.
     */
    private boolean isThirdLogin = false;
    /**
     * Counts back presses inside the two second window used when confirm-on-back is enabled.
     */
    private int mBackKeyClickedNum;
    private InputMethodManager mImm;


    /**
     * Receives the WeChat result, reads the "result" byte array, parses it as JSON into
     * SecondResult, copies nickname, sex, city and avatar URL into a NetUserObject, and logs in
     * with the openid.
     */
    private BroadcastReceiver mWXReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Replaces the "微信登录中" dialog from onWeiXinLoginClick with one that cannot be
            // cancelled while the server login runs.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = new ProgressDialog(LoginActivity.this);
            mDialog.setMessage("正在登录，请稍候");
            mDialog.setCancelable(false);
            mDialog.show();
            final byte[] responseBody = intent.getByteArrayExtra("result");
            // new String(byte[]) decodes the bytes with the platform default charset.
            String result = new String(responseBody);
            Ln.d("SecondResult:" + result);
            WXEntryActivity.SecondResult secondResult = new Gson().fromJson(result, WXEntryActivity.SecondResult.class);
            NetUserObject netUserObject = new NetUserObject();
            netUserObject.setNickname(secondResult.nickname);
            netUserObject.setSex(secondResult.sex);
            NetAreaObject netAreaObject = new NetAreaObject();
            netAreaObject.setName(secondResult.city);
            netUserObject.setArea(netAreaObject);
            netUserObject.setAvatarUrl(secondResult.headimgurl);
            // The openid goes alongside the profile; success closes the screen, while failure and
            // cancel only close the dialog and toast.
            UserModule.getInstance().loginWeiXin(netUserObject, secondResult.openid, new UserModule.OnLoginListener<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    finishSelf(getResources().getString(R.string.login_success));
                }

                @Override
                public void onFailure(String msg) {
                    mDialog.dismiss();
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel() {
                    mDialog.dismiss();
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.login_cancel), Toast.LENGTH_SHORT).show();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Up arrow is shown only when the user settings allow leaving the login screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(UserModule.getInstance().userSettings().isBackOnLogin());
        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(
                        R.color.user_color_actionbar_color)));
        setContentView(R.layout.act_1_login);
        // Keeps the field's default of true when the extra is absent.
        autoFinish = getIntent().getBooleanExtra(BUNDLE_AUTO_FINISH, autoFinish);
        initView();
        // An already logged in user gets RESULT_OK at once, but the rest of onCreate still runs,
        // so the receivers are registered and the unregister calls in onDestroy have something to
        // remove.
        if (UserModule.getInstance().isLogin()) {
            setResult(RESULT_OK);
            finish();
        }
        mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        registerReceiver(mFinishBroadcast, new IntentFilter(BROADCAST_FINISH));
        registerReceiver(mHideDialogReceiver, new IntentFilter(BROADCAST_HIDE_PROGRESS_DIALOG));
        // The WeChat result is taken only from this app's own WXEntryActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mWXReceiver, new IntentFilter("weixinloginresult"), RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mWXReceiver, new IntentFilter("weixinloginresult"));
        }
    }

    private void initView() {
        mEmailEdit = (ClearEditText) findViewById(R.id.et_1_login_email);
        mPwdEdit = (ClearEditText) findViewById(R.id.et_1_login_pwd);
        TextView mNoInternet = (TextView) findViewById(R.id.tv_1_no_internet);
        if (isShowNoInternet) {
            mNoInternet.setVisibility(View.VISIBLE);
        } else {
            mNoInternet.setVisibility(View.GONE);
        }
        // QQ hides the Weibo button, WEI_BO hides the QQ button, NONE hides both, and any other
        // value leaves both visible.
        if (UserModule.getInstance().userSettings().getLoginPlatformSwitch() == UserModule.UserSettings.LOGIN_PLATFORM.QQ) {
            findViewById(R.id.btn_login_WeiBo).setVisibility(View.GONE);
        } else if (UserModule.getInstance().userSettings().getLoginPlatformSwitch() == UserModule.UserSettings.LOGIN_PLATFORM.WEI_BO) {
            findViewById(R.id.btn_login_QQ).setVisibility(View.GONE);
        } else if (UserModule.getInstance().userSettings().getLoginPlatformSwitch() == UserModule.UserSettings.LOGIN_PLATFORM.NONE) {
            findViewById(R.id.btn_login_WeiBo).setVisibility(View.GONE);
            findViewById(R.id.btn_login_QQ).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity closes the soft keyboard first.
        if (mImm.isActive()) {
            mImm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before showing, so only the first resume after a QQ or Weibo click
        // shows the dialog again; the empty onTick means only the 15 second onFinish matters.
        if (null != mDialog && isThirdLogin) {
            //第三方登录返回后重新显示进度框，15秒后自动关闭
            isThirdLogin = false;
            mDialog.show();
            new CountDownTimer(15 * 1000, 1000) {
                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    // isShow keeps the timer from touching the dialog after onDestroy.
                    if (isShow && mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            }.start();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Routes the Up arrow through onBackPressed so the confirm-on-back rule also applies to
        // it.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void onRegisterClick(View v) {
        // Request code 14 is matched in onActivityResult, where a RESULT_OK from registration
        // counts as logged in.
        startActivityForResult(new Intent(this, RegisterActivity.class), 14);
    }

    public void onForgetPasswordClick(View v) {
        startActivity(new Intent(this, FindPasswordActivity.class));
    }

    public void onNoInternetClick(View v) {

        Intent intent = new Intent(StartActivityDeviceConnectActivity);
        sendBroadcast(intent);
    }

    public void onLoginClick(View v) {
        if (mImm.isActive()) {
            mImm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘
        }
        // The dialog can be cancelled with the back key but not by touching outside, and it is
        // shown only after both input checks pass.
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("正在登录，请稍候");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(true);

        String userPhone = mEmailEdit.getText().toString();
        String userPassword = mPwdEdit.getText().toString();
        Ln.d("LoginActivity:onLoginClick:准备登录");
        // The username is checked first; the password check runs only for a valid username, and a
        // bad password moves focus to its field.
        if (UiUtil.isUsernameCorrect(userPhone)) {
            if (UiUtil.isPassword(userPassword)) {
                Ln.d("LoginActivity:onLoginClick:登录");
                mDialog.show();
                UserModule.getInstance().login(userPhone, userPassword, new UserModule.OnPostListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        Ln.d("LoginActivity:onLoginClick:onSuccess");
                        finishSelf(getResources().getString(R.string.login_success));
                    }

                    @Override
                    public void onFailure(String err) {
                        Ln.d("LoginActivity:onLoginClick:onFailure:" + err);
                        mDialog.dismiss();
                        // Connectivity is checked again on failure so an offline user sees a
                        // network message instead of the reason from UiUtil.getErrorReason.
                        if (!UiUtil.isConnect(getApplicationContext())) {
                            ToastUtil.showToast(LoginActivity.this, getResources().getString(R.string.login_fail) + ":当前网络没有连接，请检查你的网络");
                        } else {
                            ToastUtil.showToast(LoginActivity.this, getResources().getString(R.string.login_fail) + ":" + UiUtil.getErrorReason(err));
                        }
                    }
                });
            } else {
                Ln.d("LoginActivity:onLoginClick:密码过短");
                ToastUtil.showToast(LoginActivity.this, getResources().getString(R.string.tip_register_please_input_correct_password));
                mPwdEdit.requestFocus();
            }
        } else {
            Ln.d("LoginActivity:onLoginClick:请输入有效的邮箱或手机号");
            ToastUtil.showToast(this, getResources().getString(R.string.please_input_correct_email_or_phone_number));
        }
    }

    public void onWeiXinLoginClick(View v) {

        // WeChat skips the network check and does not set isThirdLogin, so onResume never shows
        // this dialog again; mWXReceiver or mHideDialogReceiver closes it.
        Intent weixinStartIntent = new Intent(LoginActivity.this, WXEntryActivity.class);
        weixinStartIntent.putExtra("fromLogin", true);
        LoginActivity.this.startActivity(weixinStartIntent);
        mDialog = new ProgressDialog(LoginActivity.this);
        mDialog.setMessage("微信登录中");
        mDialog.show();
    }

    public void onQQLoginClick(View v) {
        // The network is checked before any dialog is shown or the QQ flow starts.
        if (!UiUtil.isConnect(getApplicationContext())) {
            ToastUtil.showToast(this, getResources().getString(R.string.login_fail) + ":当前网络没有连接，请检查你的网络");
        } else {
            mDialog = new ProgressDialog(this);
            mDialog.setMessage("QQ登录中");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(true);
            mDialog.show();
            isThirdLogin = true;
            // The returned handler is kept so onActivityResult can pass the QQ result back to it.
            mQQLogin = UserModule.getInstance().loginQQ(this, new UserModule.OnLoginListener<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    finishSelf(getResources().getString(R.string.login_success));
                }

                @Override
                public void onFailure(String msg) {
                    mDialog.dismiss();
                    if (!UiUtil.isConnect(getApplicationContext())) {
                        ToastUtil.showToast(LoginActivity.this, getResources().getString(R.string.login_fail) + ":当前网络没有连接，请检查你的网络");
                    } else {
                        ToastUtil.showToast(LoginActivity.this, getResources().getString(R.string.login_fail) + ":" + UiUtil.getErrorReason(msg));
                    }
                }

                @Override
                public void onCancel() {
                    // Cancel only closes the dialog, with no toast, unlike the WeChat cancel path.
                    mDialog.dismiss();
                }
            });
        }
    }

    public void onWeiBoLoginClick(View v) {
        if (!UiUtil.isConnect(getApplicationContext())) {
            ToastUtil.showToast(this, getResources().getString(R.string.login_fail) + ":当前网络没有连接，请检查你的网络");
        } else {
            mDialog = new ProgressDialog(this);
            mDialog.setMessage("微博登录中");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(true);
            mDialog.show();
            isThirdLogin = true;
            mWeiboLogin = UserModule.getInstance().loginWeiBo(this, new UserModule.OnLoginListener<Boolean>() {

                @Override
                public void onSuccess(Boolean result) {
                    // Weibo success shows its own success string, not the shared login_success
                    // text.
                    finishSelf(getResources().getString(R.string.login_wei_bo_success));
                }

                @Override
                public void onFailure(String msg) {
                    Log.d(TAG, "onFailure=" + msg);
                    mDialog.dismiss();
                    if (!UiUtil.isConnect(getApplicationContext())) {
                        ToastUtil.showToast(LoginActivity.this, getResources().getString(R.string.login_fail) + ":当前网络没有连接，请检查你的网络");
                    } else {
                        ToastUtil.showToast(LoginActivity.this, getResources().getString(R.string.login_fail) + ":" + UiUtil.getErrorReason(msg));
                    }
                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "onCancel");
                    mDialog.dismiss();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each stored handler gets every result; both are set if the user tried QQ and Weibo in
        // the same session.
        if (null != mWeiboLogin) {
            mWeiboLogin.onActivityResult(requestCode, resultCode, data);
        }
        if (null != mQQLogin) {
            mQQLogin.onActivityResult(requestCode, resultCode, data);
        }
        // Any cancelled result closes the dialog, whatever the request code.
        if (resultCode == RESULT_CANCELED && null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // A successful registration opens a new dialog and finishes through finishSelf with null,
        // which skips the toast.
        if (requestCode == 14 && resultCode == RESULT_OK) {
            mDialog = new ProgressDialog(this);
            mDialog.setMessage("正在登录，请稍候");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(true);
            mDialog.show();
            finishSelf(null);
        }
    }

    @Override
    public void onBackPressed() {
        // With confirm-on-back, a press at 0 ms makes the count 1, toasts, and schedules a reset
        // at 2000 ms; a second press at 1500 ms makes it 2 and leaves, while one at 2500 ms finds
        // 0 and counts 1 again.
        if (UserModule.getInstance().userSettings().isConformOnBack()) {
            mBackKeyClickedNum++;
            if (mBackKeyClickedNum > 1) {
                setResult(RESULT_CANCELED);
                super.onBackPressed();
            } else {
                ToastUtil.showToast(getApplicationContext(), "再点一次退出");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBackKeyClickedNum = 0;
                    }
                }, 2000);
            }
        } else {
            // Without confirmation, the FINISH_LOGINACTIVITY action is broadcast before the
            // activity leaves with RESULT_CANCELED.
            Intent in = new Intent(Constant.FINISH_LOGINACTIVITY);
            sendBroadcast(in);
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }

    }


    /**
     * Reports success to the caller even though no login happened on this screen.
     */
    private BroadcastReceiver mFinishBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != mDialog && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            LoginActivity.this.setResult(RESULT_OK);
            finish();
        }
    };

    private BroadcastReceiver mHideDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != mDialog && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isShow = false;
        // onCreate registers all three receivers on every path, so each is unregistered here.
        unregisterReceiver(mFinishBroadcast);
        unregisterReceiver(mHideDialogReceiver);
        unregisterReceiver(mWXReceiver);
    }

    /**
     * Each caller creates mDialog before reaching here, so the dismiss has a dialog to close; with
     * autoFinish false nothing happens, with no toast and no dismiss.
     */
    private void finishSelf(String toastContent) {
        if (autoFinish) {
            if (null != toastContent) {
                ToastUtil.showToast(this, toastContent);
            }
            mDialog.dismiss();
            setResult(RESULT_OK);
            finish();
        }

    }


}
