package com.me.ipush.client.event;

import com.me.ipush.client.DataClient;

/**
 * 连接成功: fired once the socket is connected, before reading starts.
 */
public class ConnectEvent implements IEvent {
	private DataClient source;

	public ConnectEvent(DataClient source) {
		this.source = source;
	}

	/**
	 * ProcessThread reports the device and tags on this client.
	 */
	public DataClient getSource() {
		return source;
	}
}
