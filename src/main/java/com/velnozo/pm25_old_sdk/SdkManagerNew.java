/*
 * Wraps the platform Bluetooth adapter and a BluetoothSPP serial client behind SdkManagerInterface
 * for a PM2.5 sensor, reporting outcomes through one BluetoothListener. Scanning runs classic
 * discovery for a fixed period: a broadcast receiver collects devices, and a main-looper timeout
 * reports the list. Connecting takes one of two paths. If the device is not bonded, a bond-state
 * receiver is registered, and it calls connectDevice again once bonding succeeds. If it is bonded,
 * a fresh BluetoothSPP client is built that calls back into this object. Readings are requested by
 * sending a command string and decoded by the length of the reply. setBluetoothListener must be
 * called before the other methods, since the callbacks use the listener without null checks.
 */
package com.velnozo.pm25_old_sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import com.velnozo.ln.Ln;
import com.velnozo.pm25_old_sdk.bluetooth.BluetoothCtrl;
import com.velnozo.pm25_old_sdk.bluetoothspp.BluetoothSPP;
import com.velnozo.pm25_old_sdk.util.BtUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 新设备的sdk没有蓝牙名称过滤
 *
 */

public class SdkManagerNew implements
        SdkManagerInterface, BluetoothSPP.OnDataReceivedListener,
        BluetoothSPP.BluetoothConnectionListener,
        BluetoothSPP.BluetoothStateListener,
        BluetoothSPP.AutoConnectionListener {
    /**
     * Command string sent by getPm25; the device's reply comes back through onDataReceived.
     */
    private static final String COMMAND_GET_PM25 = "02";
    /**
     * Single shared instance, created lazily by getInstance; it keeps the Context passed on that
     * first call.
     */
    private static SdkManagerNew mSdkManager;
    /**
     * True from startSearch until stopSearch or the search timeout. It blocks overlapping searches
     * and also decides whether the timeout still reports the list.
     */
    private boolean mIsSearching = false;
    private BluetoothAdapter mBtAdapter;
    /**
     * Devices collected during the current search, cleared at each new search and handed to
     * onDiscovered. Entries are not de-duplicated, so a device found twice appears twice.
     */
    private List<BtInfo> mBtInfoList;
    private BluetoothListener mBluetoothListener;
    private boolean mbThreadStop = false;
    private BluetoothSPP mClient;
    private Context mContext;
    private ExecutorService mSingleExecute;
    /**
     * Address from the last connectDevice call; the found receiver uses it to stop discovery and
     * bond when that device shows up.
     */
    private String mTargetMacAdd;
    /**
     * Search length in milliseconds: 10000 is 10 seconds.
     */
    private static final int SEARCH_PERIOD = 10000;
    /**
     * Bound to the main looper, so the search timeout runs on the main thread.
     */
    private Handler mHandler;
    public static final String ERROR_UNKNOWN_COMMAND = "unknown command";
    public static final String ERROR_BLUETOOTH_DEVICE_IS_NULL = "BluetoothDevice is null";
    public static final String ERROR_CONNECT_FAIL = "connect fail";
    public static final String ERROR_CONNECT_BREAK = "connect break";
    public static final String ERROR_RECEIVE_DATA_INCORRECT = "receive data incorrect";
    public static final String ERROR_UNCONNECTED = "unconnected";


    private SdkManagerNew(Context context) {
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        mContext = context;
        mSingleExecute = Executors.newSingleThreadExecutor();
        mHandler = new Handler(context.getMainLooper());
    }

    /**
     * Builds a BtInfo snapshot of the device. Only BOND_BONDED counts as bonded, so a device still
     * in BOND_BONDING is marked unbonded, and connectDevice will call createBond for it.
     */
    private BtInfo createBtInfo(BluetoothDevice device) {
        BtInfo info = new BtInfo();
        info.setRssi(BluetoothDevice.EXTRA_CLASS);
        String name = device.getName();
        info.setName(name);
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            info.setBond(true);
        } else {
            info.setBond(false);
        }
        info.setMacAddress(device.getAddress());
        return info;
    }
    /**
     * Creates the instance on the first call only; later calls ignore their context argument and
     * return the same object.
     */
    public static SdkManagerNew getInstance(Context context) {
        if (mSdkManager == null) {
            mSdkManager = new SdkManagerNew(context);
        }
        return mSdkManager;
    }

    @Override
    public boolean isOpen() {
        return mBtAdapter.isEnabled();
    }

    @Override
    public void openBluetooth() {
        // The state receiver is registered before enable() so the STATE_ON broadcast is not
        // missed. It stays registered until a STATE_OFF arrives.
        IntentFilter state_change_filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        mContext.registerReceiver(mStateChangedReceiver, state_change_filter);
        mBtAdapter.enable();
        return;
    }

    @Override
    public void closeBluetooth() {
        // Closing reuses the same receiver; its STATE_OFF branch unregisters it and reports
        // onClose.
        IntentFilter state_change_filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        mContext.registerReceiver(mStateChangedReceiver, state_change_filter);
        mBtAdapter.disable();
        return;
    }

    private BroadcastReceiver mStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intermediate states such as turning on or turning off fall to the default case and
            // are ignored.
            final int state = intent.getExtras().getInt(BluetoothAdapter.EXTRA_STATE);
            switch (state) {
                case BluetoothAdapter.STATE_ON:
                    mBluetoothListener.onOpen();
                    break;
                case BluetoothAdapter.STATE_OFF:
                    mContext.unregisterReceiver(mStateChangedReceiver);
                    mbThreadStop = true;
                    mBluetoothListener.onClose();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void startScan() {
        // The search starts before onStartScan is reported. If a search is already running,
        // startSearch does nothing, but the listener is still told a scan started.
        startSearch(mContext);
        mBluetoothListener.onStartScan();
    }

    @Override
    public void stopScan() {
        // the receiver may already be unregistered when the search period ended
        try {
            mContext.unregisterReceiver(mFoundReceiver);
        } catch (Exception e) {
            Ln.w(e);
        }
        // Removing all pending callbacks cancels the search timeout, so onDiscovered is not
        // delivered after an explicit stop.
        mHandler.removeCallbacksAndMessages(null);
        stopSearch(mContext);
        mBluetoothListener.onStopScan();
    }

    @Override
    public void connectDevice(String macAddress) {
        // Checks run in order: a disabled adapter fails at once, a connection in progress makes
        // the call a no-op with only a log line, and an existing connection is dropped before the
        // new attempt.
        if (!this.mBtAdapter.isEnabled()) {
            mBluetoothListener.onConnectFailed("bluetooth is closed");
        } else if (isConnecting()) {
            Ln.d("isConnecting>>>>>>>>>>>>>>>>>>>>>>>>");
        } else {
            if (isConnect()) {
                disconnectDevice();
            }
            mBluetoothListener.onConnecting();
            this.mTargetMacAdd = macAddress;
            BluetoothDevice device = this.mBtAdapter.getRemoteDevice(macAddress);
            BtInfo btInfo = createBtInfo(device);
            // An unbonded device is bonded first and no client is built on this pass. On
            // BOND_BONDED the bond receiver calls connectDevice again, so the second pass takes
            // the bonded branch. If createBond throws, the exception is only printed, and this
            // method gives the listener no further callback.
            if (!btInfo.isBond()) {
                try {
                    createBond(device, mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Any previous client's service is stopped and the object dropped, so each
                // connection uses a new BluetoothSPP.
                if (mClient != null) {
                    if (mClient.isServiceAvailable())
                        mClient.stopService();
                    mClient = null;
                }
                mClient = new BluetoothSPP(mContext);
                // The service is set up and started before listeners are attached and connect is
                // called. This object then receives data, connection, state and auto-connection
                // callbacks.
                this.mClient.setupService();
                this.mClient.startService();
                this.mClient.setOnDataReceivedListener(this);
                this.mClient.setBluetoothConnectionListener(this);
                this.mClient.setBluetoothStateListener(this);
                this.mClient.setAutoConnectionListener(this);
                this.mClient.connect(macAddress);
            }
        }
    }

    @Override
    public boolean isConnect() {
        // Connected here and connecting in isConnecting are BluetoothSPP's own service states.
        return (this.mClient != null) && (this.mClient.getServiceState() == BluetoothSPP.STATE_CONNECTED);
    }

    public boolean isConnecting() {
        return (this.mClient != null) && (this.mClient.getServiceState() == BluetoothSPP.STATE_CONNECTING);
    }

    @Override
    public void removeBond(String macAddress) {
        // Only bonded devices are searched; if none matches macAddress, no callback is made.
        Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
        for (BluetoothDevice bluetoothDevice : pairedDevices) {
            // The nested ifs have no braces, so the else pairs with the bond-state test. A
            // matching device that is neither bonded nor bonding is reported through onRemoveBond
            // as already removed.
            if (bluetoothDevice != null && bluetoothDevice.getAddress() != null)
                if (bluetoothDevice.getAddress().equals(macAddress))
                    if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED
                            || bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDING) {
                        try {
                            // The removal result arrives later through mRemoveBondStateReceiver.
                            // Only a thrown exception is reported here, via onRemoveBondFail.
                            removeBond(bluetoothDevice, mContext);
                        } catch (Exception e) {
                            e.printStackTrace();
                            mBluetoothListener.onRemoveBondFail(e.getMessage());
                        }
                    } else {
                        mBluetoothListener.onRemoveBond(macAddress);
                    }
        }
    }

    private void startSearch(Context context) {
        if (!this.mIsSearching) {
            this.mIsSearching = true;

            if (mBtInfoList == null) {
                mBtInfoList = new ArrayList<>();
            } else {
                mBtInfoList.clear();
            }

            // Listens for the ACTION_FOUND broadcast by its string value. The receiver is
            // registered before startDiscovery so no early result is lost.
            IntentFilter filter = new IntentFilter("android.bluetooth.device.action.FOUND");
            context.registerReceiver(this.mFoundReceiver, filter);
            this.mBtAdapter.startDiscovery();
            // When SEARCH_PERIOD ends, the list is reported only if the search is still flagged.
            // If the found receiver has already called stopSearch, no onDiscovered is sent, but
            // the receiver is still unregistered here.
            this.mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mIsSearching) {
                        mIsSearching = false;
                        mBluetoothListener.onDiscovered(mBtInfoList);
                        Ln.d("BtSdk scan finished");
                    }
                    // The receiver may already be unregistered, so the exception from a second
                    // unregister is logged and ignored.
                    try {
                        context.unregisterReceiver(mFoundReceiver);
                    } catch (Exception e) {
                        Ln.w(e);
                    }
                }
            }, SEARCH_PERIOD);
        }
    }
    /**
     * Clears the flag before cancelling, so a timeout that is still pending skips onDiscovered.
     * The context parameter is not read.
     */
    private void stopSearch(Context context) {
        mIsSearching = false;
        if (this.mBtAdapter.isDiscovering()) {
            this.mBtAdapter.cancelDiscovery();
        }
    }
    private BroadcastReceiver mFoundReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");

            // Each found device is recorded and reported on its own through onDiscovering before
            // the target check.
            BtInfo btInfo = createBtInfo(device);
            mBtInfoList.add(btInfo);

            mBluetoothListener.onDiscovering(btInfo);

            // When the device given to connectDevice is seen, discovery stops. An unbonded target
            // is bonded; a bonded one is left as it is.
            if ((mTargetMacAdd != null) && (mTargetMacAdd.equals(btInfo.getMacAddress()))) {
                stopSearch(mContext);
                if (!btInfo.isBond()) {
                    try {
                        createBond(device, mContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };


    private BroadcastReceiver mBondStateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");

            // On a pairing request a fixed PIN is set through BluetoothCtrl; failures are only
            // logged.
            if (intent.getAction().equals("android.bluetooth.device.action.PAIRING_REQUEST")) {
                try {
                    BluetoothCtrl.setPin(device, "1234");
                } catch (Exception e) {
                    Ln.e(">>_mPairingRequest err!" + e.getMessage());
                }
            }
            switch (device.getBondState()) {
                case BluetoothDevice.BOND_BONDING:
                    mBluetoothListener.onBonding(device);
                    break;
                // On success the receiver unregisters itself, logging any error, then calls
                // connectDevice. That call now finds the device bonded and opens the serial
                // connection.
                case BluetoothDevice.BOND_BONDED:
                    mBluetoothListener.onBondSuccess(device.getAddress());
                    try {
                        context.unregisterReceiver(mBondStateReceiver);
                    } catch (RuntimeException e) {
                        Ln.e(e);
                    }
                    connectDevice(device.getAddress());
                    break;
                // A return to BOND_NONE ends the attempt; it is reported as ERROR_CONNECT_FAIL
                // after the receiver is removed.
                case BluetoothDevice.BOND_NONE:
                    try {
                        context.unregisterReceiver(mBondStateReceiver);
                    } catch (RuntimeException e) {
                        Ln.e(e);
                    }
                    mBluetoothListener.onConnectFailed(ERROR_CONNECT_FAIL);
                    break;
                default:
                    break;
            }
            Ln.d("Bonding state changed:" + device.getBondState());
        }
    };

    private BroadcastReceiver mRemoveBondStateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
            if (intent.getAction().equals("android.bluetooth.device.action.PAIRING_REQUEST")) {
                try {
                    BluetoothCtrl.setPin(device, "1234");
                } catch (Exception e) {
                    Ln.e(">>_mPairingRequest err!" + e.getMessage());
                }
            }
            // BOND_NONE confirms the removal. BOND_BONDED means the device stayed bonded, so the
            // receiver is dropped with no callback. BOND_BONDING is ignored and leaves the
            // receiver registered.
            switch (device.getBondState()) {
                case BluetoothDevice.BOND_NONE:
                    mBluetoothListener.onRemoveBond(device.getAddress());
                    try {
                        context.unregisterReceiver(mRemoveBondStateReceiver);
                    } catch (RuntimeException e) {
                        Ln.e(e);
                    }
                    break;
                case BluetoothDevice.BOND_BONDED:
                    try {
                        context.unregisterReceiver(mRemoveBondStateReceiver);
                    } catch (RuntimeException e) {
                        Ln.e(e);
                    }
                    break;
                default:
                    break;
            }
            Ln.d("remove bond state changed:" + device.getBondState());
        }
    };

    /**
     * Registers the bond receiver before BluetoothCtrl.createBond so the first state change is
     * caught. A null device is reported through onBondFail with an empty message.
     */
    private void createBond(BluetoothDevice device, Context context) throws Exception {
        if (device != null) {
            IntentFilter filter = new IntentFilter("android.bluetooth.device.action.BOND_STATE_CHANGED");
            context.registerReceiver(this.mBondStateReceiver, filter);
            BluetoothCtrl.createBond(device);
        } else {
            this.mBluetoothListener.onBondFail("");
        }
    }

    /**
     * Same pattern as createBond for removal. A null device is reported through onReceiveFailed
     * with ERROR_BLUETOOTH_DEVICE_IS_NULL.
     */
    private void removeBond(BluetoothDevice device, Context context) throws Exception {
        if (device != null) {
            IntentFilter filter = new IntentFilter("android.bluetooth.device.action.BOND_STATE_CHANGED");
            context.registerReceiver(mRemoveBondStateReceiver, filter);
            BluetoothCtrl.removeBond(device);
        } else {
            mBluetoothListener.onReceiveFailed(ERROR_BLUETOOTH_DEVICE_IS_NULL);
        }
    }


    private void sendData(String message) {
        // Only a null client gives onSendFail; otherwise the message is handed to the client
        // whatever its service state.
        if (this.mClient == null) {
            this.mBluetoothListener.onSendFail(ERROR_UNCONNECTED);
            return;
        }
        this.mClient.send(message, false);
    }


    @Override
    public void disconnectDevice() {
        // mClient is kept after disconnecting, so isConnect and isConnecting keep reading its
        // service state.
        if (this.mClient != null) {
            this.mClient.disconnect();
        }
    }

    @Override
    public void getPm25() {
        sendData(COMMAND_GET_PM25);
    }

    @Override
    public void setBluetoothListener(BluetoothListener bluetoothListener) {
        this.mBluetoothListener = bluetoothListener;
    }

    //接收pm2.5数值或电量
    public void onReceiveDeviceData(byte[] data) {

        // Replies are classified by length only: three or more bytes carry PM2.5, exactly two
        // carry battery, and anything shorter is a failure. Byte 0 is never read.
        if (data.length > 2) {
            // Bytes 2 and 1 are passed in that order, so for a reply {h, 0x1A, 0x00} BtUtil.getInt
            // receives {0x00, 0x1A}. Bytes past index 2 are ignored.
            byte[] pm25 = {data[2], data[1]};
            int pm25Value = BtUtil.getInt(pm25);
            Ln.d("onReceivePm25,1:" + pm25Value);
            this.mBluetoothListener.onReceivePm25(pm25Value);
            Ln.d("onReceivePm25,2:" + pm25Value);
            return;
        } else if (data.length > 1) {
            // The battery value comes from the single byte at index 1; for example, {h, 0x50}
            // passes {0x50} to BtUtil.getInt.
            byte[] battery = {data[1]};
            int batteryValue = BtUtil.getInt(battery);
            Ln.d("onReceiveBattery:" + batteryValue);
            this.mBluetoothListener.onReceiveBattery(batteryValue);
            return;
        }
        // A one-byte or empty reply is reported with its bytes turned into a string using the
        // platform default charset.
        Ln.d("onReceiveFailed:" + new String(data));
        this.mBluetoothListener.onReceiveFailed(ERROR_RECEIVE_DATA_INCORRECT + ":" + new String(data));
    }



    @Override
    public void onDeviceConnected(String name, String address) {
        // Connection results are forwarded to the listener; disconnection and failure carry the
        // fixed reason "unknown".
        mBluetoothListener.onConnectSucceed();
        Log.d("", "onDeviceConnected:" + name + ",Message:" + address);
    }

    @Override
    public void onDeviceDisconnected() {
        mBluetoothListener.onConnectBreak("unknown");
        Log.d("", "onDeviceDisconnected");
    }

    @Override
    public void onDeviceConnectionFailed() {
        mBluetoothListener.onConnectFailed("unknown");
        Log.d("", "onDeviceConnectionFailed");
    }

    @Override
    public void onServiceStateChanged(int state) {
        // Service-state, auto-connection and new-connection callbacks are only logged.
        Log.d("", "onServiceStateChanged");
    }

    @Override
    public void onAutoConnectionStarted() {
        Log.d("", "onAutoConnectionStarted");
    }

    @Override
    public void onNewConnection(String name, String address) {
        Log.d("", "onNewConnection");
    }

    @Override
    public void onDataReceived(byte[] data) {
        // Every packet delivered by the BluetoothSPP client is decoded through
        // onReceiveDeviceData.
        onReceiveDeviceData(data);
    }

}
