/*
 * Process-wide setup that runs once per app start. onCreate initialises crash reporting, push, the
 * app's modules and storage in a fixed order. It then starts the Bluetooth and publish services,
 * configures the shared image loader, and registers a runtime receiver that opens web pages in
 * WebPosterActivity. attachBaseContext installs MultiDex, and it runs before onCreate.
 */
package com.valnofen.AigoPm25Map.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.valnofen.AigoPm25Map.R;
import com.valnofen.AigoPm25Map.air.ui.activity.WebPosterActivity;
import com.valnofen.AigoPm25Map.business.core.bluetooth.BluetoothModule;
import com.valnofen.AigoPm25Map.business.core.bluetooth.BluetoothService;
import com.valnofen.AigoPm25Map.business.core.map.MapModule;
import com.valnofen.AigoPm25Map.business.core.pedometer.PedometerModule;
import com.valnofen.AigoPm25Map.business.core.weather.WeatherModule;
import com.valnofen.AigoPm25Map.business.util.StringLoader;
import com.valnofen.AigoPm25Map.service.PublishService;
import com.valnofen.AigoPm25Map.util.UiConstant;
import com.valnofen.usermodule.business.UserModule;
import com.velnozo.ble_sdk.UserInfo;
import com.midero.upgrade_package_new.lib.UpgradeModule;
import com.me.ipush.client.Ipush;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.aldatix.business.core.ScoreManager;
import com.umeng.analytics.MobclickAgent;

import io.paperdb.Paper;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * Crash reports go out by mail, and the user sees the crash_report string as a toast.
 */
@ReportsCrashes(mailTo = "crash-reports@mail.example", mode = ReportingInteractionMode.TOAST, resToastText = R.string.crash_report)
public class Pm25Application extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        ACRA.init(this);
        Ipush.init(this);
        ScoreManager.init(this);
        StringLoader.getInstance().init(this);
        WeatherModule.getInstance().init(this);
        MapModule.getInstance().init(this);
        UserModule.getInstance();
        // UserModule is instantiated, given its login and sharing keys, then initialised, and only
        // after that are its user settings changed.
        UserModule.initKeys(UiConstant.QQ_APP_ID, UiConstant.QQ_APP_KEY, UiConstant.WEI_BO_APP_KEY, UiConstant.WEI_BO_APP_SECRET, UiConstant.WEI_BO_APP_URL);
        UserModule.getInstance().init(this);
        UserModule.getInstance().userSettings().setRegisterFrom("pm25");
        UpgradeModule.init(this);
        // Height and weight come from the saved pedometer profile; with no profile, the Bluetooth
        // module starts with 180 and 70.
        UserInfo userInfo = PedometerModule.getUserInfo(this);
        if (userInfo != null) {
            BluetoothModule.getInstance().init(this, userInfo.getHeight(), userInfo.getWeight());
        } else {
            BluetoothModule.getInstance().init(this, 180f, 70f);
        }
        PedometerModule.getInstance().init(this);
        Paper.init(this);
        startService(new Intent(this, BluetoothService.class));
        // 发布内容的服务
        startService(new Intent(this, PublishService.class));
        initImageLoader(this);
        // Turns off the analytics library's automatic per-activity duration tracking.
        MobclickAgent.openActivityDurationTrack(false);
        // 好空气部分的网页（商家、优惠券的分享页，积分页）用广播交给这里打开；有的分享广播不带包名，只能在代码里注册，
        // 且不对其他应用导出
        IntentFilter webPages = new IntentFilter("broadcast_share");
        webPages.addAction("broadcast_integral");
        BroadcastReceiver webPageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The integral action carries its URL in the "integral" extra and the share action
                // in INTENT_POST_URL; a missing extra passes null on to the activity.
                String url = "broadcast_integral".equals(intent.getAction()) ? intent.getStringExtra("integral") : intent.getStringExtra("INTENT_POST_URL");
                // NEW_TASK is needed because the receiver starts an activity from a non-activity
                // context.
                startActivity(new Intent(context, WebPosterActivity.class).putExtra("INTENT_POST_URL", url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        };
        // The overload taking RECEIVER_NOT_EXPORTED exists from API 33 on; older releases use the
        // plain one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(webPageReceiver, webPages, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(webPageReceiver, webPages);
        }
    }

    /**
     * Sets the global ImageLoader defaults: images are cached in memory and on disk, decoded as
     * RGB_565 at 2 bytes per pixel instead of 4, and downsampled by whole-number factors. Loads
     * run at NORM_PRIORITY - 2, which is 3, with the newest request first. Only one size per image
     * is kept in memory, disk files get MD5 names, and the caches hold 1 GB on disk and 40 MB in
     * memory.
     */
    public static void initImageLoader(Context context) {
        // This configuration tuning is custom. You can tune every option, you may tune some of them,
        // or you can create default configuration by
        //  ImageLoaderConfiguration.createDefault(this);
        // method.

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(1024 * 1024 * 1024) // 1 Gb
                .memoryCacheSize(40 * 1024 * 1024) // 40 Mb
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()// Remove for release app
                .defaultDisplayImageOptions(options)
                .build();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
