package com.valnofen.AigoPm25Map.activity.other;

import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

/**
 * 带返回键标题栏的界面：标题栏左上角的返回键关闭界面
 */
public class BaseBackActivity extends ActionBarActivity {

    /**
     * 设置标题并显示返回键，只动标题栏，可以在 setContentView 之前调用
     */
    protected void showBackTitle(String title) {
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
