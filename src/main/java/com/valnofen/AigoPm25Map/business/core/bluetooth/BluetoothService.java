/*
 * A started service that sets itself as BluetoothModule's connect-state listener and turns each
 * state callback into a broadcast with action BROADCAST_CONNECT_STATE and an int extra under
 * ACTION. Binding is not supported, and START_STICKY lets the system restart it.
 */
package com.valnofen.AigoPm25Map.business.core.bluetooth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velnozo.ln.Ln;

/**
 * 连接状态广播
 */
public class BluetoothService extends Service {
    public static final String BROADCAST_CONNECT_STATE = "com.valnofen.AigoPm25.BROADCAST_CONNECT_STATE";
    public static final String ACTION = "ACTION";
    /**
     * Codes put into the ACTION extra, one per BluetoothConnectStateListener callback; receivers
     * compare the extra with these values.
     */
    public static final int ACTION_CONNECTED = 1;
    public static final int ACTION_CONNECTING = 2;
    public static final int ACTION_CONNECT_FAIL = 3;
    public static final int ACTION_CONNECT_BREAK = 4;
    public static final int ACTION_DISCONNECT = 5;
    public static final int ACTION_DISCONNECTING = 6;
    public static final int ACTION_NOT_FOUND = 7;
    private BluetoothModule.BluetoothConnectStateListener mConnectListener = new BluetoothModule.BluetoothConnectStateListener() {
        @Override
        public void onNotFound() {
            send(ACTION_NOT_FOUND);
        }

        @Override
        public void onConnected() {
            send(ACTION_CONNECTED);
        }

        @Override
        public void onConnecting() {
            send(ACTION_CONNECTING);
        }

        @Override
        public void onConnectFail() {
            send(ACTION_CONNECT_FAIL);
        }

        @Override
        public void onConnectedBreak() {
            send(ACTION_CONNECT_BREAK);
        }

        @Override
        public void onDisConnected() {
            send(ACTION_DISCONNECT);
        }

        @Override
        public void onDisConnecting() {
            send(ACTION_DISCONNECTING);
        }

        // The broadcast is sent through the service's own Context, with no other extras.
        private void send(int action) {
            Ln.d("Send>BroadCast>Action:" + action);
            Intent intent = new Intent();
            intent.setAction(BROADCAST_CONNECT_STATE);
            intent.putExtra(ACTION, action);
            sendBroadcast(intent);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Ln.d("OnStartCommand");
        // BluetoothModule holds a single connect-state listener, so this replaces any listener set
        // before.
        BluetoothModule.getInstance().setConnectStateListener(mConnectListener);
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
