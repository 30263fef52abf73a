/*
 * Serializes feedback packets, tagged with message type 2, and parses them back. Encoding writes
 * the type byte, a packet length, then msgId, the length-prefixed appId, the status byte and the
 * length-prefixed message. Decoding reads the same fields in the same order, so the two methods
 * must change together. A null appId or message is sent as an empty string.
 */
package com.me.ipush.protocol.converter;

import android.util.Log;

import com.me.ipush.protocol.AbstProtocol;
import com.me.ipush.protocol.exception.ProtocolException;
import com.me.ipush.protocol.model.FeedbackMsgPacket;
import com.me.ipush.protocol.model.MsgPacket;
import com.me.ipush.protocol.stream.AutoExtendingBufferReadStream;

import java.io.UnsupportedEncodingException;

public class FeedbackMsgConverter extends AbstMsgConverter {

	private static final String TAG = "FeedbackMsgConverter";

	public FeedbackMsgConverter(AbstProtocol protocol) {
		super(protocol);
	}

	@Override
	public byte[] msgPacket2ByteArray(MsgPacket packet) throws ProtocolException {
		
		FeedbackMsgPacket p = (FeedbackMsgPacket) packet;
	
		// message type: feedback
		protocol.writeByte((byte) 2);

		try {
			String appId = p.getAppId() == null ? "" : p.getAppId();
			int appIdLength = appId.getBytes("UTF-8").length;
			String s = p.getMsg() == null ? "" : p.getMsg();
			int msgLength = s.getBytes("UTF-8").length;
			
			//packetLength
			int packetLength =  8 + 4 + 1 + appIdLength + 4 + msgLength;
			protocol.writeInt(packetLength);
			
			protocol.writeLong(p.getMsgId());	
			protocol.writeInt(appIdLength);
			protocol.writeString(appId);	
			protocol.writeByte(p.getMsgStatus());
			protocol.writeInt(msgLength);
			protocol.writeString(s);
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.getMessage());
			throw new ProtocolException("JVM does not support UTF-8.Seems like a joke");
		}
		
		return protocol.getWriteStream().getBuffer();
	}

	@Override
	public MsgPacket byteArray2MsgPacket(byte[] buf) throws ProtocolException {
		// The cast throws unless the read stream is an AutoExtendingBufferReadStream; the whole
		// input is loaded into it before any field is read.
		AutoExtendingBufferReadStream readStream = (AutoExtendingBufferReadStream) protocol.getReadStream();
		readStream.fillinData( buf, 0, buf.length);

		FeedbackMsgPacket p = new FeedbackMsgPacket();

		byte msgType = protocol.readByte();
		p.setMsgType(msgType);
		
		// packet length, not needed
		protocol.readInt();
		
		long msgId = protocol.readLong();
		p.setMsgId(msgId);
		
		int appIdLength = protocol.readInt();
		// A zero-length appId or message decodes to null, not an empty string.
		String appId = protocol.readString(appIdLength);
		p.setAppId(appId);
		
		byte msgStatus = protocol.readByte();
		p.setMsgStatus(msgStatus);
		
		int msgLength = protocol.readInt();
		String msg = protocol.readString(msgLength);
		p.setMsg(msg);

		return p;
	}

}
