/*
 * Shows the stored user's username, nickname, sex and age, then asks UserModule to fetch the user
 * info and, on success, redraws the fields from the stored record on the main thread. The menu
 * opens the edit-info or password screens, or logs out and moves to the login screen.
 */
package com.valnofen.usermodule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.valnofen.usermodule.R;
import com.valnofen.usermodule.business.UserModule;
import com.valnofen.usermodule.business.dao.SPUserManager;
import com.valnofen.usermodule.business.dao.User;

/**
 * 用户中心Activity
 */
public class UserCenterActivity extends ActionBarActivity {

    /**
     * Created on the main thread in onCreate, so refresh callbacks can post UI work back to it.
     */
    private Handler mHandler;
    private TextView mTvUsername;
    private TextView mTvNickname;
    private TextView mTvSex;
    private TextView mTvAge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mHandler = new Handler();
        mTvUsername = (TextView) findViewById(R.id.tv_user_center_username);
        mTvNickname = (TextView) findViewById(R.id.tv_user_center_nickname);
        mTvSex = (TextView) findViewById(R.id.tv_user_center_sex);
        mTvAge = (TextView) findViewById(R.id.tv_user_center_age);
        initValue();

        refresh();
    }

    public void initValue() {
        SPUserManager spUserManager = new SPUserManager(this);
        User user = spUserManager.getUser();

        mTvUsername.setText(user.getUsername());
        mTvNickname.setText(user.getNickname());
        // 1 男，2 女
        String sex = user.getSex() == 2 ? "女" : "男";
        mTvSex.setText(sex);
        mTvAge.setText(user.getAge() + " 岁");
    }

    public void refresh() {
        SPUserManager spUserManager = new SPUserManager(this);
        User user = spUserManager.getUser();

        // On success the returned User is ignored and initValue rereads SPUserManager. On failure
        // the values already shown stay as they are.
        UserModule.getInstance().getUserInfo(user.getUsername(), new UserModule.OnPostListener<User>() {
            @Override
            public void onSuccess(User suc) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        initValue();
                    }
                });

            }

            @Override
            public void onFailure(String errer) {

            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Rereads the stored values when the activity is brought back with a new intent.
        initValue();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.user_center, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.action_update_user_info) {
            Intent intent = new Intent(this, UpdateUserInfoActivity.class);
            startActivity(intent);
            // Only this branch returns true directly; the password branch falls through to super.
            return true;
        } else if (id == R.id.action_update_password) {
            Intent intent = new Intent(this, UpdatePasswordActivity.class);
            startActivity(intent);
        } else if (id == R.id.action_logout) {
            // finish() removes this screen after logout, so pressing back on the login screen does
            // not return here.
            UserModule.getInstance().logout();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
