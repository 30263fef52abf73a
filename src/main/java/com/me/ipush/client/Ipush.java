/*
 * Static entry point of the push SDK that apps call to configure and control the push service.
 * init saves the heartbeat, notification and debug settings through PushHelper, then starts
 * PushService unless the saved service state is stopped. startService and stopService save the new
 * state before acting, so a later init follows the app's last choice. Tag methods merge or remove
 * entries in the stored set, save the result, and hand it to a running service over a short-lived
 * bind. Each public method catches every Throwable and logs it, so callers never see an exception;
 * getters return null on failure.
 */
package com.me.ipush.client;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.me.ipush.client.service.EventService;
import com.me.ipush.client.service.PushService;
import com.me.ipush.client.service.PushService.State;
import com.me.ipush.client.util.AndroidHelper;
import com.me.ipush.client.util.PushHelper;

import java.util.HashSet;
import java.util.Set;

public class Ipush {

	public final static String IPUSH_SDK_VERSION = "0.5.3";
	
	public final static String RECEIVER_PUSH = "com.me.ipush.client.RECEIVER_PUSH";
	public final static String PUSH_SERVICE = "com.me.ipush.client.PUSH_SERVICE";
	public final static String EVENT_SERVICE = "com.me.ipush.client.EVENT_SERVICE";
	
	/**
	 * Values sent to the services under the "OT" intent extra.
	 */
	public final static String SERVICE_ORDER_TYPE_START = "com.me.ipush.client.SERVICE_ORDER_TYPE_START";
	public final static String SERVICE_ORDER_TYPE_RESTART = "com.me.ipush.client.SERVICE_ORDER_TYPE_RESTART";
	
	public final static String EVENT_ORDER_TYPE_ALARM = "com.me.ipush.client.EVENT_ORDER_TYPE_ALARM";
	public final static String EVENT_ORDER_TYPE_NOTIFICATION = "com.me.ipush.client.EVENT_ORDER_TYPE_NOTIFICATION";
	
	/**
	 * The two values getState can return.
	 */
	public final static String PUSHSERVICE_STATE_RUNNING = "PUSHSERVICE_STATE_RUNNING";
	public final static String PUSHSERVICE_STATE_STOPPED = "PUSHSERVICE_STATE_STOPPED";
	public final static String NOTIFICATION_INFO_MSGID = "MsgId";
	public final static String NOTIFICATION_INFO_APPID = "AppId";
	public final static String NOTIFICATION_INFO_CONTENT = "Msg";
	
	public final static String TYPE_NOTIFICATION = "1";
	public final static String TYPE_MESSAGE = "2";
	public final static String TYPE_CONFIGURE = "3";
	
	public final static String ACTION_NOTIFICATION_RECEIVED = "com.me.ipush.intent.NOTIFICATION_RECEIVED";
	public final static String ACTION_NOTIFICATION_OPENED = "com.me.ipush.intent.NOTIFICATION_OPENED";
	public final static String ACTION_MESSAGE_RECEIVED = "com.me.ipush.intent.ACTION_MESSAGE_RECEIVED";
	
	public final static String PERMISSION_PUSH_MESSAGE = "com.me.ipush.permission.PUSH_MESSAGE";
	
	/**
	 * The defaults here are a 2-minute heartbeat with notifications shown; the only difference
	 * from init is that debug mode is on.
	 */
	public static void initDebug(Context ctx) {
		init(ctx, 2, true, true);
	}
	
	public static void initDebug(Context ctx, int heartBeatMinutes, boolean isShowNotification) {
		init(ctx, heartBeatMinutes, isShowNotification, true);
	}
	
	public static void init(Context ctx) {
		init(ctx, 2, true, false);
	}

	public static void init(Context ctx, int heartBeatMinutes, boolean isShowNotification) {
		init(ctx, heartBeatMinutes, isShowNotification, false);
	}
	
	/**
	 * Settings are stored before the state check so the service reads the new values when it
	 * starts. A missing saved state counts as init, so on the first run the service is started;
	 * only an explicit stopped state prevents it.
	 */
	private static void init(Context ctx, int heartBeatMinutes, boolean isShowNotification, boolean debugMode) {
		try {
			PushHelper.setDebugMode(ctx, debugMode);
			PushHelper.setNotificationFlag(ctx, isShowNotification);
			PushHelper.setHeartBeatTime(ctx, heartBeatMinutes);
			
			State state = PushHelper.getServiceStateFromSP(ctx);
			if (state == null) {
				state = State.init;
			}
			if (!State.stopped.equals(state)) {
				startService(ctx);
			}
		} catch (Throwable e) {
			Log.e("iPush", "ErrMsg : " + e.getMessage());
		}
	}

	/**
	 * Saves running before starting so that a later init restarts the service automatically.
	 */
	protected static void startService(Context ctx) {
		try {
			State state = State.running;
			PushHelper.setServiceStateToSP(ctx, state);
			
			Intent intent = new Intent(ctx, PushService.class);
			intent.putExtra("OT", Ipush.SERVICE_ORDER_TYPE_START);
			ctx.startService(intent);
		} catch (Throwable e) {
			Log.e("iPush", "ErrMsg : " + e.getMessage());
		}
	}

	/**
	 * Saves stopped first so that init will not start the service again, then stops the service
	 * and cancels the repeating alarm.
	 */
	public static void stopService(Context ctx) {
		try {
			State state = State.stopped;
			PushHelper.setServiceStateToSP(ctx, state);
			
			Intent intent = new Intent(ctx, PushService.class);
			ctx.stopService(intent);
		} catch (Throwable e) {
			Log.e("iPush", "ErrMsg : " + e.getMessage());
		}
		try {
			Intent intent2 = new Intent(ctx, EventService.class);
			intent2.putExtra("OT", Ipush.EVENT_ORDER_TYPE_ALARM);
			// Cancelling only removes alarms whose PendingIntent matches this one: the same
			// EventService target and request code 0.
			PendingIntent pintent = PendingIntent.getService(ctx, 0, intent2, PendingIntent.FLAG_IMMUTABLE);
			AlarmManager am = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
			am.cancel(pintent);
		} catch (Throwable e) {
			Log.e("iPush", "ErrMsg : " + e.getMessage());
		}
	}

	public static void resumeService(Context ctx) {
		startService(ctx);
	}

	
	/**
	 * Any state other than stopped reads as running; if nothing is saved, the equals call throws,
	 * the error is caught, and null is returned.
	 */
	public static String getState(Context ctx) {
		String stateString = null;
		try {
			State state = PushHelper.getServiceStateFromSP(ctx);
			stateString = state.equals(State.stopped) ? PUSHSERVICE_STATE_STOPPED : PUSHSERVICE_STATE_RUNNING;
		} catch (Throwable e) {
			Log.e("iPush", "ErrMsg : " + e.getMessage());
		}
		return stateString;
	}
	
	/**
	 * Merges into the stored set, so duplicates collapse; null or empty input changes nothing.
	 */
	public static void addTags(Context ctx, String ... tags) {
		try {
			Set<String> ts = PushHelper.getTags(ctx);
			if (tags != null && tags.length > 0) {
				if (ts == null) {
					ts = new HashSet<String>();
				}
				
				for (String t : tags) {
					ts.add(t);
				}
				setTags(ctx, ts.toArray(new String[ts.size()]));
			}
		} catch (Throwable e) {
			Log.e("iPush", "ErrMsg : " + e.getMessage());
		}
	}
	
	/**
	 * Stores the tags first, then, only when AndroidHelper.checkService returns true, binds to
	 * PushService to pass them to its binder.
	 */
	public static void setTags(Context ctx, String ... tags) {
		try {
			PushHelper.setTags(ctx, tags);

			Intent svc = new Intent(ctx, PushService.class);
			
			if (AndroidHelper.checkService(ctx)) {
				ServiceConnection conn = new ServiceConnection() {
					public void onServiceConnected(ComponentName name, IBinder ibinder) {
						try {
							// The class name is compared before casting, so a binder of another
							// type is only logged; the service is unbound afterwards either way.
							if (ibinder.getClass().getName().equals("com.me.ipush.client.service.PushService$PushBinder")) {
								PushService.PushBinder binder = (PushService.PushBinder) ibinder;
								binder.setTags(tags);
							} else {
								Log.w("iPush", "ibinder-ClassName : " + ibinder.getClass().getName());
							}
							
							ctx.unbindService(this);
						} catch (Exception e) {
							Log.w("iPush", "setTags : " + e.getMessage());
						}						
					}
					public void onServiceDisconnected(ComponentName arg0) {
					}
				};
				ctx.bindService(svc, conn, Context.BIND_IMPORTANT);
			}
		} catch (Throwable e) {
			Log.e("iPush", "ErrMsg : " + e.getMessage());
		}
	}

	/**
	 * Removes from the stored set and saves whatever is left; tags that are not in the set are
	 * ignored.
	 */
	public static void removeTags(Context ctx, String ... tags) {
		try {
			Set<String> ts = PushHelper.getTags(ctx);
			if (tags != null && tags.length > 0) {
				if (ts == null) { 
					ts = new HashSet<String>();
				}
				for (String t : tags) {
					ts.remove(t);
				}
				setTags(ctx, ts.toArray(new String[ts.size()]));
			}
		} catch (Throwable e) {
			Log.e("iPush", "ErrMsg : " + e.getMessage());
		}
	}
	
	/**
	 * Returns null if the stored set is null, because toArray throws and the error is caught.
	 */
	public static String[] getTags(Context ctx) {
		String[] tags = null;
		try {
			Set<String> ts = PushHelper.getTags(ctx);
			tags = ts.toArray(new String[ts.size()]);
		} catch (Throwable e) {
			Log.e("iPush", "ErrMsg : " + e.getMessage());
		}
		return tags;
	}
	
	public static String getDeviceId(Context ctx) {
		String deviceId = null;
		try {
			deviceId = AndroidHelper.getDeviceID(ctx);
		} catch (Throwable e) {
			Log.e("iPush", "ErrMsg : " + e.getMessage());
		}
		return deviceId;
	}

	
}
