/*
 * Runs a connect, read and reconnect loop on its own thread, while PushService calls tick,
 * feedback and register from other threads. Each pass picks a host and creates a fresh DataClient
 * with this thread as listener. It blocks in read only if a connect event set connected, then
 * tears the client down and sleeps before the next pass. The volatile fields are the shared state:
 * the public methods write only while connected is true, and destoryDataClient sets destroyed,
 * closes the current client and interrupts the sleep.
 */
package com.me.ipush.client.service;

import android.util.Log;

import com.me.ipush.client.DataClient;
import com.me.ipush.client.event.BrokenPipeEvent;
import com.me.ipush.client.event.ConnectEvent;
import com.me.ipush.client.event.DataReadEvent;
import com.me.ipush.client.event.IEvent;
import com.me.ipush.client.event.IEventListener;
import com.me.ipush.client.util.AndroidHelper;
import com.me.ipush.client.util.PushHelper;
import com.me.ipush.client.util.ServerIpResolveHelper;
import com.me.ipush.protocol.model.AppInfo;
import com.me.ipush.protocol.model.FeedbackMsgPacket;
import com.me.ipush.protocol.model.MsgPacket;
import com.me.ipush.protocol.model.NotifyMsgPacket;
import com.me.ipush.protocol.model.ReportMsgPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制线程: holds PushService's connection to the push server. It connects through DataClient,
 * reports the device, the app and its tags, then reads and hands notify packets to the service.
 * After a broken pipe it waits and connects again, until destoryDataClient() ends it.
 */
public class ProcessThread extends Thread implements IEventListener {
	private static final String TAG = "ProcessThread";

	/**
	 * 断线后重连的等待时间
	 */
	private static final long RECONNECT_DELAY = 5 * 1000L;

	private PushService service;

	/**
	 * Latest client, replaced on every pass, so events from an older client can be told apart from
	 * those of the current one.
	 */
	private volatile DataClient dataClient;

	private volatile boolean connected = false;

	private volatile boolean destroyed = false;

	public ProcessThread(PushService service) {
		this.service = service;
	}

	@Override
	public void run() {
		while (!destroyed) {
			// 调试模式连调试服务器, 否则用域名解析(缓存一天)出的IP
			String host = PushHelper.isDebugMode(service) ? PushService.DEBUG_IP
					: ServerIpResolveHelper.getRandomIp(service, PushService.RUN_DOMAIN);
			Log.d(TAG, "Connecting to " + host);

			DataClient client = new DataClient(this, host, PushService.PORTS);
			dataClient = client;
			client.connect();
			// connected is true here only if a ConnectEvent arrived during connect(). Otherwise
			// the pass skips reading and goes straight to the delay.
			if (connected && !destroyed) {
				// 阻塞读, 直到连接断开
				client.read();
			}
			// Cleared before the client is destroyed, so tick, feedback and register stop writing
			// to it.
			connected = false;
			client.destroy();

			if (!destroyed) {
				try {
					// An interrupt from destoryDataClient ends the sleep early, and the loop then
					// sees destroyed and exits.
					Thread.sleep(RECONNECT_DELAY);
				} catch (InterruptedException e) {
					Log.d(TAG, "Interrupted.");
				}
			}
		}
		Log.d(TAG, "ProcessThread ends.");
	}

	@Override
	public void handleEvent(IEvent event) {
		if (event instanceof ConnectEvent) {
			connected = true;
			// 连接后上报设备, 应用和tags ("a|b" 存储, ",a,b," 上报)
			String tags = ",";
			for (String tag : PushHelper.getTags(service)) {
				if (tag.length() > 0) {
					tags += (tag + ",");
				}
			}
			// The last message id saved by setLastMsgId (with the same second argument 1) goes
			// along, as text, in the report's msg.
			report(((ConnectEvent) event).getSource(), tags.length() > 1 ? tags : "",
					"" + PushHelper.getLastMsgId(service, 1));
		} else if (event instanceof DataReadEvent) {
			MsgPacket packet = ((DataReadEvent) event).getPacket();
			if (packet instanceof NotifyMsgPacket) {
				NotifyMsgPacket notify = (NotifyMsgPacket) packet;
				// The id is saved before the service processes the message, so the next report
				// after a reconnect carries it even if processing throws.
				PushHelper.setLastMsgId(service, notify.getMsgId(), 1);
				service.processMessage(notify);
			} else {
				Log.d(TAG, "Packet from server, type " + packet.getMsgType());
			}
		} else if (event instanceof BrokenPipeEvent) {
			// A broken pipe from an older, already replaced client must not clear the flag of the
			// current connection.
			if (((BrokenPipeEvent) event).getSource() == dataClient) {
				connected = false;
			}
			Log.d(TAG, "Broken pipe, reconnect later.");
		}
	}

	/**
	 * 上报新的tags
	 * 
	 * @param tags
	 *            ",a,b,"
	 * @param msg
	 */
	public void register(String tags, String msg) {
		if (connected) {
			report(dataClient, tags, msg);
		}
	}

	private void report(DataClient client, String tags, String msg) {
		AppInfo app = new AppInfo();
		app.setAppId(AndroidHelper.getCurrentAppID(service));
		app.setAppVersion(AndroidHelper.getCurrentVersion(service));
		app.setChangeFlag(PushHelper.checkFirstRun(service));
		List<AppInfo> apps = new ArrayList<AppInfo>();
		apps.add(app);

		ReportMsgPacket p = new ReportMsgPacket();
		p.setDeviceId(AndroidHelper.getDeviceID(service));
		p.setAppInfos(apps);
		p.setTags(tags);
		p.setSysVersion(AndroidHelper.getSystemVersionInfo(service));
		p.setMsg(msg);
		client.writePacket(p);
	}

	/**
	 * 心跳
	 */
	public void tick() {
		if (connected) {
			dataClient.tick();
		}
	}

	/**
	 * 消息反馈
	 */
	public void feedback(String appId, long msgId, String fb, int msgStatus) {
		if (connected) {
			FeedbackMsgPacket p = new FeedbackMsgPacket();
			p.setAppId(appId);
			p.setMsgId(msgId);
			p.setMsg(fb);
			// The status is cast to a byte; EventService passes 1.
			p.setMsgStatus((byte) msgStatus);
			dataClient.writePacket(p);
		}
	}

	/**
	 * 断开连接并结束线程
	 */
	public void destoryDataClient() {
		destroyed = true;
		connected = false;
		DataClient client = dataClient;
		if (client != null) {
			client.destroy();
		}
		interrupt();
	}
}
