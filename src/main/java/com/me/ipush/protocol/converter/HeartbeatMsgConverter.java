/*
 * Serializes heartbeat packets, tagged with message type 3, as the type byte, a packet length and
 * a length-prefixed UTF-8 message. It parses that layout back into a plain MsgPacket. A null
 * message is sent as empty and, because readString returns null for zero length, comes back as
 * null.
 */
package com.me.ipush.protocol.converter;

import android.util.Log;

import com.me.ipush.protocol.AbstProtocol;
import com.me.ipush.protocol.exception.ProtocolException;
import com.me.ipush.protocol.model.MsgPacket;
import com.me.ipush.protocol.stream.AutoExtendingBufferReadStream;

import java.io.UnsupportedEncodingException;

public class HeartbeatMsgConverter extends AbstMsgConverter {

	private final static String TAG = "HeartbeatMsgConverter";

	public HeartbeatMsgConverter(AbstProtocol protocol) {
		super(protocol);
	}

	@Override
	public byte[] msgPacket2ByteArray(MsgPacket packet) throws ProtocolException {
		
		// message type: heartbeat
		protocol.writeByte((byte) 3);
		
		try {
			String s = packet.getMsg() == null ? "" : packet.getMsg();
			int msgLength = s.getBytes("UTF-8").length;
			
			//packetLength
			int packetLength = 4 + msgLength;
			protocol.writeInt(packetLength);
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
		// The read stream must be an AutoExtendingBufferReadStream for this cast and for
		// fillinData; the whole input is loaded before parsing.
		AutoExtendingBufferReadStream readStream = (AutoExtendingBufferReadStream)protocol.getReadStream();
		readStream.fillinData(buf, 0, buf.length);

		MsgPacket p = new MsgPacket();

		byte msgType = protocol.readByte();

		p.setMsgType(msgType);
		
		// packet length, not needed
		protocol.readInt();

		int msgLength = protocol.readInt();
		String msg = protocol.readString(msgLength);

		p.setMsg(msg);

		return p;
	}

}
