/*
 * Creates a protocol bound to the given read and write streams.
 */
package com.me.ipush.protocol;

import com.me.ipush.protocol.stream.AbstStream;

public interface ProtocolFactory {
	public AbstProtocol getProtocol(AbstStream readStream, AbstStream writeStream);
}
