/*
 * Static helpers that read device, app and network facts and post a system notification.
 * getDeviceID returns the IMEI when it looks genuine. Otherwise it returns a random ID that is
 * generated once and kept in the "com.me.ipush" preferences, so the device keeps one ID across
 * runs. The other methods are thin reads of Build, PackageManager, ActivityManager and
 * ConnectivityManager. sendNotification sets up a channel before posting on Android 8.0 and later.
 */
package com.me.ipush.client.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * 基础帮助类
 *
 */
public class AndroidHelper {
	private final static String TAG = "AndroidHelper";
	
	/**
	 * An IMEI equal to any entry here is rejected, and getDeviceID falls back to the stored random
	 * ID.
	 */
	private static Set<String> blackList = null;
		
	static{
        blackList = new HashSet<String>();
        blackList.add("0");
        blackList.add("111111111111111");
        blackList.add("004999010640000");
        blackList.add("353867052181927");
        blackList.add("352751019523267");
        blackList.add("358673013795895");
        blackList.add("353163056681595");
        blackList.add("352273017386340");
        blackList.add("353627055437761");
        blackList.add("351869058577423");
        blackList.add("12345678");
	}

	/**
	 * 获取IMEI号
	 * @param ctx
	 * @return
	 */
	public static String getDeviceID(Context ctx) {
		TelephonyManager mTM = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
		String sn = null;
		try {
			sn = mTM.getDeviceId();
		} catch (SecurityException e) {
			// API 29起应用不能读IMEI, 同样使用UUID
		}
		
		// For a null or empty IMEI, the stored ID is reused and created on first need, so later
		// calls return the same value.
		if (sn == null || sn.equals("")) {
			
			SharedPreferences prefer = ctx.getSharedPreferences("com.me.ipush", 0);
			sn =  prefer.getString("PUSH_DEVICE_ID", "");
			
			if("".equals(sn)){
				//如果IMEI号获取不到,则使用UUID
				UUID uuid = UUID.randomUUID();
				// The ID is "IP-" plus the first 12 characters of the random UUID, giving 15
				// characters such as "IP-1b4e28ba-2fa1".
				sn = "IP-" + uuid.toString().substring(0, 12);
			    
			    SharedPreferences.Editor editor = prefer.edit();
			    editor.putString("PUSH_DEVICE_ID", sn);
			    // commit writes synchronously, so the ID is saved before it is returned.
			    editor.commit();
			}
		} else {

			// Matches strings made of one repeated character, e.g. "000000000000000" or "7777".
			String duplicationRegex = "^(.)\\1*$";
			// An IMEI is rejected if it is one repeated character, shorter than 8 characters,
			// listed in blackList, or contains "123456789". Such a value is replaced by the stored
			// or newly generated ID, exactly as in the empty case.
			if (sn.matches(duplicationRegex) || sn.length() < 8 || blackList.contains(sn) || sn.contains("123456789")) {
				SharedPreferences prefer = ctx.getSharedPreferences("com.me.ipush", 0);
				sn =  prefer.getString("PUSH_DEVICE_ID", "");
				
				if("".equals(sn)){
					//如果IMEI号不正确,则使用UUID
					UUID uuid = UUID.randomUUID();
					sn = "IP-" + uuid.toString().substring(0, 12);
				    
				    SharedPreferences.Editor editor = prefer.edit();
				    editor.putString("PUSH_DEVICE_ID", sn);
				    editor.commit();
				}
			}
		}

		// A readable, valid IMEI is returned even when a generated ID was stored earlier.
		return sn;
	}

	/**
	 * 获取手机Android versionCode
	 * 
	 * @return
	 */
	public static int getSystemVersion(Context ctx) {
		// The context is not used; the value comes from the running platform.
		return Build.VERSION.SDK_INT;
	}
	
	/**
	 * 获取手机Android Version
	 * 
	 * @return
	 */
	public static String getSystemVersionInfo(Context ctx) {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获取手机型号
	 * 
	 * @return
	 */
	public static String getModel(Context ctx) {
		return Build.MODEL;
	}

	/**
	 * 获取手机品牌
	 * 
	 * @return
	 */
	public static String getBrand(Context ctx) {
		return Build.BRAND;
	}

	/**
	 * 当前应用的AppKey
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getCurrentAppID(Context ctx) {
		return ctx.getPackageName();
	}

	/**
	 * 获取当前应用的版本
	 * 
	 * @return
	 */
	public static String getCurrentVersion(Context ctx) {
		PackageManager packageManager = ctx.getPackageManager();
		
		String s="";
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            s=packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        
        // The result is "" when the package cannot be found.
        return s;
	}

	/**
	 * 检测Service是否运行中
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean checkService(Context ctx) {
		boolean isServiceRunning = false;

		ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		// A service counts only if both its class name and its package match this app, so a
		// service with the same class name in another package is ignored.
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {

			if ("com.me.ipush.client.service.PushService"
					.equals(service.service.getClassName())) {

				if (ctx.getPackageName().equals(service.service.getPackageName())) {
					isServiceRunning = true;
					break;
				}
			}
		}
		
		Log.d(TAG, "checkService result : " + isServiceRunning);

		return isServiceRunning;
	}
	
	/**
	 * 检测联网
	 * @param ctx
	 * @return
	 */
	public static boolean isConnected(Context ctx){
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Only the active network is checked; null means no network is active.
		NetworkInfo info = cm.getActiveNetworkInfo();

		if (info != null && info.isAvailable()) {
			return true;
		}

		return false;
	}
	
	/**
	 * 获取联网类型
	 * @param ctx
	 * @return
	 */
	public static int getActiveNetworkType(Context ctx){	
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = cm.getActiveNetworkInfo();

		if (info != null && info.isAvailable()) {
			// Returns the ConnectivityManager TYPE_* constant of the active network, or -1 when
			// none is active and available.
			return info.getType();
		}

		return -1;
	}
		
	/**
	 * 发送通知
	 * 
	 * @param ctx
	 * @param id
	 * @param title
	 * @param content
	 * @param pintent
	 */
	public static void sendNotification(Context ctx, int id, String title, String content, PendingIntent pintent) {
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
	    Notification.Builder builder = new Notification.Builder(ctx);
	    // Creating a channel with an existing ID does not add a second one, so repeating this on
	    // every post keeps one "ipush" channel labelled with the app's name.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	    	// 8.0起通知须有渠道
	    	nm.createNotificationChannel(new NotificationChannel("ipush", ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
	    	builder.setChannelId("ipush");
	    }
	    // The app's own icon is the small icon. setAutoCancel removes the notification when it is
	    // tapped, and DEFAULT_ALL applies the default sound, vibration and lights.
	    Notification n = builder.setSmallIcon(ctx.getApplicationInfo().icon).setTicker("").setWhen(System.currentTimeMillis())
	    		.setContentTitle(title).setContentText(content).setContentIntent(pintent)
	    		.setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true).getNotification();
	    
	    
	    // The notification is tagged with the package name, so a later post with the same id
	    // replaces this one; PushHelper passes a fresh id each time.
	    nm.notify(getCurrentAppID(ctx), id, n);
	}

}
