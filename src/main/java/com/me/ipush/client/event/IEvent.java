package com.me.ipush.client.event;

/**
 * 连接事件: what a DataClient tells its listener.
 */
public interface IEvent {
}
