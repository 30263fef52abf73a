package com.me.ipush.client.event;

/**
 * Receives the events of a DataClient (connected, data read, broken pipe).
 */
public interface IEventListener {
	/**
	 * The ProcessThread handler tells events apart by instanceof.
	 */
	void handleEvent(IEvent event);
}
