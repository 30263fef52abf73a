package com.me.ipush.client.model;

import com.me.ipush.protocol.model.NotifyMsgPacket;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 推送消息: a notify packet as the app sees it. It travels in the notification's intent ("NM"),
 * so it is Serializable. The packet's msg is the JSON handed to the app; a notification shows its
 * "title" and "content".
 */
public class MsgModel implements Serializable {
	/**
	 * Kept fixed because the object is written to and read back from the intent.
	 */
	private static final long serialVersionUID = 1L;

	private long msgId;
	private String appId;
	private String type;
	private String jsonStr;
	private String title;
	private String content;

	public MsgModel(NotifyMsgPacket packet) {
		this.msgId = packet.getMsgId();
		this.appId = packet.getAppId();
		// The byte is kept as text, e.g. notify type 1 becomes "1".
		this.type = String.valueOf(packet.getNotifyType());
		this.jsonStr = packet.getMsg();
		try {
			JSONObject obj = new JSONObject(jsonStr);
			// isNull covers a missing key and JSON null, so the field stays null rather than the
			// text "null". optString turns numbers into text.
			this.title = obj.isNull("title") ? null : obj.optString("title");
			this.content = obj.isNull("content") ? null : obj.optString("content");
		} catch (Exception e) {
			// not JSON: the whole message is the text
			this.content = jsonStr;
		}
	}

	public long getMsgId() {
		return msgId;
	}

	public String getAppId() {
		return appId;
	}

	/**
	 * "1" notification, "2" message (passed to the app), "3" configuration.
	 */
	public String getType() {
		return type;
	}

	public String getJsonStr() {
		return jsonStr;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
