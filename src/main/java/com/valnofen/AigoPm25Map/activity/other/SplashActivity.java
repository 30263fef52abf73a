package com.valnofen.AigoPm25Map.activity.other;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.valnofen.AigoPm25Map.R;
import com.valnofen.AigoPm25Map.activity.weather.WeatherActivity;
import com.valnofen.AigoPm25Map.business.core.weather.AreaListDownloader;
import com.valnofen.AigoPm25Map.business.core.weather.WeatherModule;
import com.valnofen.AigoPm25Map.business.core.weather.task.GetAdvertisementPicTask;
import com.valnofen.AigoPm25Map.business.net.obj.GetAreaList;
import com.valnofen.AigoPm25Map.business.util.SPreferences;
import com.valnofen.AigoPm25Map.util.ToastUtil;
import com.valnofen.usermodule.business.UserModule;

import java.io.File;

/**
 * 启动页：显示开屏广告（在它的时间段内），城市列表就绪后打开主界面。
 * 桌面小部件点击也打开这里。
 */
public class SplashActivity extends Activity {
    /**
     * 启动页停留时间（毫秒）
     */
    private static final long SHOW_TIME = 1500;

    private Handler mHandler = new Handler();

    private Runnable mOpenMain = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(SplashActivity.this, WeatherActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        showAdvertisement();
        loadAdvertisement();
        // 天气、定位和小部件都要用城市列表
        WeatherModule.getInstance().initAreaList(new AreaListDownloader.OnDownloadListener<GetAreaList>() {
            @Override
            public void onDownloadOk(GetAreaList areaList, GetAreaList hotAreaList) {
                mHandler.postDelayed(mOpenMain, SHOW_TIME);
            }

            @Override
            public void onDownloadFail(Throwable e) {
                ToastUtil.showToast(SplashActivity.this, "城市列表加载失败");
                mHandler.postDelayed(mOpenMain, SHOW_TIME);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mOpenMain);
    }

    /**
     * 上次下载的广告图在开始、结束时间（秒）之间时显示
     */
    private void showAdvertisement() {
        String photo = SPreferences.getString(this, "photo_file", null);
        long now = System.currentTimeMillis() / 1000;
        if (photo != null && new File(photo).exists()
                && SPreferences.getLong(this, "start_time", 0) <= now && now <= SPreferences.getLong(this, "end_time", 0)) {
            ((ImageView) findViewById(R.id.iv_splash_ad)).setImageBitmap(BitmapFactory.decodeFile(photo));
        }
    }

    /**
     * 取下一次要显示的广告
     */
    private void loadAdvertisement() {
        UserModule.getInstance().getToken(new UserModule.OnReceiveTokenListener() {
            @Override
            public void onReceive(String token, String loginMode) {
                new GetAdvertisementPicTask(getApplicationContext(), token).execute();
            }

            @Override
            public void onError(String err) {
                new GetAdvertisementPicTask(getApplicationContext(), null).execute();
            }
        });
    }
}
