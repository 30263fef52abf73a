/*
 * Base for converters that turn one packet type into bytes and back, using the shared protocol for
 * every primitive encode and decode.
 */
package com.me.ipush.protocol.converter;

import com.me.ipush.protocol.AbstProtocol;
import com.me.ipush.protocol.exception.ProtocolException;
import com.me.ipush.protocol.model.MsgPacket;

public abstract class AbstMsgConverter {

	protected AbstProtocol protocol;

	protected AbstMsgConverter() {}

	protected AbstMsgConverter(AbstProtocol protocol) {
		this.protocol = protocol;
	}
	
	public abstract byte[] msgPacket2ByteArray(MsgPacket packet) throws ProtocolException;

	public abstract MsgPacket byteArray2MsgPacket(byte[] buffer) throws ProtocolException;

}
