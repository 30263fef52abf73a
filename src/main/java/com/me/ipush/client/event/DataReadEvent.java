/*
 * Carries one packet read by a DataClient to its listener, together with that client, so the
 * listener can tell which connection delivered it.
 */
package com.me.ipush.client.event;

import com.me.ipush.client.DataClient;
import com.me.ipush.protocol.model.MsgPacket;

/**
 * 收到数据: one whole packet read from the server.
 */
public class DataReadEvent implements IEvent {
	private MsgPacket packet;
	private DataClient source;

	public DataReadEvent(MsgPacket packet, DataClient source) {
		this.packet = packet;
		this.source = source;
	}

	public MsgPacket getPacket() {
		return packet;
	}

	public DataClient getSource() {
		return source;
	}
}
