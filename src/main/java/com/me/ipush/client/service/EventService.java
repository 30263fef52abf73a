/*
 * Runs short-lived commands, each ending in one of three ways: it stops at once, it binds to
 * PushService and calls it, or it restarts PushService. For a notification tap it first broadcasts
 * NOTIFICATION_OPENED, limited by package and category to the app named in the message. Both known
 * commands then share the check whether PushService is running. Every path returns
 * START_NOT_STICKY, so the system does not redeliver a command after the process dies.
 */
package com.me.ipush.client.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.me.ipush.client.Ipush;
import com.me.ipush.client.model.MsgModel;
import com.me.ipush.client.util.AndroidHelper;

/**
 * 事件服务: the push alarm ("OT" = EVENT_ORDER_TYPE_ALARM) sends PushService a heartbeat, or
 * starts it again when it is not running; the tap on a push notification ("OT" =
 * EVENT_ORDER_TYPE_NOTIFICATION, "NM" = the MsgModel) tells the app (NOTIFICATION_OPENED) and
 * sends the server a feedback.
 */
public class EventService extends Service {
	private static final String TAG = "EventService";

	/**
	 * 反馈状态: 通知已被用户打开
	 */
	public static final int MSG_STATUS_OPENED = 1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		try {
			// A null intent gives a null command, which falls to the unknown-command branch and
			// stops this start.
			String ot = intent == null ? null : intent.getStringExtra("OT");
			Log.d(TAG, "EventService onStartCommand : " + ot);

			MsgModel nm = null;
			if (Ipush.EVENT_ORDER_TYPE_NOTIFICATION.equals(ot)) {
				nm = (MsgModel) intent.getSerializableExtra("NM");

				Intent opened = new Intent(Ipush.ACTION_NOTIFICATION_OPENED);
				opened.addCategory(nm.getAppId());
				opened.setPackage(nm.getAppId());
				// The message id goes out as a string, so 42 becomes "42".
				opened.putExtra(Ipush.NOTIFICATION_INFO_MSGID, "" + nm.getMsgId());
				opened.putExtra(Ipush.NOTIFICATION_INFO_APPID, nm.getAppId());
				opened.putExtra(Ipush.NOTIFICATION_INFO_CONTENT, nm.getJsonStr());
				sendBroadcast(opened);
			} else if (!Ipush.EVENT_ORDER_TYPE_ALARM.equals(ot)) {
				// stopSelf(startId) stops the service only if no newer start has arrived, so a
				// command that comes in meanwhile keeps it alive.
				stopSelf(startId);
				return Service.START_NOT_STICKY;
			}

			if (AndroidHelper.checkService(this)) {
				callPushService(startId, nm);
			} else {
				// Only the alarm restarts a dead PushService. A tap with no running service still
				// sends the broadcast above but sends no feedback.
				if (nm == null) {
					// 服务已被杀死, 重新启动
					Intent svc = new Intent(this, PushService.class);
					svc.putExtra("OT", Ipush.SERVICE_ORDER_TYPE_START);
					startService(svc);
				}
				stopSelf(startId);
			}
		} catch (Throwable t) {
			Log.w(TAG, "ErrMsg : " + t.getMessage());
			stopSelf(startId);
		}
		return Service.START_NOT_STICKY;
	}

	/**
	 * 绑定PushService: 无消息时发送心跳, 否则反馈该消息已打开
	 */
	private void callPushService(final int startId, final MsgModel nm) {
		ServiceConnection conn = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder ibinder) {
				try {
					PushService.PushBinder binder = (PushService.PushBinder) ibinder;
					if (nm == null) {
						binder.sendHeartBeat();
					} else {
						binder.feedback(nm.getAppId(), nm.getMsgId(), "opened", MSG_STATUS_OPENED);
					}
				} catch (Throwable t) {
					Log.w(TAG, "ErrMsg : " + t.getMessage());
				}
				unbindService(this);
				stopSelf(startId);
			}

			public void onServiceDisconnected(ComponentName name) {
			}
		};
		bindService(new Intent(this, PushService.class), conn, Context.BIND_IMPORTANT);
	}
}
