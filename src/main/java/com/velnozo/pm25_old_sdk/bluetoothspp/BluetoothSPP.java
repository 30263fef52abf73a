/*
 * Connects as a client over RFCOMM to a device's serial-port service, and keeps the current socket
 * in mSocket along with a state number that listeners follow. connect closes any earlier socket; a
 * new thread then opens the connection and stays on as the reader until the stream ends or fails.
 * mSocket is only swapped under the object's lock. connectionLost acts only when it is handed the
 * current socket, so a reader whose socket was replaced, or closed by closeSocket, ends without a
 * report. setState stores the new state at once but reports it later, like every listener call,
 * through the main-looper handler.
 */
package com.velnozo.pm25_old_sdk.bluetoothspp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import com.velnozo.ln.Ln;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * 经典蓝牙串口（SPP）客户端：连接设备的 RFCOMM 串口，读线程把收到的原始字节交给监听者。
 * 收到的数据不按回车分帧，PM2.5 数值里的 0x0A、0x0D 也原样送出。回调都在主线程。
 */
public class BluetoothSPP {
    /**
     * This is the standard Serial Port Profile UUID, used to find the device's RFCOMM channel.
     */
    public static final UUID UUID_SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * STATE_NO_SERVICE holds before setupService and after stopService; getServiceState also
     * returns it whenever the service is not set up, whatever mState says.
     */
    public static final int STATE_NO_SERVICE = -1;
    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    private final BluetoothAdapter mAdapter;
    private final Handler mHandler;
    /**
     * Set by setupService and cleared by stopService; it gates startService and picks the state
     * that connectionLost falls back to.
     */
    private boolean mServiceSetUp;
    private int mState = STATE_NO_SERVICE;
    /**
     * The connected socket, or null while idle or connecting; every read and write of this field
     * is made under the object's lock.
     */
    private BluetoothSocket mSocket;

    private OnDataReceivedListener mDataReceivedListener;
    private BluetoothConnectionListener mConnectionListener;
    private BluetoothStateListener mStateListener;
    private AutoConnectionListener mAutoConnectionListener;

    public BluetoothSPP(Context context) {
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        // The handler is bound to the context's main looper, so listener callbacks run on the main
        // thread whichever thread reports them.
        mHandler = new Handler(context.getMainLooper());
    }

    public void setupService() {
        mServiceSetUp = true;
        setState(STATE_NONE);
    }

    public boolean isServiceAvailable() {
        return mServiceSetUp;
    }

    /**
     * 服务就绪，等待 connect；设备总是由本机去连，不开监听端口
     */
    public void startService() {
        // Before setupService this call does nothing, and the state stays STATE_NO_SERVICE.
        if (mServiceSetUp) {
            setState(STATE_LISTEN);
        }
    }

    public void stopService() {
        // closeSocket nulls mSocket before closing the socket, so the reader's later
        // connectionLost finds a different socket and returns; stopping therefore reports no
        // onDeviceDisconnected.
        closeSocket();
        mServiceSetUp = false;
        setState(STATE_NO_SERVICE);
    }

    public int getServiceState() {
        return mServiceSetUp ? mState : STATE_NO_SERVICE;
    }

    public void connect(final String address) {
        // An existing connection is dropped in the same silent way as in stopService, and
        // STATE_CONNECTING is recorded before the worker thread starts.
        closeSocket();
        setState(STATE_CONNECTING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothDevice device = mAdapter.getRemoteDevice(address);
                BluetoothSocket socket;
                try {
                    socket = device.createRfcommSocketToServiceRecord(UUID_SPP);
                    mAdapter.cancelDiscovery();
                    socket.connect();
                } catch (IOException e) {
                    Ln.w(e);
                    // A failed attempt returns to STATE_LISTEN and reports
                    // onDeviceConnectionFailed rather than onDeviceDisconnected.
                    setState(STATE_LISTEN);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (mConnectionListener != null) mConnectionListener.onDeviceConnectionFailed();
                        }
                    });
                    return;
                }
                // Publishing the socket under the lock lets send, disconnect and closeSocket see
                // it.
                synchronized (BluetoothSPP.this) {
                    mSocket = socket;
                }
                setState(STATE_CONNECTED);
                final String name = device.getName();
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mConnectionListener != null) mConnectionListener.onDeviceConnected(name, address);
                    }
                });
                // From here this thread is the reader, and it lives as long as the connection.
                read(socket);
            }
        }, "BluetoothSPP").start();
    }

    /**
     * 读线程：每次读到的字节原样交出，连接断开时报告 onDeviceDisconnected
     */
    private void read(BluetoothSocket socket) {
        // The buffer is reused for each read, so at most 1024 bytes reach the listener per
        // callback.
        byte[] buffer = new byte[1024];
        try {
            InputStream in = socket.getInputStream();
            int n;
            // The loop ends on -1 at end of stream, and closing the socket makes read throw
            // instead; both paths go on to connectionLost.
            while ((n = in.read(buffer)) > 0) {
                // The copy is needed because the next read overwrites buffer before the posted
                // callback runs; a 7-byte read yields a 7-byte array.
                final byte[] data = Arrays.copyOf(buffer, n);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDataReceivedListener != null) mDataReceivedListener.onDataReceived(data);
                    }
                });
            }
        } catch (IOException e) {
            Ln.d("BluetoothSPP read end:" + e.getMessage());
        }
        connectionLost(socket);
    }

    /**
     * 连接结束（读到头或被断开）：关闭 socket，回到等待状态，报告一次 onDeviceDisconnected
     */
    private void connectionLost(BluetoothSocket socket) {
        synchronized (this) {
            // A socket that is no longer current was replaced or already handled, so only the
            // first caller for a given socket closes it and reports.
            if (mSocket != socket) {
                return;
            }
            mSocket = null;
        }
        try {
            socket.close();
        } catch (IOException e) {
            Ln.w(e);
        }
        // The state goes back to STATE_LISTEN while the service is set up, and to STATE_NO_SERVICE
        // otherwise.
        setState(mServiceSetUp ? STATE_LISTEN : STATE_NO_SERVICE);
        post(new Runnable() {
            @Override
            public void run() {
                if (mConnectionListener != null) mConnectionListener.onDeviceDisconnected();
            }
        });
    }

    /**
     * 断开当前连接，报告 onDeviceDisconnected
     */
    public void disconnect() {
        BluetoothSocket socket;
        synchronized (this) {
            socket = mSocket;
        }
        if (socket != null) {
            // connectionLost clears mSocket first, so the reader thread's own later call sees a
            // mismatch and returns, and the disconnect is reported exactly once.
            connectionLost(socket);
        }
    }

    private void closeSocket() {
        BluetoothSocket socket;
        synchronized (this) {
            socket = mSocket;
            mSocket = null;
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Ln.w(e);
            }
        }
    }

    public void send(String data, boolean crlf) {
        BluetoothSocket socket;
        synchronized (this) {
            socket = mSocket;
        }
        if (socket == null || mState != STATE_CONNECTED) {
            Ln.d("BluetoothSPP send:not connected");
            return;
        }
        try {
            // With crlf set, "AT" is sent as the four bytes A, T, CR and LF; a write failure is
            // only logged and leaves the state unchanged.
            socket.getOutputStream().write((crlf ? data + "\r\n" : data).getBytes("UTF-8"));
            socket.getOutputStream().flush();
        } catch (IOException e) {
            Ln.w(e);
        }
    }

    private void setState(final int state) {
        // The field changes at once, but the listener later receives the captured value, so each
        // change is reported in order even after a newer one has replaced mState.
        mState = state;
        post(new Runnable() {
            @Override
            public void run() {
                if (mStateListener != null) mStateListener.onServiceStateChanged(state);
            }
        });
    }

    private void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    public void setOnDataReceivedListener(OnDataReceivedListener listener) {
        mDataReceivedListener = listener;
    }

    public void setBluetoothConnectionListener(BluetoothConnectionListener listener) {
        mConnectionListener = listener;
    }

    public void setBluetoothStateListener(BluetoothStateListener listener) {
        mStateListener = listener;
    }

    public void setAutoConnectionListener(AutoConnectionListener listener) {
        mAutoConnectionListener = listener;
    }

    public interface OnDataReceivedListener {
        void onDataReceived(byte[] data);
    }

    public interface BluetoothConnectionListener {
        void onDeviceConnected(String name, String address);

        void onDeviceDisconnected();

        void onDeviceConnectionFailed();
    }

    public interface BluetoothStateListener {
        void onServiceStateChanged(int state);
    }

    public interface AutoConnectionListener {
        void onAutoConnectionStarted();

        void onNewConnection(String name, String address);
    }
}
