/*
 * Serializes notification packets, tagged with message type 0, and parses them back into
 * NotifyMsgPacket. The layout is type byte, packet length, msgId, notify type byte,
 * length-prefixed appId and length-prefixed message, with strings in UTF-8. The decoder reads
 * fields in exactly the order the encoder writes them. A null appId or message is encoded as an
 * empty string and decodes to null.
 */
package com.me.ipush.protocol.converter;

import android.util.Log;

import com.me.ipush.protocol.AbstProtocol;
import com.me.ipush.protocol.exception.ProtocolException;
import com.me.ipush.protocol.model.MsgPacket;
import com.me.ipush.protocol.model.NotifyMsgPacket;
import com.me.ipush.protocol.stream.AutoExtendingBufferReadStream;

import java.io.UnsupportedEncodingException;

public class NotifyMsgConverter extends AbstMsgConverter {
	
	private final static String TAG = "NotifyMsgConverter";

	public NotifyMsgConverter(AbstProtocol protocol) {
		super(protocol);
	}
	
	@Override
	public MsgPacket byteArray2MsgPacket(byte[] buf) throws ProtocolException {
		// Needs an AutoExtendingBufferReadStream behind the protocol for the cast and fillinData;
		// the whole input is loaded before parsing starts.
		AutoExtendingBufferReadStream readStream = (AutoExtendingBufferReadStream)protocol.getReadStream();
		readStream.fillinData(buf, 0, buf.length);

		NotifyMsgPacket p = new NotifyMsgPacket();
		
		byte msgType = protocol.readByte();
		p.setMsgType(msgType);
		
		// packet length, not needed
		protocol.readInt();
		
		long msgId = protocol.readLong();
		p.setMsgId(msgId);
		
		byte notifyType = protocol.readByte();
		p.setNotifyType(notifyType);
		
		int appIdLength = protocol.readInt();
		// Each length prefix must not exceed the bytes left, or readString throws
		// ProtocolException.
		String appId = protocol.readString(appIdLength);
		p.setAppId(appId);
		
		int msgLength = protocol.readInt();
		String msg = protocol.readString(msgLength);
		p.setMsg(msg);

		return p;
	}

	@Override
	public byte[] msgPacket2ByteArray(MsgPacket packet) throws ProtocolException {
		
		NotifyMsgPacket p = (NotifyMsgPacket) packet;
	
		try {
			// message type: notify
			protocol.writeByte((byte) 0);
			
			String appId = p.getAppId() == null ? "" : p.getAppId();
			int appIdLength = appId.getBytes("UTF-8").length;
			
			String msg = p.getMsg() == null ? "" : p.getMsg();
			int msgLength = msg.getBytes("UTF-8").length;
			
			//packetLength
			int packetLength = 8 + 1 + 4 + appIdLength + 4 + msgLength;
			protocol.writeInt(packetLength);
			
			protocol.writeLong(p.getMsgId());	
			protocol.writeByte(p.getNotifyType());
			protocol.writeInt(appIdLength);
			protocol.writeString(appId);
			protocol.writeInt(msgLength);
			protocol.writeString(msg);
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.getMessage());
			throw new ProtocolException("JVM does not support UTF-8. Seems like a joke.");
		}
		
		return protocol.getWriteStream().getBuffer();

	}

}
