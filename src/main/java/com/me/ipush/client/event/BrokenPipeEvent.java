package com.me.ipush.client.event;

import com.me.ipush.client.DataClient;

/**
 * 连接断开: every port failed, or a write or read failed.
 */
public class BrokenPipeEvent implements IEvent {
	private DataClient source;

	public BrokenPipeEvent(DataClient source) {
		this.source = source;
	}

	/**
	 * ProcessThread clears its connected flag only when this is its current client.
	 */
	public DataClient getSource() {
		return source;
	}
}
