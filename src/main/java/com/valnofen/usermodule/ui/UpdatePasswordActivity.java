/*
 * Changes the account password: the user types the old and new passwords, can switch the new one
 * between masked and plain text, and taps OK to send both to UserModule.updatePassword. onCreate
 * inflates the layout, then initView looks up the views and setListener attaches one shared click
 * listener and a text watcher, so initView must run first or setListener would work on null
 * fields. A successful change toasts and finishes the screen; a failure keeps it open and shows
 * the reason.
 */
package com.valnofen.usermodule.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.valnofen.usermodule.R;
import com.valnofen.usermodule.business.UserModule;
import com.valnofen.usermodule.ui.util.ToastUtil;
import com.valnofen.usermodule.ui.util.UiUtil;
import com.valnofen.usermodule.ui.view.ClearEditText;
import com.velnozo.ln.Ln;

public class UpdatePasswordActivity extends ActionBarActivity {

    private ClearEditText mOldPwdEdit, mNewPwdEdit;
    /**
     * A CheckBox used as the show-password toggle; it is hidden while the new password field is
     * empty.
     */
    private CheckBox mVisiblePwdImage;
    private Button mOkBtn;
    /**
     * The container layout; a tap on it closes the soft keyboard.
     */
    private LinearLayout mLinearLayout;
    private InputMethodManager mImm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_1_update_pwd);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(
                        R.color.user_color_actionbar_color)));

        mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        initView();
        setListener();
    }


    private void initView() {
        mOldPwdEdit = (ClearEditText) findViewById(R.id.et_1_old_pwd);
        mNewPwdEdit = (ClearEditText) findViewById(R.id.et_1_new_pwd);
        mVisiblePwdImage = (CheckBox) findViewById(R.id.iv_1_visible_pwd);
        mOkBtn = (Button) findViewById(R.id.btn_1_ok);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll_1_modify_pwd);

    }

    private void setListener() {
        ViewOnclickListener listener = new ViewOnclickListener();
        mVisiblePwdImage.setOnClickListener(listener);
        mOkBtn.setOnClickListener(listener);
        mLinearLayout.setOnClickListener(listener);
        // Only the new password field is watched; the old password has no visibility toggle.
        mNewPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Hiding the toggle does not change its checked state or the field's
                // transformation, so text typed after clearing the field keeps the earlier mode.
                if (s.length() > 0) {
                    mVisiblePwdImage.setVisibility(View.VISIBLE);

                } else {
                    mVisiblePwdImage.setVisibility(View.GONE);
                }
            }
        });
    }

    // 监听点击事件
    private class ViewOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // One listener serves three views and tells them apart by view id.
            if (R.id.iv_1_visible_pwd == v.getId()) {
                playVisiblePwd();
            } else if (R.id.btn_1_ok == v.getId()) {
                onUpdatePassword();
            } else if (R.id.ll_1_modify_pwd == v.getId()) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    // 设置是否显示密码
    private void playVisiblePwd() {
        // The cursor position is saved before the switch and restored after it, so the cursor
        // stays where the user left it.
        int index = mNewPwdEdit.getSelectionStart();
        // Checked shows the new password as plain text; unchecked masks it again.
        if (mVisiblePwdImage.isChecked()) {
            mNewPwdEdit
                    .setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
            mNewPwdEdit.setSelection(index);
        } else {
            mNewPwdEdit
                    .setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
            mNewPwdEdit.setSelection(index);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * 修改密码
     *
     */
    public void onUpdatePassword() {
        // Runs three checks in order: old password valid, new password valid, and the two
        // different; each failure toasts and focuses the field at fault.
        if (mImm.isActive()) {
            mImm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘
        }
        final String oldPassword = mOldPwdEdit.getText().toString();
        String newPassword = mNewPwdEdit.getText().toString();
        if (UiUtil.isPassword(oldPassword)) {
            if (UiUtil.isPassword(newPassword)) {
                // Compares the raw texts, so "abc123" in both fields is rejected here before any
                // request is sent.
                if (!mOldPwdEdit.getText().toString().equals(mNewPwdEdit.getText().toString())) {
                    UserModule.getInstance().updatePassword(oldPassword, newPassword, new UserModule.OnPostListener<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result) {
                            Ln.v("修改密码成功");
                            ToastUtil.showToast(UpdatePasswordActivity.this, "修改密码成功");
                            UpdatePasswordActivity.this.finish();
                        }

                        @Override
                        public void onFailure(String err) {
                            // On failure the screen stays open with the old entries, so the user
                            // can correct them and retry.
                            ToastUtil.showToast(UpdatePasswordActivity.this, "修改密码失败：" + UiUtil.getErrorReason(err));
                        }
                    });
                } else {
                    Ln.v("修改密码失败" + mNewPwdEdit);
                    ToastUtil.showToast(this, "新旧密码一致,请重新输入");
                    mNewPwdEdit.requestFocus();
                }
            } else {
                Ln.v("修改密码失败" + mNewPwdEdit);
                ToastUtil.showToast(this, getResources().getString(R.string.tip_register_please_input_correct_password));
                mNewPwdEdit.requestFocus();
            }
        } else {
            Ln.v("修改密码失败" + mOldPwdEdit);
            ToastUtil.showToast(this, getResources().getString(R.string.tip_register_please_input_correct_password));
            mOldPwdEdit.requestFocus();
        }
    }

}
