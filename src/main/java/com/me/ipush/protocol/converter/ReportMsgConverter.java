/*
 * Serializes a device report, tagged with message type 1, and parses it back into ReportMsgPacket.
 * The app list is packed into JSON as {"e":[{"a":appId,"b":appVersion,"c":changeFlag},...]}. That
 * JSON is sent as one length-prefixed UTF-8 string alongside deviceId, tags, sysVersion and
 * message, each with its own int byte-length prefix. Encoder and decoder share one field order:
 * deviceId, app JSON, tags, sysVersion, message.
 */
package com.me.ipush.protocol.converter;

import android.util.Log;

import com.me.ipush.protocol.AbstProtocol;
import com.me.ipush.protocol.exception.ProtocolException;
import com.me.ipush.protocol.model.AppInfo;
import com.me.ipush.protocol.model.MsgPacket;
import com.me.ipush.protocol.model.ReportMsgPacket;
import com.me.ipush.protocol.stream.AutoExtendingBufferReadStream;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportMsgConverter extends AbstMsgConverter {

	private final static String TAG = "ReportMsgConverter";

	public ReportMsgConverter(AbstProtocol protocol) {
		super(protocol);
	}
	
	@Override
	public byte[] msgPacket2ByteArray(MsgPacket packet) throws ProtocolException {
	
		ReportMsgPacket p = (ReportMsgPacket) packet;
		
		// message type: report
		protocol.writeByte((byte) 1);
		
		List<AppInfo> list = p.getAppInfos();
		JSONObject pObj = new JSONObject();
		JSONArray array = new JSONArray();
		try {
			for (int i = 0; i < list.size(); i++) {
				JSONObject obj = new JSONObject();
				// A null appId or version becomes "", so each JSON entry carries all three keys
				// the decoder asks for.
				obj.put("a", list.get(i).getAppId() == null ? "" : list.get(i).getAppId());
				obj.put("b", list.get(i).getAppVersion() == null ? "" : list.get(i).getAppVersion());
				obj.put("c", list.get(i).isChangeFlag());
				array.put(obj);
			}
			pObj.put("e", array);
		} catch (JSONException e) {
			// A JSON failure is only logged; encoding goes on with whatever pObj holds by then.
			Log.e(TAG, e.getMessage());
		}
		
		try {
			// Lengths are counted in UTF-8 bytes, not chars, because readString on the other side
			// consumes that many bytes.
			int appInfoLength = pObj.toString().getBytes("UTF-8").length;
			String s = p.getDeviceId() == null ? "" : p.getDeviceId();
			
			int deviceIdLength = s.getBytes("UTF-8").length;
			s = p.getMsg() == null ? "" : p.getMsg();
			int msgLength = s.getBytes("UTF-8").length;
			
			s = p.getTags() == null ? "" : p.getTags();
			int tagsLength = s.getBytes("UTF-8").length;
			
			s = p.getSysVersion() == null ? "" : p.getSysVersion();
			int sysVersionLen = s.getBytes("UTF-8").length;
			
			// Five 4-byte prefixes plus five bodies; the terms are summed in a different order
			// from the writes, but the total is the same. Example: deviceId "d1" (2), JSON
			// {"e":[]} (8), empty msg, tags and sysVersion give 4+2+4+8+4+0+4+0+4+0 = 30.
			int packetLength = 4 + deviceIdLength + 4 + appInfoLength + 4 + msgLength + 4 + tagsLength + 4 + sysVersionLen;
			
			protocol.writeInt(packetLength);
			protocol.writeInt(deviceIdLength);
			// The same null-to-empty mapping is applied here, so the written bytes match the
			// lengths counted above.
			protocol.writeString(p.getDeviceId() == null ? "" : p.getDeviceId());
			
			protocol.writeInt(appInfoLength);
			protocol.writeString(pObj.toString());
			
			// Written as tags, then sysVersion, then msg, the order the decoder reads them in.
			protocol.writeInt(tagsLength);
			protocol.writeString(p.getTags() == null ? "" : p.getTags());
			
			protocol.writeInt(sysVersionLen);
			protocol.writeString(p.getSysVersion() == null ? "" : p.getSysVersion());
			
			protocol.writeInt(msgLength);
			protocol.writeString(p.getMsg() == null ? "" : p.getMsg());
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.getMessage());
			throw new ProtocolException("JVM does not support UTF-8.Seems like a joke");
		}
		
		return protocol.getWriteStream().getBuffer();
	}
	
	@Override
	public MsgPacket byteArray2MsgPacket(byte[] input) throws ProtocolException {
		AutoExtendingBufferReadStream readStream = (AutoExtendingBufferReadStream)protocol.getReadStream();
		readStream.fillinData(input, 0, input.length);

		ReportMsgPacket p = new ReportMsgPacket();

		byte msgType = protocol.readByte();
		p.setMsgType(msgType);
		
		// packet length, not needed
		protocol.readInt();
		
		// deviceId
		int deviceIdLength = protocol.readInt();
		String deviceId = protocol.readString(deviceIdLength);
		p.setDeviceId(deviceId);

		// appInfos
		int appInfoLength = protocol.readInt();
		String appInfos = protocol.readString(appInfoLength);
		List<AppInfo> list = new ArrayList<AppInfo>();
		JSONObject obj;
		try {
			// Malformed JSON is logged and skipped: the list keeps any entries parsed before the
			// failure, and decoding goes on with tags.
			obj = new JSONObject(appInfos);
			JSONArray array = obj.getJSONArray("e");
			
			for (int i = 0; i < array.length(); i++) {
				AppInfo info = new AppInfo();
				info.setAppId(((JSONObject)array.get(i)).getString("a"));
				info.setAppVersion(((JSONObject)array.get(i)).getString("b"));
				info.setChangeFlag(((JSONObject)array.get(i)).getBoolean("c"));
				list.add(info);
			}
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}
		p.setAppInfos(list);

		// tags
		int tagsLength= protocol.readInt();
		String tags = protocol.readString(tagsLength);
		p.setTags(tags);

		// sysVersion
		int sysVersionLength = protocol.readInt();
		String sysVersion = protocol.readString(sysVersionLength);
		p.setSysVersion(sysVersion);

		// msg
		int msgLength = protocol.readInt();
		String msg = protocol.readString(msgLength);
		p.setMsg(msg);

		return p;
	}

}
