/*
 * Declares the primitive encode and decode operations that the message converters build packets
 * from. Each instance is bound to one stream for reading and one for writing. Write methods push
 * values into writeStream and read methods pull them from readStream, so one instance can both
 * encode and decode. Strings carry no length of their own, so readString needs the byte count,
 * which callers write and read as a separate field.
 */
package com.me.ipush.protocol;

import com.me.ipush.protocol.exception.ProtocolException;
import com.me.ipush.protocol.stream.AbstStream;

public abstract class AbstProtocol {
	protected AbstStream readStream;
	protected AbstStream writeStream;

	/**
	 * Being private, this constructor cannot be called by subclasses, so each must supply both
	 * streams through the other constructor.
	 */
	private AbstProtocol() {
	}

	protected AbstProtocol(AbstStream read, AbstStream write) {
		this.readStream = read;
		this.writeStream = write;
	}

	public AbstStream getReadStream() {
		return readStream;
	}

	public AbstStream getWriteStream() {
		return writeStream;
	}

	public abstract void writeBool(boolean bool) throws ProtocolException;

	public abstract void writeByte(byte b) throws ProtocolException;

	public abstract void writeShort(short sh) throws ProtocolException;

	public abstract void writeInt(int i) throws ProtocolException;

	public abstract void writeLong(long l) throws ProtocolException;

	public abstract void writeString(String str) throws ProtocolException;

	public abstract void writeDouble(double d) throws ProtocolException;

	public abstract boolean readBool() throws ProtocolException;

	public abstract byte readByte() throws ProtocolException;
	
	public abstract short readShort() throws ProtocolException;

	public abstract int readInt() throws ProtocolException;

	public abstract long readLong() throws ProtocolException;

	public abstract String readString(int len) throws ProtocolException;

	public abstract double readDouble() throws ProtocolException;
}
