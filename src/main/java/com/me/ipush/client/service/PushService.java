/*
 * Runs the push client's long-lived background work: it owns the connection worker
 * (ProcessThread), keeps it alive, and turns received packets into notifications or broadcasts for
 * the target app. onStartCommand reads the state persisted through PushHelper and stops itself
 * when that state is stopped. Otherwise it calls startOrResumeService, which arms a repeating
 * alarm to EventService and starts or replaces the worker. Bound callers drive the worker through
 * PushBinder, whose heartbeat check can tear the worker down and rebuild it. The in-memory state
 * field is shared by the lifecycle callbacks and the binder, and processMessage converts a
 * received packet and dispatches it by type.
 */
package com.me.ipush.client.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.me.ipush.client.model.MsgModel;
import com.me.ipush.client.util.PushHelper;
import com.me.ipush.protocol.model.NotifyMsgPacket;

public class PushService extends Service {
	private static final String TAG = "PushService";

	protected static final String DEBUG_IP = "203.0.113.10";

	/**
	 * 运行时的server(目前是支持多个IP列表)
	 */
	protected static final String RUN_IPS = "203.0.113.10";
	
	protected static final String RUN_DOMAIN = "";
	

	/**
	 * 运行时的服务器暴露端口
	 */
	protected static final int[] PORTS = new int[] { 80, 8888 };

	/**
	 * Service状态枚举
	 *
	 */
	public enum State {
		/**
		 * The int codes are what PushHelper persists under "ServiceState" and reads back through
		 * getInstance.
		 */
		init(0), running(1), stopped(2), paused(3);

		public int intValue() {
			return this.value;
		}

		/**
		 * Reverse of intValue. Any code outside 0..3, such as the -1 PushHelper uses for a missing
		 * entry, yields null, so callers must handle null.
		 */
		public static State getInstance(int val) {
			switch (val) {
			case 0: return init;
			case 1: return running;
			case 2: return stopped;
			case 3: return paused;
			default: return null;
			}
		}

		private State(int val) {
			this.value = val;
		}

		private int value;
	}

	/**
	 * 服务运行状态
	 */
	protected State state;

	/**
	 * 控制线程
	 */
	protected ProcessThread processThread;

	@Override
	public void onCreate() {
		super.onCreate();
		// Each new service instance starts as init whatever was persisted, so the first
		// onStartCommand reaches startOrResumeService unless the persisted state is stopped.
		state = State.init;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			super.onStartCommand(intent, flags, startId);

			// A missing or unknown persisted code comes back as null and is treated as init, so
			// only an explicit stopped state blocks the start.
			State savedState = PushHelper.getServiceStateFromSP(PushService.this);
			if (savedState == null) {
				savedState = State.init;
			}

			// This path returns START_NOT_STICKY instead of the usual result, so a deliberately
			// stopped service is not recreated by the system.
			if (savedState.equals(State.stopped)) {
				stopSelf();
				return Service.START_NOT_STICKY;
			}

			// A null intent keeps this default start order. If the intent lacks an "OT" extra, ot
			// becomes null and startOrResumeService only re-arms the alarm without starting a
			// worker.
			String ot = "com.me.ipush.client.SERVICE_ORDER_TYPE_START";
			if (intent != null) {
				ot = intent.getStringExtra("OT");
				Log.d(TAG, "PushService onStartCommand : " + ot);
			} else {
				Log.d(TAG, "onStartCommand intent is null. restarting...");
			}

			// A running service ignores repeated start orders; only an explicit restart order
			// replaces a live worker.
			if (!state.equals(State.running)
					|| "com.me.ipush.client.SERVICE_ORDER_TYPE_RESTART".equals(ot)) {
				startOrResumeService(ot);
			}
		} catch (Throwable t) {
			// Every error is swallowed, so the START_STICKY result below is still returned and the
			// service still asks to be recreated if killed.
			Log.w(TAG, "ErrMsg : " + t.getMessage());
		}

		return Service.START_STICKY;
	}

	/**
	 * 开始或恢复服务
	 * 
	 * @param ot
	 */
	public void startOrResumeService(String ot) {
		try {
			// 发送EVENT守护定时器
			Intent intent = new Intent(this, EventService.class);
			intent.putExtra("OT", "com.me.ipush.client.EVENT_ORDER_TYPE_ALARM");

			// Request code 0 with an identical intent yields the same PendingIntent on every call,
			// so each call replaces the earlier alarm instead of adding another.
			PendingIntent pintent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			// The first alarm fires 5 s from now and then repeats at the heartbeat interval: the
			// default 2 minutes gives 2 * 1000 * 60 = 120000 ms. RTC does not wake a sleeping
			// device.
			am.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + (5 * 1000), ((PushHelper.getHeartBeatTime(this)) * 1000 * 60L), pintent);
		} catch (Throwable t) {
			Log.e(TAG, "ErrMsg : " + t.getMessage());
		}

		// Any other order, including null, only schedules the alarm above.
		if ("com.me.ipush.client.SERVICE_ORDER_TYPE_START".equals(ot)) {
			runProcess();
		} else if ("com.me.ipush.client.SERVICE_ORDER_TYPE_RESTART".equals(ot)) {
			// A restart calls destoryDataClient on the current worker and drops the reference
			// before a new worker is created.
			if (processThread != null) {
				processThread.destoryDataClient();
				processThread = null;
			}
			
			runProcess();
		}
	}

	private void runProcess() {
		// The state is set to running before the thread starts, so a start order that arrives in
		// the meantime is ignored by onStartCommand.
		this.state = State.running;
		
		// 必须新建一个线程
		processThread = new ProcessThread(this);
		processThread.start();
	}

	@Override
	public void onDestroy() {
		try {
			super.onDestroy();

			// The state is set to paused, not stopped, and is not persisted; a later heartbeat
			// through the binder treats paused as a cue to start again.
			state = State.paused;

			if (processThread != null) {
				processThread.destoryDataClient();
				processThread = null;
			}

			Log.d(TAG, "PushService onDestroy");
		} catch (Throwable t) {
			Log.w(TAG, "ErrMsg : " + t.getMessage());
		}
	}

	// Binder section//////////////////////////////////////////////////

	private PushBinder binder = new PushBinder(this);

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Returning true asks the system to call onRebind when clients bind again later.
		return true;
	}

	/**
	 * The binder is handed to bound clients. Its methods read and replace the outer service's
	 * state and processThread. setTags and feedback do their work on a new thread, so the caller's
	 * thread is not held.
	 */
	public class PushBinder extends Binder {
		private Context ctx = null;

		public PushBinder(Context ctx) {
			this.ctx = ctx;
		}

		/**
		 * 发送心跳包
		 */
		public void sendHeartBeat() {
			try {	
				// When the worker is not started yet, or is paused after onDestroy or a failed
				// heartbeat, the heartbeat starts it instead of pinging. A stopped state matches
				// no branch and does nothing.
				if (state.equals(State.init)
						|| state.equals(State.paused) ) {
						

					Log.d(TAG, "PushService restarting ... ");
					
					startOrResumeService("com.me.ipush.client.SERVICE_ORDER_TYPE_START");
				} else if (state.equals(State.running)) {
					Log.d(TAG, "Send a heartBeat To Server");

					// A tick sets the flag to 1; if it is still 1 at the next heartbeat, the
					// worker is rebuilt and the flag is reset to 0. For example, beat 1 ticks
					// (flag 1), beat 2 finds 1 and restarts (flag 0), and beat 3 ticks again.
					int hbeatflag = PushHelper.getHeartBeatFlag(ctx);

					if (hbeatflag == 1) {
						processThread.destoryDataClient();
						state = State.paused;
						processThread = null;

						// The fresh worker goes through the same path as a first start, which also
						// re-arms the alarm.
						startOrResumeService("com.me.ipush.client.SERVICE_ORDER_TYPE_START");

						PushHelper.setHeartBeatFlag(ctx, 0);
					} else {
						if (processThread != null) {
							processThread.tick();
							PushHelper.setHeartBeatFlag(ctx, 1);
						}
					}
				}

			} catch (Throwable t) {
				Log.w(TAG, "ErrMsg : " + t.getMessage());

				// Any failure leaves the service paused with no worker, so the next heartbeat
				// takes the restart branch above.
				if (processThread != null) {
					processThread.destoryDataClient();
					state = State.paused;
					processThread = null;
				}
			}
		}

		/**
		 * 新增tag
		 * 
		 * @param tags
		 */
		public void setTags(final String... tags) {
			new Thread() {
				@Override
				public void run() {
					try {
						Log.d(TAG, "add tags : " + tags);

						if (tags != null && tags.length > 0) {
							// The tags are sent as one comma-wrapped string, so {"news","vip"}
							// becomes ",news,vip,". This differs from the "|"-joined form that
							// PushHelper.setTags stores.
							String tags_str = ",";

							for (String tag : tags) {
								tags_str += (tag + ",");
							}

							// Without a worker the tags are dropped, not queued; feedback below
							// behaves the same way.
							if (processThread != null) {
								processThread.register(tags_str, null);
							}
						}
					} catch (Throwable t) {
						Log.w(TAG, "ErrMsg : " + t.getMessage());
					}
				}
			}.start();
		}

		/**
		 * feedback
		 * 
		 * @param msgId
		 */
		public void feedback(final String appId, final long msgId, final String fb, final int msgStatus) {
			new Thread() {
				@Override
				public void run() {
					try {
						if (processThread != null) {
							processThread.feedback(appId, msgId, fb, msgStatus);
						}
					} catch (Throwable t) {
						Log.w(TAG, "ErrMsg : " + t.getMessage());
					}
				}
			}.start();
		}
	}

	/**
	 * 发送消息给用户应用
	 * 
	 * @param nm
	 */
	public void sendMessage(MsgModel nm) {
		try {
			Log.d(TAG, "Receive a message.");

			// 使用广播给用户发送消息
			Intent intent_user_broad = new Intent("com.me.ipush.intent.ACTION_MESSAGE_RECEIVED");
			// The category and package are both set to the app ID, so only that package receives
			// the broadcast, and only receivers that declare the category.
			intent_user_broad.addCategory(nm.getAppId());
			intent_user_broad.setPackage(nm.getAppId());

			intent_user_broad.putExtra("MsgId", "" + nm.getMsgId());
			intent_user_broad.putExtra("AppId", nm.getAppId());
			intent_user_broad.putExtra("Msg", nm.getJsonStr());

			sendBroadcast(intent_user_broad);
		} catch (Throwable t) {
			Log.w(TAG, "ErrMsg : " + t.getMessage());
		}
	}

	/**
	 * 发送配置消息
	 */
	public void sendConfigMessage(MsgModel nm) {
		Log.i(TAG, "Receive a configure.");
	}

	/**
	 * 处理消息
	 * 
	 * @param data
	 */
	public void processMessage(NotifyMsgPacket data) {
		try {
			// The type is compared as a string. A type other than "1", "2" or "3" is dropped
			// without a log.
			MsgModel nofi = new MsgModel(data);

			if ("1".equals(nofi.getType())) {
				// 通知消息
				PushHelper.sendNotification(this, nofi);

			} else if ("2".equals(nofi.getType())) {
				// 透传消息
				this.sendMessage(nofi);

			} else if ("3".equals(nofi.getType())) {
				// 配置消息
				this.sendConfigMessage(nofi);

			}
		} catch (Throwable t) {
			Log.w(TAG, "ErrMsg : " + t.getMessage());
		}
	}
}
