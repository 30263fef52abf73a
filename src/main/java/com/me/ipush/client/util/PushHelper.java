/*
 * Persistent settings of the push client, each kept in the "com.me.ipush" preferences file that
 * AndroidHelper and ServerIpResolveHelper also use, plus the dispatch of notification messages.
 * Most methods are a get/set pair over one key with a fixed default, and the setters shown commit
 * synchronously and return commit's result. Several values steer PushService: the heartbeat flag
 * decides when its worker is rebuilt, the heartbeat time sets its alarm interval, and the stored
 * service state decides whether it starts. sendNotification broadcasts a message to the target app
 * and, when notifications are enabled, also posts one whose tap goes to EventService.
 */
package com.me.ipush.client.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.me.ipush.client.model.MsgModel;
import com.me.ipush.client.service.EventService;
import com.me.ipush.client.service.PushService;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 扩展帮助类
 *
 */
public class PushHelper {
	
	/**
	 * The counter is seeded from the current time truncated to an int, so it starts from a
	 * different value on each process launch, and addAndGet wraps around on overflow. Each
	 * sendNotification takes two values: one for the PendingIntent request code and one for the
	 * notification id.
	 */
	private static AtomicInteger idCounter = new AtomicInteger((int) System.currentTimeMillis());

	
	/**
	 * 返回心跳时间标志
	 * 以防过早超时,重新启动一次ProcessThread
	 * 
	 * 0 : 初始化心跳
	 * 1 : 已经有心跳
	 * @param ctx
	 * @return
	 */
	public static int getHeartBeatFlag(Context ctx){
		SharedPreferences prefer = ctx.getSharedPreferences("com.me.ipush", 0);
		
		// Defaults to 0 when never set, so PushService's first heartbeat ticks instead of
		// restarting.
		return prefer.getInt("HeartBeatFlag2", 0);
	}
	
	/**
	 * 设置心跳时间标志
	 * 以防过早超时,重新启动一次ProcessThread
	 * 
	 * 0 : 初始化心跳
	 * 1 : 已经有心跳
	 * @param ctx
	 * @return
	 */
	public static boolean setHeartBeatFlag(Context ctx, int flag){
		SharedPreferences prefer = ctx.getSharedPreferences("com.me.ipush", 0);
		
		SharedPreferences.Editor editor =  prefer.edit();
		
		editor.putInt("HeartBeatFlag2", flag);
		
		return editor.commit();
	}
	
	/**
	 * 是否为调试模式
	 * @param ctx
	 * @return
	 */
	public static boolean isDebugMode(Context ctx){
		SharedPreferences prefer = ctx.getSharedPreferences("com.me.ipush", 0);
		
		return prefer.getBoolean("DebugMode", false);
	}
	
	/**
	 * 设置调试模式
	 * @param ctx
	 * @param flag
	 * @return
	 */
	public static boolean setDebugMode(Context ctx, boolean flag){
		SharedPreferences prefer = ctx.getSharedPreferences("com.me.ipush", 0);
		
		SharedPreferences.Editor editor =  prefer.edit();
		
		editor.putBoolean("DebugMode", flag);
		
		return editor.commit();
	}
		
	/**
	 * 获取最后的消息ID
	 * @param ctx
	 * @return
	 */
	public static long getLastMsgId(Context ctx, int index){
		SharedPreferences prefer = ctx.getSharedPreferences("com.me.ipush", 0);
		
		// Debug and normal message IDs live under different keys, so switching modes does not mix
		// them.
		Boolean debugMode = isDebugMode(ctx);
		
		long msgid = 0;
		
		if(debugMode){
			String key = "Debug.lastMsgId2";
			
			// Index 1 uses the bare key, and other indexes append "|index". Index 3 reads
			// "lastMsgId2|3" in normal mode and "Debug.lastMsgId2|3" in debug mode. Unset keys
			// read as 0.
			if (index != 1) {
				key += "|" + index;
			}
			
			msgid = prefer.getLong(key, 0);
		}else{
			String key = "lastMsgId2";
			
			if (index != 1) {
				key += "|" + index;
			}
			
			msgid = prefer.getLong(key, 0);
		}
		
		return msgid;
	}
	
	/**
	 * 保存消息ID
	 * @param ctx
	 * @param lastMsgId
	 * @return
	 */
	public static boolean setLastMsgId(Context ctx, Long lastMsgId, int index){
		// Uses the same key scheme as getLastMsgId. lastMsgId must not be null, because putLong
		// unboxes it.
		SharedPreferences prefer = ctx.getSharedPreferences("com.me.ipush", 0);
		SharedPreferences.Editor editor =  prefer.edit();
		
		Boolean debugMode = isDebugMode(ctx);
		
		if(debugMode){
			String key = "Debug.lastMsgId2";
			
			if (index != 1) {
				key += "|" + index;
			}
			
			editor.putLong(key, lastMsgId);
		}else{
			String key = "lastMsgId2";
			
			if (index != 1) {
				key += "|" + index;
			}
			
			editor.putLong(key, lastMsgId);
		}
		
		return editor.commit();
	}
	
	/**
	 * 获取Service运行状态
	 * @param ctx
	 * @return
	 */
	public static PushService.State getServiceStateFromSP(Context ctx){
		SharedPreferences prefer = ctx.getSharedPreferences("com.me.ipush", 0);
		
		// -1 marks a missing entry and maps to null through State.getInstance;
		// PushService.onStartCommand treats that as init.
		int sid = prefer.getInt("ServiceState", -1);
		
		return PushService.State.getInstance(sid);
	}
	
	/**
	 * 设置服务运行状态
	 * @param ctx
	 * @param state
	 * @return
	 */
	public static boolean setServiceStateToSP(Context ctx, PushService.State state){
		SharedPreferences prefer = ctx.getSharedPreferences("com.me.ipush", 0);
		SharedPreferences.Editor editor =  prefer.edit();
		
		// state must not be null, since intValue is called on it.
		editor.putInt("ServiceState", state.intValue());
		
		return editor.commit();
	}
	
	/**
	 * 设置通知是否开启
	 * @param ctx
	 * @param flag
	 * @return
	 */
	public static boolean setNotificationFlag(Context ctx, boolean flag){
		SharedPreferences prefer = ctx.getSharedPreferences("com.me.ipush", 0);
		SharedPreferences.Editor editor =  prefer.edit();
		
		editor.putBoolean("NotificationFlag", flag);
		
		return editor.commit();
	}
	
	/**
	 * 获取NotificationFlag
	 * @param ctx
	 * @return
	 */
	public static boolean getNotificationFlag(Context ctx){
		SharedPreferences prefer = ctx.getSharedPreferences("com.me.ipush", 0);
		
		// Notifications are on unless explicitly turned off.
		return prefer.getBoolean("NotificationFlag", true);
	}
	
	/**
	 * 设置服务心跳时间
	 * @param ctx
	 * @param minites
	 * @return
	 */
	public static boolean setHeartBeatTime(Context ctx, int minites){
		SharedPreferences prefer = ctx.getSharedPreferences("com.me.ipush", 0);
		SharedPreferences.Editor editor =  prefer.edit();
		
		editor.putInt("HeartBeatTime", minites);
		
		return editor.commit();
	}
	
	/**
	 * 获取服务心跳时间
	 * @param ctx
	 * @return
	 */
	public static int getHeartBeatTime(Context ctx){
		SharedPreferences prefer = ctx.getSharedPreferences("com.me.ipush", 0);
		
		// The value is in minutes, default 2; PushService multiplies it by 60000 for its alarm
		// interval in milliseconds.
		return prefer.getInt("HeartBeatTime", 2);
	}
	
	/**
	 * 设置Tags
	 * @param ctx
	 * @param tags
	 * @return
	 */
	public static boolean setTags(Context ctx, String[] tags){
		boolean result = false;
		
		StringBuffer tag_str = new StringBuffer("");
		
		// Null or empty input returns false and leaves the stored tags unchanged.
		if (tags != null && tags.length > 0) {
			for (String tag : tags) {
				// Tags are joined with "|", so {"a","b","c"} gives "a|b|c". An empty first tag
				// leaves the buffer empty, so {"", "b"} is stored as "b".
				if (tag_str.length() == 0) {
					tag_str.append(tag);
				} else {
					tag_str.append("|" + tag);
				}
			}
		} else {
			return result;
		}
		
		SharedPreferences prefer = ctx.getSharedPreferences("com.me.ipush", 0);
		SharedPreferences.Editor editor =  prefer.edit();
		editor.putString("NotifactionTags2", tag_str.toString());
		
		return editor.commit();
	}
	
	/**
	 * 获取Tags
	 * @param ctx
	 * @return : Set
	 */
	public static Set<String> getTags(Context ctx){
		SharedPreferences prefer = ctx.getSharedPreferences("com.me.ipush", 0);
		
		Set<String> set = new HashSet<String>();
		// "|" is a regex metacharacter, hence the escape. With nothing stored, split returns one
		// empty string, so the set holds "".
		String[] tag_str = prefer.getString("NotifactionTags2", "").split("\\|");
		
		if (tag_str != null && tag_str.length > 0) {
			for (String tag : tag_str) {
				set.add(tag);
			}
		} else {
			return set;
		}
		
		return set;
	}
	
	/**
	 * 设置已运行过第一次标记
	 * @param ctx
	 * @param version
	 * @return
	 */
	private static boolean setFirstFlag(Context ctx, String version){
		SharedPreferences prefer = ctx.getSharedPreferences("com.me.ipush", 0);
		SharedPreferences.Editor editor =  prefer.edit();
		editor.putString("LastAppVersion2", version);
		
		return editor.commit();
	}
	
	/**
	 * 检测是否首次整体运行
	 * @param ctx
	 * @return
	 */
	public static boolean checkFirstRun(Context ctx){
		// Returns true on the first call after install or after a version change, and records the
		// current version. For example, stored "1.0" with current "1.1" gives true and stores
		// "1.1", so a second call returns false and only the first caller after a change sees
		// true.
		boolean result = true;
		
		SharedPreferences prefer = ctx.getSharedPreferences("com.me.ipush", 0);
		String lastAppVersion =  prefer.getString("LastAppVersion2", "");
		
		String ver = AndroidHelper.getCurrentVersion(ctx);
		
		if("".equals(lastAppVersion)){
			setFirstFlag(ctx,ver);
		}else{
			if(ver.equals(lastAppVersion)){
				result = false;
			}else{
				setFirstFlag(ctx,ver);
			}
		}
		
		return result;
	}
	
	/**
	 * 发送通知
	 * @param ctx
	 * @param nm
	 */
	public static void sendNotification(Context ctx, MsgModel nm){
		Bundle bundle = new Bundle();
		bundle.putString("OT", "com.me.ipush.client.EVENT_ORDER_TYPE_NOTIFICATION");
		// The bundle is used only for the notification's tap intent below.
		bundle.putSerializable("NM", nm);
		
		// 使用广播给用户发送通知
		Intent intent_user_broad = new Intent("com.me.ipush.intent.NOTIFICATION_RECEIVED");		
        // The broadcast is always sent, even when notifications are off; the category and package
        // restrict it to the app that owns the message.
        intent_user_broad.addCategory(nm.getAppId()); 
        intent_user_broad.setPackage(nm.getAppId());
        
        intent_user_broad.putExtra("MsgId", ""+nm.getMsgId());
        intent_user_broad.putExtra("AppId", nm.getAppId());
        intent_user_broad.putExtra("Msg", nm.getJsonStr());
        
        ctx.sendBroadcast(intent_user_broad);
        
        boolean notificationFlag = PushHelper.getNotificationFlag(ctx);
        
        if(notificationFlag){
		    Intent intent_dist = new Intent(ctx, EventService.class);
		    intent_dist.putExtras(bundle);
		    // A fresh request code on each call keeps each notification's PendingIntent separate,
		    // so FLAG_ONE_SHOT intents carrying different MsgModel extras are not merged.
		    PendingIntent pintent = PendingIntent.getService(ctx, idCounter.addAndGet(1), intent_dist, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

		    // notification
		    AndroidHelper.sendNotification(ctx, idCounter.addAndGet(1), nm.getTitle(), nm.getContent(), pintent);
        }		        
	}	
}
