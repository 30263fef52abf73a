/*
 * Keeps one non-blocking TCP connection to a host, trying the configured ports in order and
 * reporting the outcome to the listener as a ConnectEvent or BrokenPipeEvent. Outgoing MsgPackets
 * are encoded and written directly to the channel. read() runs a selector loop on the caller's
 * thread and rebuilds frames that have a 5-byte header, whose last four bytes give the body
 * length, firing one DataReadEvent per packet. The channel, the selector and the needRead flag are
 * shared by all methods, so connect must succeed before read or writePacket is used.
 */
package com.me.ipush.client;

import android.util.Log;

import com.me.ipush.client.event.BrokenPipeEvent;
import com.me.ipush.client.event.ConnectEvent;
import com.me.ipush.client.event.DataReadEvent;
import com.me.ipush.client.event.IEvent;
import com.me.ipush.client.event.IEventListener;
import com.me.ipush.protocol.BinaryProtocol;
import com.me.ipush.protocol.model.MsgPacket;
import com.me.ipush.protocol.stream.AutoExtendingBufferReadStream;
import com.me.ipush.protocol.util.MsgConvertHelper;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Arrays;
import java.util.Iterator;

public class DataClient {
	private final static String TAG = "DataClient";

	private SocketChannel sockChannel;
	/**
	 * Cleared by stopReading; read and writePacket check it and close the connection instead of
	 * doing I/O.
	 */
	private boolean needRead = true;
	private Selector selector;
	private IEventListener listener;

	private String host;
	/**
	 * Candidate ports, tried from first to last until one connects.
	 */
	private int[] port;

	public DataClient(IEventListener listener, String host, int[] port) {
		this.listener = listener;
		this.host = host;
		this.port = port;
	}

	/**
	 * Any failure is rethrown so connect can close partial state and move on to the next port.
	 */
	private void init(int port) throws Exception {
		try {
			sockChannel = SocketChannel.open();
			// Connects in blocking mode with a 10 second timeout, then switches to non-blocking
			// because a selector only accepts non-blocking channels.
			sockChannel.socket().connect(new InetSocketAddress(host, port), 10000);
			sockChannel.configureBlocking(false);
			selector = Selector.open();
			sockChannel.register(selector, SelectionKey.OP_READ);
			listener.handleEvent(new ConnectEvent(this));
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Stops at the first port that connects; if every port fails, or the array is empty, the
	 * listener gets a BrokenPipeEvent so it can reconnect.
	 */
	public void connect() {
		for (int i = 0; i < port.length; i++) {
			try {
				init(port[i]);
				Log.d(TAG, "Connection success.port=" + port[i]);
				return;
			} catch (Exception e) {
				Log.w(TAG, "Connection failed.port=" + port[i] + "." + e.getMessage());
				destroy();
			} catch (Error e1) {
				Log.w(TAG, "Connection failed(FATAL EXCEPTION).port=" + port[i] + "." + e1.getMessage());
				destroy();
			}
		}
		listener.handleEvent(new BrokenPipeEvent(this));
	}

	/**
	 * A write failure closes the connection and fires BrokenPipeEvent; when reading has been
	 * stopped the connection is closed and nothing is sent.
	 */
	public void writePacket(MsgPacket p) {
		if (needRead) {
			try {
				byte[] outData = MsgConvertHelper.getInstance().encode(p);
				ByteBuffer outBuf = ByteBuffer.wrap(outData);
				sockChannel.write(outBuf);
			} catch (Exception e) {
				Log.w(TAG, "Exception(write)." + e.getMessage());
				Log.d(TAG, "Notify listener to reconnect.");
				destroy();
				listener.handleEvent(new BrokenPipeEvent(this));
			}
		} else {
			destroy();
		}
	}

	/**
	 * Blocks until the selector wakes, and exits quietly when select returns 0; a read error or
	 * end of stream closes everything and fires BrokenPipeEvent.
	 */
	public void read() {
		try {
			while (selector.select() > 0) {
				if (!needRead) {
					destroy();
					break;
				}

				Iterator<SelectionKey> sks = selector.selectedKeys().iterator();
				while (sks.hasNext()) {
					SelectionKey sk = sks.next();
					if (sk.isReadable()) {
						// Reads at most 1024 bytes per wake-up; assembleDataPacket reads more
						// whenever a frame is longer than that.
						ByteBuffer inBuffer = ByteBuffer.allocate(1024);
						SocketChannel channel = (SocketChannel) sk.channel();
						channel.configureBlocking(false);
						int readCount = channel.read(inBuffer);
						inBuffer.flip();
						if (readCount > 0) {
							byte[] readedBytes = new byte[readCount];
							inBuffer.get(readedBytes);
							assembleDataPacket(readedBytes, channel);
						} else if (readCount == -1) {
							throw new Exception("readCount : -1");
						}
						sk.interestOps(SelectionKey.OP_READ);
					}
					// The selector never clears its selected set itself, so without this removal
					// the same key would be handled again.
					selector.selectedKeys().remove(sk);
				}
			}
		} catch (Exception e) {
			Log.w(TAG, "Exception(read)." + e.getMessage());
			Log.i(TAG, "Notify listener to reconnect.");
			destroy();
			listener.handleEvent(new BrokenPipeEvent(this));
		}
	}

	/**
	 * Works out the total frame size as body length plus 5; for example, a length field of 20
	 * gives 25, so 10 bytes on hand lead to 15 more being read, and 30 bytes leave 5 for a
	 * recursive call.
	 */
	private void assembleDataPacket(byte[] buf, SocketChannel channel) throws Exception {
		// The channel is non-blocking, so a read can return 0; the loop repeats until all 5 header
		// bytes are present.
		while (buf.length < 5) {	// 包头不全, 读满包头
			ByteBuffer more = ByteBuffer.allocate(5 - buf.length);
			int readThisTime = channel.read(more);
			if (readThisTime == -1) {
				throw new Exception("readCount : -1");
			}
			byte[] header = Arrays.copyOf(buf, buf.length + readThisTime);
			System.arraycopy(more.array(), 0, header, buf.length, readThisTime);
			buf = header;
		}
		byte[] packetLength = new byte[4];
		System.arraycopy(buf, 1, packetLength, 0, 4);

		BinaryProtocol protocol = (BinaryProtocol) new BinaryProtocol.Factory().getProtocol();
		AutoExtendingBufferReadStream ts = (AutoExtendingBufferReadStream) protocol.getReadStream();
		ts.fillinData(packetLength, 0, 4);
		int packetLen = protocol.readInt() + 5;
		// A negative length field yields fewer than 5 and is rejected.
		if (packetLen < 5) {
			throw new Exception("Invalid packet length : " + packetLen);
		}
		// Fires an event for the first frame, then passes the bytes past packetLen back through
		// the same logic.
		if (packetLen < buf.length) {	// 多个包
			MsgPacket pk = MsgConvertHelper.getInstance().decode(buf);
			fireEvent(new DataReadEvent(pk, this));
			byte[] remainData = new byte[buf.length - packetLen];
			System.arraycopy(buf, packetLen, remainData, 0, buf.length - packetLen);
			assembleDataPacket(remainData, channel);

		} else if (packetLen == buf.length) { //一个包
			MsgPacket pk = MsgConvertHelper.getInstance().decode(buf);
			fireEvent(new DataReadEvent(pk, this));
		} else if (packetLen > buf.length) {  //包不全

			// Keeps reading in chunks of up to 1024 bytes until exactly the missing byte count has
			// arrived, so no bytes of the next frame are consumed.
			ByteArrayOutputStream completePacket = new ByteArrayOutputStream(buf.length);
			completePacket.write(buf, 0, buf.length);

			int remaining = packetLen - buf.length;
			ByteBuffer chunk = ByteBuffer.allocate(Math.min(remaining, 1024));
			while (remaining > 0) {
				chunk.clear();
				chunk.limit(Math.min(remaining, chunk.capacity()));
				int readThisTime = channel.read(chunk);
				if (readThisTime == -1) {
					throw new Exception("readCount : -1");
				}
				if (readThisTime > 0) {
					completePacket.write(chunk.array(), 0, readThisTime);
					remaining -= readThisTime;
				}
			}
			MsgPacket pk = MsgConvertHelper.getInstance().decode(completePacket.toByteArray());
			fireEvent(new DataReadEvent(pk, this));
		}

	}

	/**
	 * Each close runs in its own try block so one failure does not stop the others from being
	 * closed.
	 */
	public void destroy() {
		if (sockChannel != null) {
			try {
				Socket s = sockChannel.socket();
				if (s != null) {
					s.close();
				}
			} catch (Exception e) {
				Log.w(TAG, "Exception(destroy)." + e.getMessage());
			}

			try {
				sockChannel.close();
			} catch (Exception e) {
				Log.w(TAG, "Exception(destroy)." + e.getMessage());
			}
		}

		if (selector != null && selector.isOpen()) {
			try {
				selector.close();
			} catch (Exception e) {
				Log.w(TAG, "Exception(destroy)." + e.getMessage());
			}
		}
	}

	/**
	 * Takes effect only at the next selector wake-up or the next writePacket call.
	 */
	public void stopReading() {
		this.needRead = false;
	}

	public void startReading() {
		this.needRead = true;
	}

	/**
	 * Sends the heartbeat on a new thread so the caller is not blocked; write failures go through
	 * writePacket's BrokenPipeEvent path.
	 */
	public void tick() {
		new Thread(new TickWorker()).start();
	}

	private void fireEvent(IEvent event) {
		listener.handleEvent(event);
	}

	private class TickWorker implements Runnable {
		@Override
		public void run() {
			MsgPacket heartBeat = new MsgPacket();
			heartBeat.setMsgType((byte) 3);
			heartBeat.setMsg("0");
			writePacket(heartBeat);
		}
	}
}
