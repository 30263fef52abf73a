/*
 * Encodes primitives as fixed-width big-endian bytes and strings as raw UTF-8 with no length
 * prefix, writing through writeStream and reading from readStream. Each fixed-width read first
 * checks the stream's available space and throws ProtocolException when too few bytes remain, so a
 * short buffer fails instead of yielding a partial value. Doubles travel as their 64-bit bit
 * pattern through the long path. Instances come only from the nested Factory, since the
 * constructor is private.
 */
package com.me.ipush.protocol;

import android.util.Log;

import com.me.ipush.protocol.exception.ProtocolException;
import com.me.ipush.protocol.stream.AbstStream;
import com.me.ipush.protocol.stream.AutoExtendingBufferReadStream;
import com.me.ipush.protocol.stream.AutoExtendingBufferWriteStream;

import java.io.UnsupportedEncodingException;

public class BinaryProtocol extends AbstProtocol {

	private final static String TAG = "BinaryProtocol";

	/**
	 * Scratch buffers reused by every write call, so encoding allocates nothing per value;
	 * concurrent calls on one instance would share them.
	 */
	private byte[] byteArray = new byte[1];

	private byte[] shortArray = new byte[2];

	private byte[] intArray = new byte[4];

	private byte[] longArray = new byte[8];

	/**
	 * Separate scratch buffers for reads, kept apart from the write ones.
	 */
	private byte[] byteRdArray = new byte[1];

	private byte[] shortRdArray = new byte[2];

	private byte[] intRdArray = new byte[4];

	private byte[] longRdArray = new byte[8];

	private BinaryProtocol(AbstStream read, AbstStream write) {
		super(read, write);
	}

	@Override
	public void writeBool(boolean bool) throws ProtocolException {
		// True is encoded as 0 and false as 1; readBool uses the same mapping and returns true
		// only for a 0 byte.
		writeByte((byte) (bool ? 0: 1));
	}

	@Override
	public void writeByte(byte b) throws ProtocolException {
	
		byteArray[0] = b;
		writeStream.write(byteArray, 0, 1);
	}

	@Override
	public void writeShort(short sh) throws ProtocolException {	
		
		// Most significant byte first: 0x1234 is written as 0x12 then 0x34.
		shortArray[0] = (byte) ((sh >> 8) & 0xFF);
		shortArray[1] = (byte) (sh & 0xFF);
        writeStream.write(shortArray, 0, 2);
	}

	@Override
	public void writeInt(int i) throws ProtocolException {
		intArray[0] = (byte) ((i >> 24) & 0xFF);
		intArray[1] = (byte) ((i >> 16) & 0xFF);
		intArray[2] = (byte) ((i >> 8) & 0xFF);
		intArray[3] = (byte) (i & 0xFF);
		writeStream.write(intArray, 0, 4);
	}

	@Override
	public void writeLong(long l) throws ProtocolException {
		longArray[0] = (byte) ((l >> 56) & 0xFF);
		longArray[1] = (byte) ((l >> 48) & 0xFF);
		longArray[2] = (byte) ((l >> 40) & 0xFF);
		longArray[3] = (byte) ((l >> 32) & 0xFF);
		longArray[4] = (byte) ((l >> 24) & 0xFF);
		longArray[5] = (byte) ((l >> 16) & 0xFF);
		longArray[6] = (byte) ((l >> 8) & 0xFF);
		longArray[7] = (byte) (l & 0xFF);
		writeStream.write(longArray, 0, 8);
	}

	@Override
	public void writeString(String str) throws ProtocolException {	
		// UTF-8, as the converters count the length prefixes and as readString decodes.
		byte[] strBytes;
		try {
			strBytes = str.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new ProtocolException("JVM does not support UTF-8. Seems like a joke");
		}
		writeStream.write(strBytes, 0, strBytes.length);
	}

	@Override
	public void writeDouble(double d) throws ProtocolException {
		// The raw bit pattern is written, so a value such as -0.0 keeps its sign through
		// readDouble.
		writeLong(Double.doubleToLongBits(d));
	}

	@Override
	public boolean readBool() throws ProtocolException {
		byte b = readByte();
		return (b == 0);
	}

	@Override
	public byte readByte() throws ProtocolException {

		if (readStream.getAvailableSpace() < 1) {
			Log.e(TAG, "Not enough byte to read.readByte()");
			throw new ProtocolException("Not enough bytes to read");
		}
		readStream.read(byteRdArray, 0, 1);
		return byteRdArray[0];
	}

	@Override
	public short readShort() throws ProtocolException {
		if (readStream.getAvailableSpace() < 2) {
			Log.e(TAG, "Not enough byte to read.readShort()");
			throw new ProtocolException("Not enough bytes to read");
		}
		readStream.read(shortRdArray, 0, 2);
		short s = 0;
		// Masking with 0xFF stops sign extension: bytes 0xFF,0xFE give 0xFFFE, which the short
		// cast turns into -2.
		s = (short) ((shortRdArray[0] & 0xFF) << 8
				| (shortRdArray[1] & 0xFF));
		return s;
	}

	@Override
	public int readInt() throws ProtocolException {

		if (readStream.getAvailableSpace() < 4) {
			Log.e(TAG, "Not enough byte to read.readInt()");
			throw new ProtocolException("Not enough bytes to read");
		}
		readStream.read(intRdArray, 0, 4);
		int value = 0;
		// Without the 0xFF masks, a byte such as 0x80 would widen to 0xFFFFFF80 and overwrite the
		// higher bytes during the OR.
		value = (intRdArray[0] & 0xFF) << 24 | (intRdArray[1] & 0xFF) << 16
				| (intRdArray[2] & 0xFF) << 8 | (intRdArray[3] & 0xFF);

		return value;
	}

	@Override
	public long readLong() throws ProtocolException {
		if (readStream.getAvailableSpace() < 8) {
			Log.e(TAG, "Not enough byte to read.readLong()");
			throw new ProtocolException("Not enough bytes to read");
		}

		readStream.read(longRdArray, 0, 8);

		long value = 0;
		// Each byte is widened to long before shifting; an int shifted by 56 would move only 24
		// places, since int shift distances are taken mod 32.
		value = (long) (longRdArray[0] & 0xFF) << 56
				| (long) (longRdArray[1] & 0xFF) << 48
				| (long) (longRdArray[2] & 0xFF) << 40
				| (long) (longRdArray[3] & 0xFF) << 32
				| (long) (longRdArray[4] & 0xFF) << 24
				| (long) (longRdArray[5] & 0xFF) << 16
				| (long) (longRdArray[6] & 0xFF) << 8
				| (long) (longRdArray[7] & 0xFF);

		return value;
	}

	@Override
	public double readDouble() throws ProtocolException {
		return Double.longBitsToDouble(readLong());
	}

	@Override
	public String readString(int len) throws ProtocolException {
		String s = null;
		// A zero length yields null rather than an empty string, so an empty field written by a
		// converter comes back as null.
		if (len == 0) {
			s = null;
		} else if (len > 0) {
			// s 数据不够len长度
			if (readStream.getAvailableSpace() < len) {
				Log.e(TAG, "Not enough byte to read.readString().len=" + len);
				throw new ProtocolException("Not enough bytes to read");
			}
			try {
				// Decodes in place from the stream's backing array at its current position, then
				// consumeBuffer(len) is called so the next read starts after the string.
				s = new String(readStream.getBuffer(), readStream.getPosition(),
						len, "UTF-8");
				readStream.consumeBuffer(len);
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, e.getMessage());
				throw new ProtocolException(
						"JVM does not support UTF-8. Seems like a joke");
			}
		} else {
			// A negative length can only come from a damaged length prefix, so it is rejected.
			throw new ProtocolException(
					"Packaet corrupted! readString length is negative");
		}

		return s;
	}

	public static class Factory implements ProtocolFactory {
		public AbstProtocol getProtocol() {
			// Builds fresh auto-extending read and write streams, so each protocol from this
			// method has its own buffers; this overload is beyond the ProtocolFactory interface.
			AutoExtendingBufferReadStream readStream = new AutoExtendingBufferReadStream(1, 1.0);
			AutoExtendingBufferWriteStream writeStream = new AutoExtendingBufferWriteStream(1, 1.0);
			return new BinaryProtocol(readStream, writeStream);
		}

		@Override
		public AbstProtocol getProtocol(AbstStream readStream, AbstStream writeStream) {
			// Wraps caller-supplied streams; the converters' decoders cast the read stream to
			// AutoExtendingBufferReadStream, so decoding needs one of that type.
			return new BinaryProtocol(readStream, writeStream);
		}
	}
}
