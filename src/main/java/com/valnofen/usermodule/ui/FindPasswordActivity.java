/*
 * Runs a two-step password reset screen. In step one the user enters an email or phone number, and
 * Next asks UserModule whether that account exists. If it does, step two is shown and the username
 * field is locked. In step two the user requests a verification code, which starts a 120-second
 * countdown on the DelayButton, then submits the code with a new password. The NetGetVerifyCode
 * kept from the code request links the two steps, and it is dropped whenever the screen returns to
 * step one.
 */
package com.valnofen.usermodule.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valnofen.usermodule.R;
import com.valnofen.usermodule.business.UserModule;
import com.valnofen.usermodule.business.net.obj.NetGetVerifyCode;
import com.valnofen.usermodule.ui.util.ToastUtil;
import com.valnofen.usermodule.ui.util.UiUtil;
import com.valnofen.usermodule.ui.view.ClearEditText;
import com.valnofen.usermodule.ui.view.DelayButton;
import com.velnozo.ln.Ln;

public class FindPasswordActivity extends ActionBarActivity implements
        DelayButton.OnDelayListener {
    /**
     * The input type doubles as step state: TYPE_NULL marks the field as locked by step two, and
     * the touch listener checks for it to unlock.
     */
    private ClearEditText mOldEmailEdit;// 原用户名编辑框
    private ClearEditText mNewPwdEdit;// 新密码编辑框
    private EditText mEnterVerificationEdit;// 输入验证码编辑框
    private Button mNextBtn;// 下一步
    private CheckBox mVisiblePwdImage;// 显示密码图片
    private DelayButton mGetVerificationBtn;//获取验证码
    /**
     * Null until a code request succeeds and reset to null on each return to step one; Confirm
     * refuses to submit while it is null and passes its identifier to resetPassword.
     */
    private NetGetVerifyCode mGetVerifyCode;//本地服务器获取到的验证码
    private LinearLayout mLinearLayout;//最外层的linearlayout
    private LinearLayout mLinearLayoutFirst;//第一层内的linearlayout
    private LinearLayout mLinearLayoutSecond;//第二层内的linearlayout

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.user_color_actionbar_color)));
        setContentView(R.layout.act_1_forgot_pwd);
        initView();
        setListener();
    }

    /*
    功能描述：初始化View
     */
    private void initView() {
        mOldEmailEdit = (ClearEditText) findViewById(R.id.et_1_old_email);
        mEnterVerificationEdit = (EditText) findViewById(R.id.et_1_enter_verification_code);
        mNewPwdEdit = (ClearEditText) findViewById(R.id.et_1_new_pwd);
        mNextBtn = (Button) findViewById(R.id.btn_1_forgot_pwd_next);
        // Starts disabled because the username field is empty; the username TextWatcher enables
        // it.
        mNextBtn.setEnabled(false);
        mVisiblePwdImage = (CheckBox) findViewById(R.id.iv_1_visible_pwd);
        mGetVerificationBtn = (DelayButton) findViewById(R.id.btn_1_get_verification_code);
        // Routes countdown start and finish to onStartDelay and onFinish, which lock and unlock
        // the username field.
        mGetVerificationBtn.setDelayListener(this);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll_1_forgot_pwd);//最外层的linearlayout
        mLinearLayoutFirst = (LinearLayout) findViewById(R.id.ll_1_forgot_pwd_first);//第一层内的linearlayout
        mLinearLayoutSecond = (LinearLayout) findViewById(R.id.ll_1_forgot_pwd_second);//第二层内的linearlayout
    }

    /*
    功能描述：设置控件的监听事件
     */
    private void setListener() {
        ViewOnclickListener mListener = new ViewOnclickListener();
        mVisiblePwdImage.setOnClickListener(mListener);
        // Clicks on the outermost layout are handled by ViewOnclickListener to hide the soft
        // keyboard.
        mLinearLayout.setOnClickListener(mListener);
        mOldEmailEdit.setOnClickListener(mListener);
        // The touch listener lets a tap on the locked username field switch the screen back to
        // step one.
        mOldEmailEdit.setOnTouchListener(mEditTextTouchListener);
        mOldEmailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Both Next and Get-code depend only on the field being non-empty; the format is
                // checked later in the click handlers.
                if (editable.length() > 0) {
                    mGetVerificationBtn.setClickable(true);
                    mGetVerificationBtn.setEnabled(true);
                    mNextBtn.setEnabled(true);
                } else {
                    mGetVerificationBtn.setClickable(false);
                    mGetVerificationBtn.setEnabled(false);
                    mNextBtn.setEnabled(false);
                }
            }
        });
        mNewPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The show-password toggle is hidden while the new password is empty.
                if(s.length()>0){
                    mVisiblePwdImage.setVisibility(View.VISIBLE);
                }else{
                    mVisiblePwdImage.setVisibility(View.GONE);
                }
            }
        });
    }

    /*
   功能描述：自定编辑框的触摸监听
    */
    private View.OnTouchListener mEditTextTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // While the countdown runs, a tap must not leave step two, or a pending code would
                // be discarded mid-request.
                if (mGetVerificationBtn.isDelay()) {
                    return false;
                }
                EditText usernameEdit = (EditText) view;
                // TYPE_NULL is set only when step two locks the field, so this branch runs only
                // when a locked field is tapped.
                if (usernameEdit.getInputType() == InputType.TYPE_NULL) {
                    mLinearLayoutFirst.setVisibility(View.VISIBLE);
                    mLinearLayoutSecond.setVisibility(View.GONE);
                    // Discards the code fetched for the previous username so Confirm requires a
                    // fresh request.
                    mGetVerifyCode = null;
                    usernameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                    usernameEdit.requestFocus();
                    usernameEdit.setTextColor(Color.BLACK);
                }
            }
            // Returning false leaves the event unconsumed, so the EditText still receives the
            // touch and focuses normally.
            return false;
        }
    };

    @Override
    public void onStartDelay(int time) {
        // Prevents editing the username while a code for it is pending, so the code and the
        // address stay paired.
        mOldEmailEdit.setEnabled(false);
    }

    @Override
    public void onRun(int time) {
    }

    @Override
    public void onFinish() {
        mOldEmailEdit.setEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        switch (item.getItemId()) {
            // The Up arrow goes through onBackPressed, so in step two it returns to step one
            // instead of closing the screen.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /*
    功能描述：密码可见功能模块
     */
    private void playVisiblePwd() {
        // Captured before the switch and restored afterwards, so toggling visibility keeps the
        // cursor where it was.
        int selection = mNewPwdEdit.getSelectionStart();
        if (mVisiblePwdImage.isChecked()) {
            // HideReturnsTransformationMethod shows plain text; PasswordTransformationMethod masks
            // it again.
            mNewPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mNewPwdEdit.setSelection(selection);
        } else {
            mNewPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mNewPwdEdit.setSelection(selection);
        }
    }

    /*
    功能描述：下一步
     */
    public void onNextClick(View v) {
        String mTargetUsername = mOldEmailEdit.getText().toString();
        if (!UiUtil.isUsernameCorrect(mTargetUsername)) {
            ToastUtil.showToast(this, getResources().getString(R.string.please_input_correct_email_or_phone_number));
            return;
        }
        // The result arrives asynchronously; the view changes happen only in the callback.
        UserModule.getInstance().isUsernameExist(mTargetUsername, new UserModule.OnPostListener<Boolean>() {
            @Override
            public void onSuccess(Boolean isExit) {
                if (isExit) {
                    mLinearLayoutFirst.setVisibility(View.GONE);
                    mLinearLayoutSecond.setVisibility(View.VISIBLE);
                    // TYPE_NULL together with gray text marks the field as locked; it stays
                    // clickable and focusable so the touch listener can still see taps that unlock
                    // it.
                    mOldEmailEdit.setClickable(true);
                    mOldEmailEdit.setFocusable(true);
                    mOldEmailEdit.setInputType(InputType.TYPE_NULL);
                    mOldEmailEdit.setTextColor(Color.GRAY);
                    // Clears any code left from an earlier pass, and stop() ends a countdown that
                    // may still be running, so step two starts fresh.
                    mEnterVerificationEdit.setText("");
                    mGetVerificationBtn.stop();
                    mGetVerificationBtn.setText("获取验证码");
                    mEnterVerificationEdit.requestFocus();
                } else {
                    // 密码重置失败
                    Ln.d("密码重置失败,用户不存在");
                    ToastUtil.showToast(FindPasswordActivity.this, "用户不存在");
                }
            }

            @Override
            public void onFailure(String failureReason) {
                // 密码重置失败
                Ln.d("密码重置失败:" + failureReason);
                ToastUtil.showToast(FindPasswordActivity.this, "" + UiUtil.getErrorReason(failureReason));
            }
        });
    }

    /*
   功能描述：确定
    */
    public void onConfirmClick(View v) {
        String mTargetUsername = mOldEmailEdit.getText().toString();
        String newPwd = mNewPwdEdit.getText().toString();
        String verify = mEnterVerificationEdit.getText().toString();
        if (!UiUtil.isUsernameCorrect(mTargetUsername)) {
            ToastUtil.showToast(this, getResources().getString(R.string.please_input_correct_email_or_phone_number));
            return;
        }
        // If the code field is hidden, the first tap only reveals the code, password and Get-code
        // controls through setViewVisible(true), and the next tap submits.
        if (mEnterVerificationEdit.getVisibility() == View.VISIBLE) {
            // Checks run in order: a code must have been requested, then the typed code and the
            // password must match the UiUtil formats; the first failure shows a toast and stops.
            if (mGetVerifyCode == null) {
                ToastUtil.showToast(this, getResources().getString(R.string.please_get_verify_code_first));
                return;
            }
            // 验证验证码
            if (!UiUtil.isVerifyCode(verify)) {
                ToastUtil.showToast(this, getResources().getString(R.string.please_input_correct_verify_code));
                return;
            }
            // 验证新密码
            if (!UiUtil.isPassword(newPwd)) {
                ToastUtil.showToast(this, getResources().getString(R.string.please_input_password_morn_than_six));
                return;
            }
            // The server identifier from the earlier code request is sent with the typed code; on
            // success the activity finishes.
            UserModule.getInstance().resetPassword(mTargetUsername, newPwd, verify, mGetVerifyCode.getIdentifier(), new UserModule.OnPostListener<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    // 密码重置成功
                    Ln.d("密码重置成功");
                    ToastUtil.showToast(FindPasswordActivity.this, "密码重置成功");
                    finish();
                }

                @Override
                public void onFailure(String failureReason) {
                    // 密码重置失败
                    Ln.d("密码重置失败:" + failureReason);
                    ToastUtil.showToast(FindPasswordActivity.this, "密码重置失败:" + UiUtil.getErrorReason(failureReason));
                }
            });
        } else {
            setViewVisible(true);
        }
    }

    /*
   功能描述：获取验证码
    */
    public void onGetVerifyCodeClick(View v) {
        String mTargetUsername = mOldEmailEdit.getText().toString();
        if (!UiUtil.isUsernameCorrect(mTargetUsername)) {
            Ln.d("用户名不合法");
            ToastUtil.showToast(this, getResources().getString(R.string.please_input_correct_email_or_phone_number));
            return;
        }
        // The kind of username picks the endpoint. If the text passes isUsernameCorrect but is
        // neither a phone number nor an email, nothing is sent and no countdown starts.
        if (UiUtil.isPhoneNumber(mTargetUsername)) {
            // The countdown starts before the request so the button cannot be pressed twice while
            // it is pending.
            mGetVerificationBtn.delay(120);
            Ln.d("Username is phone");
            UserModule.getInstance().getPhoneVerifyCode(mTargetUsername, new UserModule.OnPostListener<NetGetVerifyCode>() {
                @Override
                public void onSuccess(NetGetVerifyCode netGetVerifyCode) {
                    // 验证码已发送
                    mGetVerifyCode = netGetVerifyCode;
                    Ln.d("验证码已发送，请查收");
                    ToastUtil.showToast(FindPasswordActivity.this, "验证码已发送，请查收");
                }

                @Override
                public void onFailure(String err) {
                    // Stops the countdown so the user can retry at once and the username field is
                    // re-enabled through onFinish.
                    mGetVerificationBtn.stop();
                    Ln.d("验证码发送失败，请重试:" + err);
                    ToastUtil.showToast(FindPasswordActivity.this, "验证码发送失败，请重试");
                }
            });
        } else if (UiUtil.isEmail(mTargetUsername)) {
            mGetVerificationBtn.delay(120);
            Ln.d("Username is email");
            UserModule.getInstance().getEmailVerifyCode(mTargetUsername, new UserModule.OnPostListener<NetGetVerifyCode>() {
                @Override
                public void onSuccess(NetGetVerifyCode netGetVerifyCode) {
                    // 验证码已发送
                    mGetVerifyCode = netGetVerifyCode;
                    Ln.d("验证码已发送，请查收");
                    ToastUtil.showToast(FindPasswordActivity.this, "验证码已发送，请查收");
                }

                @Override
                public void onFailure(String err) {
                    mGetVerificationBtn.stop();
                    Ln.d("验证码发送失败，请重试:" + err);
                    ToastUtil.showToast(FindPasswordActivity.this, "验证码发送失败，请重试");
                }
            });
        }
    }

    /*
    功能描述：设置界面的显示或隐藏
     */
    private void setViewVisible(boolean isVisible) {
        if (isVisible) {
            // Showing the fields also locks the username with TYPE_NULL; the false branch restores
            // an email input type and hides the fields again.
            mOldEmailEdit.setEnabled(false);
            mOldEmailEdit.setInputType(InputType.TYPE_NULL);
            mEnterVerificationEdit.setVisibility(View.VISIBLE);
            mNewPwdEdit.setVisibility(View.VISIBLE);
            mGetVerificationBtn.setVisibility(View.VISIBLE);
        } else {
            mOldEmailEdit.setEnabled(true);
            mOldEmailEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            mEnterVerificationEdit.setVisibility(View.GONE);
            mNewPwdEdit.setVisibility(View.GONE);
            mGetVerificationBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // In step two, Back does the same reset as tapping the locked username: it shows step one,
        // drops the stored code and makes the field editable again. Only in step one does it close
        // the screen.
        if (mLinearLayoutSecond.getVisibility() == View.VISIBLE) {
            mLinearLayoutFirst.setVisibility(View.VISIBLE);
            mLinearLayoutSecond.setVisibility(View.GONE);
            mGetVerifyCode = null;
            mOldEmailEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            mOldEmailEdit.setEnabled(true);
            mOldEmailEdit.setClickable(true);
            mOldEmailEdit.setFocusable(true);
            mOldEmailEdit.requestFocus();
            mOldEmailEdit.setTextColor(Color.BLACK);
        } else {
            super.onBackPressed();
        }
    }

    /*
    功能描述：控件的监听器
     */
    private class ViewOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // 密码可见与不可见
            if (R.id.iv_1_visible_pwd == v.getId()) {
                // The checkbox has already changed its checked state when the click arrives, so
                // playVisiblePwd reads the new value.
                playVisiblePwd();
            } else if (R.id.ll_1_forgot_pwd == v.getId()) {
                // 隐藏输入键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Flag 0 hides the keyboard unconditionally, using the window token of the tapped
                // layout.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }
}
