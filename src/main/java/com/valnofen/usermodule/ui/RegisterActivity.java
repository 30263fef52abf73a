/*
 * Hosts the registration flow in one container. It adds the first fragment only on a fresh start
 * and maps the action-bar Up button to Back.
 */
package com.valnofen.usermodule.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.valnofen.usermodule.R;
import com.valnofen.usermodule.ui.fragment.RegisterEmailFragment;

/**
 * 注册：先是账号与验证码（RegisterEmailFragment），再是个人资料（RegisterInfoFragment），
 * 完成或跳过后以 RESULT_OK 结束
 */
public class RegisterActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.user_color_actionbar_color)));
        setTitle(R.string.register);
        setContentView(R.layout.act_1_register);
        // On recreation the fragment manager restores its fragments, so adding only when there is
        // no saved state avoids stacking a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.fl_1_register, new RegisterEmailFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up follows the same path as the Back key, so both leave the screen the same way.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
