/*
 * Shows the result screen after a shop error report, choosing its icon and message from a boolean
 * intent extra that says whether points were earned. When points exist, a button sends a broadcast
 * limited to this app, carrying a points page address built from the current user's name and
 * token. The action bar home item calls onBackPressed and onBackShop is a click handler doing the
 * same, while resume and pause report the page start and end to the analytics SDK.
 */
package com.valnofen.AigoPm25Map.air.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnofen.AigoPm25Map.air.R;
import com.valnofen.usermodule.business.UserModule;
import com.umeng.analytics.MobclickAgent;

/*
* 报错提示
* */
public class ErrorIntegralActivity extends AppCompatActivity {

    private boolean isHave;//是否有积分
    public final static String isHaveIntegral = "isHaveIntegral";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_integral);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The extra defaults to false, so a launch without it shows the no-points variant.
        isHave = getIntent().getBooleanExtra(isHaveIntegral, false);
        ImageView integralIcon = (ImageView) findViewById(R.id.image_integral);
        // Only the no-points case changes views; otherwise everything keeps what the layout file
        // sets.
        if (!isHave) {
            integralIcon.setImageResource(R.drawable.drw_1_no_integral_icon);
            ((TextView) findViewById(R.id.tv_suggestion)).setText("感谢您的建议！");
            findViewById(R.id.tv_look_integral).setVisibility(View.GONE);
        }
    }


    /*
   * 返回
   * */
    public void onBackShop(View view) {
        onBackPressed();
    }

    /*
    * 查看积分入口
    * */
    public void onLookIntegral(View view){
        Intent intentBroadcast = new Intent();
        intentBroadcast.setAction("broadcast_integral");
        // setPackage limits delivery to receivers inside this app.
        intentBroadcast.setPackage(getPackageName());
        // The address takes the username and a token fetched synchronously from UserModule, so
        // this expects UserModule to hold a current user when the button is pressed.
        intentBroadcast.putExtra("integral","http://api.example/pm25/UserGold.html?username="+ UserModule.getInstance().getUser().getUsername()+
                "&token="+UserModule.getInstance().getTokenSync()+"&returnType=1");
        sendBroadcast(intentBroadcast);
    }

    /*
    * 添加返回
    * */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("商家信息报错页");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("商家信息报错页");
        MobclickAgent.onPause(this);
    }
}
