/*
 * Wraps Android BLE access to one device: checking BLE support, turning the adapter on, scanning
 * for a device by exact name for a fixed period, connecting by address, and then, once services
 * are discovered, enabling notifications for the sport and PM2.5 characteristics. Calls must
 * follow the order constructor, init (which builds the scan and GATT callbacks), then enable, scan
 * or connect, and only then the data getters and setters. Reads, writes and descriptor writes are
 * queued on one single-thread executor, and each task waits on the shared mDeviceBusy flag, which
 * the GATT completion callbacks clear. Every value that arrives, whether from a read or a
 * notification, passes through read(), which decodes it by characteristic UUID and hands it to the
 * data listener.
 */
package com.velnozo.ble_sdk;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 蓝牙收集数据调用类
 * 这里采用了异步线程去做连接，连接成功进行数据读写和接受处理
 */
@TargetApi(18)
public class BLESdkManager {
    /**
     * Tag used by log() and by the missing-listener warning in read().
     */
    public static final String TAG = "BLESdkManager";

    // Stops scanning after 10 seconds.
    private static final int SCAN_PERIOD = 10000;

    /**
     * Single-thread executor, so queued GATT operations start one at a time in the order they were
     * submitted, for example a notification setup before the request that follows it.
     */
    private ExecutorService mThread;
    /**
     * Stays null until init finds BLE support and calls initListener, so init must come before
     * connect.
     */
    private BluetoothGattCallback mBluetoothGattCallback;
    /**
     * GATT client of the current connection; every read, write and service lookup goes through it,
     * and each connect closes the old one before replacing it.
     */
    private BluetoothGatt mBluetoothGatt;

    /**
     * Bound to the main looper, so the scan timeout runnable and its onScanFinish run on the main
     * thread.
     */
    private Handler mHandler;
    private Context mContext;
    private BluetoothManager mBtManager;
    private BluetoothAdapter mBtAdapter;
    /**
     * Built in initListener; the same instance is passed to startLeScan and stopLeScan, which is
     * what lets stopScan stop the right scan.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback;

    /**
     * Replaced by every scanBtSync call, and read from the field when the timeout fires, so the
     * listener that is current at that moment gets onScanFinish.
     */
    private BluetoothScanListener mScanListener;
    /**
     * Set on each connect and used by all GATT connection-state callbacks.
     */
    private BluetoothConnectListener mConnectListener;
    /**
     * Optional; read() checks it for null before each callback and drops decoded data when it is
     * missing.
     */
    private BluetoothDataListener mGetDataListener;
    /**
     * Device of the last connect attempt; isConnect and isConnecting ask BluetoothManager about
     * this device, not about any address passed in.
     */
    private BluetoothDevice mRemoteDevice;

    /**
     * Compared with BluetoothManager.getConnectionState results; 1 and 2 equal the platform's
     * connecting and connected values.
     */
    private static final int STATE_CONNECTING  = 1;
    private static final int STATE_CONNECTED = 2;
    private static final int STATE_DISCONNECTED = -1;
    private static final int STATE_DISCONNECTING = 0;

    /**
     * 等待回到的事件
     */
    private static final int LOCK_WAIT_PERIOD = 2000;

    /**
     * 正在执行某个命令，设备忙
     */
    private Boolean mDeviceBusy = false;

    /**
     * 解析历史数据用的起始时间和索引
     */
    private long[] mStartTimeAndIndex = new long[6];
    /**
     * Set once the end-of-history marker arrives, so later history packets and repeated end
     * markers are ignored until getHistory resets it.
     */
    private boolean mIsFinished = false;

    // 是否正在扫描
    private boolean mScanning;

    /**
     * Scan filter matched by exact, case-sensitive name equality in the scan callback.
     */
    private String mDeviceName;

    /**
     * Height and weight come from init or setUserInfo and are passed to every history parse.
     */
    private float mHeight;
    private float mWeight;

    private void log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Only stores the context, handler and executor; the adapter, the manager and both callbacks
     * are created later by init.
     */
    public BLESdkManager(Context context) {
        mContext = context;
        mHandler = new Handler(context.getMainLooper());
        mThread = Executors.newSingleThreadExecutor();
        mBluetoothGattCallback = null;
        mLeScanCallback = null;
    }


    /**
     * Height and weight are stored even when BLE is unsupported; on false, mBtAdapter and the
     * callbacks stay null.
     */
    public boolean init(float height, float weight) {
        mHeight = height;
        mWeight = weight;
        if (isSupportBLE(mContext)) {
            mBtManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            // The adapter comes from the static default rather than from mBtManager; mBtManager is
            // kept for the connection-state queries.
            mBtAdapter = BluetoothAdapter.getDefaultAdapter();
            initListener();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否支持蓝牙BLE
     */
    public static boolean isSupportBLE(Context context) {
        // A package feature check only; it says nothing about whether the adapter is currently on.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * Creates the scan callback and the GATT callback that all scans and connections share;
     * connections already open keep the callback they were given.
     */
    public void initListener() {

        /**
         * 扫描回调
         */
        mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(final BluetoothDevice device, int rssi,
                                 byte[] scanRecord) {
                // Invoked for each advertisement report, and nothing here removes duplicates, so
                // onScanning can fire several times for the same device within one scan.
                log("onLeScan:" + device.getName());
                // Unnamed devices report a null name and never match, and a null filter matches
                // nothing.
                if (mDeviceName != null && device.getName() != null && device.getName().equals(mDeviceName)) {
                    // The address carried by Device is the string that connect expects.
                    Device device1 = new Device(device.getName(), device.getAddress());
                    mScanListener.onScanning(device1);
                }
            }
        };

        mBluetoothGattCallback = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                log("onConnectionStateChange");

                // Connecting only starts service discovery; onConnect is sent later, from
                // onServicesDiscovered.
                if (newState == BluetoothGatt.STATE_CONNECTED) {
                    log("Connected to GATT server.");
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // The status argument is ignored, so a requested disconnect and a dropped link
                    // both reach onDisConnect.
                    mConnectListener.onDisConnect();
                    log("Disconnected from GATT server.");
                } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                    mConnectListener.onConnecting();
                    log("connecting from GATT server.");
                } else if (newState == BluetoothProfile.STATE_DISCONNECTING) {
                    mConnectListener.onDisConnecting();
                    log("Disconnecting from GATT server.");
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                log("onServicesDiscovered");
                // 注册监听的特征值
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // 监听实时数据
                    List<BluetoothGattService> serviceList = gatt.getServices();
                    // The sport and PM2.5 services get notifications here; the history service
                    // branch does nothing, because getHistory enables that notification on demand.
                    for (BluetoothGattService service : serviceList) {
                        if (service.getUuid().equals(UUIDs.KT02_SPORT_SERVICE_UUID)) {
                            // 设置监听运动数据
                            setNotification(service.getCharacteristic(UUIDs.KT02_SPORT_DATA_CHAR_UUID), true);
                        } else if (service.getUuid().equals(UUIDs.KT02_PM25_SERVICE_UUID)) {
                            // 设置监听PM2.5
                            setNotification(service.getCharacteristic(UUIDs.KT02_PM25_CHAR_UUID), true);
                            // This write goes on the same executor after the PM2.5 descriptor
                            // write, so it runs after notification setup has been queued.
                            setUploadPm25();
                        } else if (service.getUuid().equals(UUIDs.KT02_SPORT_HISTORY_SERVICE_UUID)) {
                        }
                    }
                }
                // Called whatever the discovery status is, and before the queued notification
                // writes have finished, so onConnect does not mean setup has completed.
                mConnectListener.onConnect();
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                log("onCharacteristicRead:" + characteristic.getUuid().toString());

                // Each completion callback (read, descriptor read, write, descriptor write) wakes
                // a task waiting in the executor and clears the busy flag so the next queued
                // operation can go ahead.
                synchronized (mDeviceBusy) {
                    mDeviceBusy.notify();
                    mDeviceBusy = false;
                }

                //最新数据返回
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // A failed read still clears the busy flag but delivers nothing to the data
                    // listener.
                    read(characteristic);
                }
            }

            @Override
            public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                synchronized (mDeviceBusy) {
                    mDeviceBusy.notify();
                    mDeviceBusy = false;
                }
            }


            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                synchronized (mDeviceBusy) {
                    mDeviceBusy.notify();
                    mDeviceBusy = false;
                }
            }

            // Completion of the descriptor write issued by setNotification.
            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                synchronized (mDeviceBusy) {
                    mDeviceBusy.notify();
                    mDeviceBusy = false;
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                // Notifications use the same decoding as reads but leave the busy flag alone,
                // since they do not answer a queued request.
                read(characteristic);
            }
        };
    }


    /**
     * 判断连接成功
     */
    public boolean isConnect() {
        // True only for the last connected device in the GATT profile; false before any connect.
        return (mRemoteDevice != null) && mBtManager.getConnectionState(mRemoteDevice, BluetoothGatt.GATT) == STATE_CONNECTED;
    }

    /**
     * 判断连接中
     */
    public boolean isConnecting() {
        // Same query as isConnect but for the connecting state; false when no connect has
        // happened.
        if (mRemoteDevice != null){
            return mBtManager.getConnectionState(mRemoteDevice, BluetoothGatt.GATT) == STATE_CONNECTING;
        }else {
            return false;
        }
    }

    /**
     * 打开蓝牙
     */
    public void enable(final BluetoothOpenListener listener) {
        // The receiver unregisters itself on the final states ON and OFF, and stays registered
        // through the turning-on and turning-off states.
        BroadcastReceiver mStateChangedReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final Bundle extras=intent.getExtras();

                // The adapter state sits in the broadcast's extras under EXTRA_STATE.
                final int state=extras.getInt(BluetoothAdapter.EXTRA_STATE);
                switch (state){
                    case BluetoothAdapter.STATE_ON:listener.onOpen();mContext.unregisterReceiver(this);;break;
                    case BluetoothAdapter.STATE_OFF:listener.onClose();mContext.unregisterReceiver(this);;break;
                    case BluetoothAdapter.STATE_TURNING_ON:listener.onOpening();break;
                    case BluetoothAdapter.STATE_TURNING_OFF:listener.onClosing();;break;
                }
            };
        };
        // An adapter that is already on reports onOpen at once, without registering the receiver.
        if (mBtAdapter.isEnabled()) {
            listener.onOpen();
            return;
        }
        IntentFilter stateFilter=new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        this.mContext.registerReceiver(mStateChangedReceiver, stateFilter);
        // Enabling is asynchronous; the outcome reaches the listener only through the receiver
        // registered above.
        mBtAdapter.enable();
    }

    /**
     * 扫描蓝牙
     */
    public void scan(final String deviceName, final BluetoothScanListener scanListener) {
        // Set before the busy check, so a second call during a running scan changes the name
        // filter of that scan without restarting it or changing its listener.
        mDeviceName = deviceName;
        if (mScanning) {
            log("is scanning");
            return;
        } else {
            // Scan setup runs on a fresh thread, so onScanStart is called on that thread, not the
            // caller's.
            new Thread(new Runnable(){
                @Override
                public void run() {
                    scanBtSync(deviceName, scanListener);
                }
            }).start();
        }
    }

    /**
     * 扫描蓝牙，并在10秒后停止扫描
     */
    public synchronized void scanBtSync(String deviceName, final BluetoothScanListener scanListener) {
        mDeviceName = deviceName;
        // When the adapter is off, nothing else happens: no scan and no listener callback.
        mScanning = false;
        mScanListener = scanListener;
        if (mBtAdapter.isEnabled()) {
            mBtAdapter.startLeScan(mLeScanCallback);
            mScanListener.onScanStart();
            // The posted timeout is never removed, so onScanFinish arrives 10000 ms after the
            // start even if stopScan was called sooner.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopScan();
                    mScanListener.onScanFinish();
                }
            }, SCAN_PERIOD);
            mScanning = true;
        }
    }

    /**
     * 停止扫描
     */
    public void stopScan() {
        // Skips stopLeScan when no scan is marked running, so calling it twice is harmless.
        if (mScanning) {
            mScanning = false;
            mBtAdapter.stopLeScan(mLeScanCallback);
        }
    }

    /**
     * 连接设备，开始另一个线程执行
     */
    public void connect(final String address, final BluetoothConnectListener listener) {
        // Both checks look at mRemoteDevice, so while the last device is connecting or connected,
        // a call for any other address returns without doing anything.
        if (isConnecting()) {
            log("is connecting");
            return;
        }

        if (isConnect()) {
            log("you have connected");
            return;
        }
        // The connection attempt runs on a new thread; connectSync is synchronized, so overlapping
        // attempts run one after the other.
        new Thread(new Runnable(){
            @Override
            public void run() {
                connectSync(address, listener);
            }
        }).start();
    }

    /**
     * 连接设备，此处为同步执行
     */
    public synchronized void connectSync(String address, BluetoothConnectListener listener) {
        // getRemoteDevice builds a device object from the address without checking that the device
        // is present, and a malformed address throws IllegalArgumentException.
        BluetoothDevice device = mBtAdapter.getRemoteDevice(address);
        if (device == null) {
            listener.onNotFound();
            return;
        }
        connect(device, listener);
    }

    /**
     * 连接设备
     */
    private void connect(BluetoothDevice bluetoothDevice, BluetoothConnectListener listener) {
        // The old GATT client is closed before the new one is created; autoConnect false asks for
        // a direct connection attempt.
        mRemoteDevice = bluetoothDevice;
        this.mConnectListener = listener;
        if (this.mBluetoothGatt != null) {
            this.mBluetoothGatt.close();
        }
        this.mBluetoothGatt = bluetoothDevice.connectGatt(mContext, false, mBluetoothGattCallback);
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        // Only disconnects; the GATT client stays open until the next connect closes it, and the
        // result arrives through onConnectionStateChange.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
    }
    

    /**
     * 设置特征值通知
     */
    private void setNotification(final BluetoothGattCharacteristic characteristic, final boolean enabled) {
        // A characteristic missing from the service arrives as null and is skipped silently.
        if (characteristic == null) return;
        mThread.execute(new Runnable() {
            @Override
            public void run() {
                log("start new thread");
                // Waits at most LOCK_WAIT_PERIOD (2000 ms) for a completion callback, then marks
                // the device busy and goes ahead whether or not it was woken.
                synchronized (mDeviceBusy) {
                    if (mDeviceBusy) {
                        try {
                            log("Wait");
                            mDeviceBusy.wait(LOCK_WAIT_PERIOD);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    mDeviceBusy = true;
                }
                log("setNotification:" + characteristic.getUuid().toString());
                // This only turns on local delivery; the device starts sending once the descriptor
                // write below completes, and the descriptor always gets the enable value whatever
                // enabled is.
                mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);

                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(
                        UUIDs.KT02_NOTIFY_UUID);
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                boolean result = mBluetoothGatt.writeDescriptor(descriptor);
                log("setNotification result:" + result);
            }
        });
    }

    /**
     * 读数据的线程
     */
    private void readCharacteristic(final BluetoothGattCharacteristic characteristic) {
        if (characteristic == null) {
            log("readCharacteristic characteristic is null");
            return;
        }
        // Uses the same busy-wait pattern as setNotification; the value comes back in
        // onCharacteristicRead and is decoded by read().
        mThread.execute(new Runnable() {
            @Override
            public void run() {
                log("start new thread");
                synchronized (mDeviceBusy) {
                    if (mDeviceBusy) {
                        try {
                            log("Wait");
                            mDeviceBusy.wait(LOCK_WAIT_PERIOD);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    mDeviceBusy = true;
                }
                mBluetoothGatt.readCharacteristic(characteristic);
            }
        });
    }

    /**
     * 写数据的线程
     */
    private void writeCharacteristic(final BluetoothGattCharacteristic characteristic) {
        // Callers must set the characteristic value before queueing; the value is sent when the
        // task runs, and completion arrives in onCharacteristicWrite.
        if (characteristic == null) {
            log("writeCharacteristic characteristic is null");
            return;
        }
        mThread.execute(new Runnable() {
            @Override
            public void run() {
                log("start new thread");
                synchronized (mDeviceBusy) {
                    if (mDeviceBusy) {
                        try {
                            log("Wait");
                            mDeviceBusy.wait(LOCK_WAIT_PERIOD);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    mDeviceBusy = true;
                }
                mBluetoothGatt.writeCharacteristic(characteristic);
            }
        });
    }

    /**
     * 解析返回数据
     */
    private void read(BluetoothGattCharacteristic characteristic) {
        if (characteristic == null) {
            log("read characteristic");
            return;
        }
        // Without a listener, data is still decoded and logged but then dropped.
        if (mGetDataListener == null) {
            Log.w(TAG, "You should set a get data listener");
        }
        UUID uuid = characteristic.getUuid();
        if (uuid.equals(UUIDs.KT02_PM25_CHAR_UUID)) {
            // Each characteristic has its own BLEUtil decoder; characteristics with no branch here
            // are ignored.
            int pm25 = BLEUtil.getPMByByte(characteristic.getValue());
            log("Read,Pm25:" + pm25);
            if (mGetDataListener != null) mGetDataListener.onGetPm25(pm25);
        } else if (uuid.equals(UUIDs.KT02_SPORT_DATA_CHAR_UUID)) {
            byte[] sportByte = characteristic.getValue();
            Sport sport = BLEUtil.getSport(sportByte);
            log("Read,Sport:" + sport.toString() + ", byte:" + BLEUtil.bytesToHex(sportByte));
            if (mGetDataListener != null) mGetDataListener.onGetSport(sport);
        } else if (uuid.equals(UUIDs.KT02_BATTERY_INFO_CHAR_UUID)) {
            int battery = BLEUtil.getIntLow(characteristic.getValue());
            log("Read,Battery:" + battery);
            if (mGetDataListener != null) mGetDataListener.onGetBattery(battery);
        } else if (uuid.equals(UUIDs.KT02_DEVICE_VERSION_NO_INFO_CHAR_UUID)) {
            int version = BLEUtil.getVersionWithByte(characteristic.getValue());
            log("Read,Version:" + version);
            if (mGetDataListener != null) mGetDataListener.onGetVersion(version);
        } else if (uuid.equals(UUIDs.KT02_DEVICE_SYSTEM_ID_INFO_CHAR_UUID)) {
            long systemID = BLEUtil.getSystemIDByByte(characteristic.getValue());
            log("Read,SystemID:" + systemID);
            if (mGetDataListener != null) mGetDataListener.onGetSystemID(systemID);
        } else if (uuid.equals(UUIDs.KT02_USER_INFO_CHAR_UUID)) {
            UserInfo userInfo = BLEUtil.getUserInfoWithByte(characteristic.getValue());
            log("Read,UserInfo:" + userInfo.toString());
            if (mGetDataListener != null) mGetDataListener.onGetUserInfo(userInfo);
        } else if (uuid.equals(UUIDs.KT02_SYNCHRONIZE_DATE_CHAR_UUID)) {
            long syncDate = BLEUtil.getSystemDate(characteristic.getValue());
            log("Read,SyncDate:" + syncDate);
            if (mGetDataListener != null) mGetDataListener.onGetSyncDate(syncDate);
        } else if (uuid.equals(UUIDs.KT02_SPORT_HISTORY_DATA_CHAR_UUID)) {
            byte[] bytes = characteristic.getValue();
            log("历史数据:" + BLEUtil.bytesToHex(bytes));
            // The end marker is checked first; once mIsFinished is set, every later history packet
            // falls through both branches.
            if (BLEUtil.isEnd(bytes) && !mIsFinished) {
                mIsFinished = true;
                if (mGetDataListener != null) mGetDataListener.onGetHistoryFinish();
                // Clearing is queued automatically after the finish callback, once per history
                // run.
                clearSportHistory();
            } else if(!mIsFinished){
                // mStartTimeAndIndex is passed in each time, so parsing state carries across
                // packets, and one packet can yield any number of records, each delivered in
                // order.
                List<History> steps = BLEUtil.getHistory(bytes, mStartTimeAndIndex, mHeight, mWeight);
                for (History step : steps) {
                    if (mGetDataListener != null) mGetDataListener.onGetHistory(step);
                }
            }
        }
    }

    /***************************** GattService ****************************/
    public BluetoothGattService getSupportedGattService(UUID uuid) {
        // Null when there is no GATT client, or when the service has not been discovered.
        return mBluetoothGatt == null ? null : mBluetoothGatt.getService(uuid);
    }

    /**
     * Looks up the service and then the characteristic and queues a read; a missing service means
     * no read and no callback.
     */
    private void getData(UUID serviceUuid, UUID characteristicUuid) {
        BluetoothGattService supportedGattService = getSupportedGattService(serviceUuid);
        if (supportedGattService != null ) {
            BluetoothGattCharacteristic bluetoothGattCharacteristic = getSupportedGattService(serviceUuid).getCharacteristic(characteristicUuid);
            readCharacteristic(bluetoothGattCharacteristic);
        }
    }

    /**
     * 设置处理数据回调
     */
    public void setGetDataListener(BluetoothDataListener dataListener) {
        this.mGetDataListener = dataListener;
    }

    /**
     * Each getter queues an asynchronous read; its value arrives later through the matching
     * data-listener callback.
     */
    public void getPm25() {
        getData(UUIDs.KT02_PM25_SERVICE_UUID, UUIDs.KT02_PM25_CHAR_UUID);
    }

    public void getSport() {
        getData(UUIDs.KT02_SPORT_SERVICE_UUID, UUIDs.KT02_SPORT_DATA_CHAR_UUID);
    }

    public void getBattery() {
        getData(UUIDs.KT02_BATTERY_INFO_SERVICE_UUID, UUIDs.KT02_BATTERY_INFO_CHAR_UUID);
    }

    public void getUserInfo() {
        getData(UUIDs.KT02_USER_INFO_SERVICE_UUID, UUIDs.KT02_USER_INFO_CHAR_UUID);
    }

    public void getVersion() {
        getData(UUIDs.KT02_DEVICE_INFO_SERVICE_UUID, UUIDs.KT02_DEVICE_VERSION_NO_INFO_CHAR_UUID);
    }

    /**
     * Version and system ID are both read from the device-info service.
     */
    public void getSystemID() {
        getData(UUIDs.KT02_DEVICE_INFO_SERVICE_UUID, UUIDs.KT02_DEVICE_SYSTEM_ID_INFO_CHAR_UUID);
    }

    public void getDate() {
        getData(UUIDs.KT02_SYNCHRONIZE_DATE_SERVICE_UUID, UUIDs.KT02_SYNCHRONIZE_DATE_CHAR_UUID);
    }

    /**
     * Height and weight are updated locally before the service lookup, so later history parsing
     * uses them even when the write cannot be sent.
     */
    public void setUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            log("set user info , user info is null");
            return;
        }
        this.mHeight = userInfo.getHeight();
        this.mWeight = userInfo.getWeight();
        BluetoothGattService supportedGattService = getSupportedGattService(UUIDs.KT02_USER_INFO_SERVICE_UUID);
        if (supportedGattService == null) return;
        BluetoothGattCharacteristic bluetoothGattCharacteristic = supportedGattService.getCharacteristic(UUIDs.KT02_USER_INFO_CHAR_UUID);
        if (bluetoothGattCharacteristic == null) return;
        bluetoothGattCharacteristic.setValue(BLEUtil.getByteByUserInfo(userInfo));
        writeCharacteristic(bluetoothGattCharacteristic);
    }

    /**
     * Writes a single byte, 0x00 here, to the PM2.5 characteristic; setOpenPm25 and setUploadPm25
     * differ only in that byte.
     */
    public void setClosePm25() {
        BluetoothGattService supportedGattService = getSupportedGattService(UUIDs.KT02_PM25_SERVICE_UUID);
        if (supportedGattService == null) return;
        BluetoothGattCharacteristic bluetoothGattCharacteristic = supportedGattService.getCharacteristic(UUIDs.KT02_PM25_CHAR_UUID);
        if (bluetoothGattCharacteristic == null) return;
        bluetoothGattCharacteristic.setValue(new byte[]{0x00});
        writeCharacteristic(bluetoothGattCharacteristic);
    }

    public void setOpenPm25() {
        BluetoothGattService supportedGattService = getSupportedGattService(UUIDs.KT02_PM25_SERVICE_UUID);
        if (supportedGattService == null) return;
        BluetoothGattCharacteristic bluetoothGattCharacteristic = supportedGattService.getCharacteristic(UUIDs.KT02_PM25_CHAR_UUID);
        if (bluetoothGattCharacteristic == null) return;
        bluetoothGattCharacteristic.setValue(new byte[]{0x01});
        writeCharacteristic(bluetoothGattCharacteristic);
    }

    /**
     * Also called automatically after PM2.5 notifications are enabled during service discovery.
     */
    public void setUploadPm25() {
        BluetoothGattService supportedGattService = getSupportedGattService(UUIDs.KT02_PM25_SERVICE_UUID);
        if (supportedGattService == null) return;
        BluetoothGattCharacteristic bluetoothGattCharacteristic = supportedGattService.getCharacteristic(UUIDs.KT02_PM25_CHAR_UUID);
        if (bluetoothGattCharacteristic == null) return;
        bluetoothGattCharacteristic.setValue(new byte[]{0x02});
        writeCharacteristic(bluetoothGattCharacteristic);
    }

    /**
     * BLEUtil.getDate supplies the bytes written to the date characteristic.
     */
    public void setDeviceDate() {
        BluetoothGattService supportedGattService = getSupportedGattService(UUIDs.KT02_SYNCHRONIZE_DATE_SERVICE_UUID);
        if (supportedGattService == null) return;
        BluetoothGattCharacteristic bluetoothGattCharacteristic = supportedGattService.getCharacteristic(UUIDs.KT02_SYNCHRONIZE_DATE_CHAR_UUID);
        if (bluetoothGattCharacteristic == null) return;
        bluetoothGattCharacteristic.setValue(BLEUtil.getDate());
        writeCharacteristic(bluetoothGattCharacteristic);
    }

    /**
     * Only entries 0 to 2 of the six-entry parse state are reset; entries 3 to 5 keep their
     * earlier values.
     */
    public void getHistory() {
        mStartTimeAndIndex[0] = 0;
        mStartTimeAndIndex[1] = 0;
        mStartTimeAndIndex[2] = 0;
        mIsFinished = false;
        BluetoothGattService notificationService = getSupportedGattService(UUIDs.KT02_SPORT_HISTORY_SERVICE_UUID);
        if (notificationService != null) {
            BluetoothGattCharacteristic bluetoothGattCharacteristic = notificationService.getCharacteristic(UUIDs.KT02_SPORT_HISTORY_DATA_CHAR_UUID);
            // Queued before the request write on the same executor, so notification setup starts
            // before the request is sent.
            setNotification(bluetoothGattCharacteristic, true);
        }

        BluetoothGattService supportedGattService = getSupportedGattService(UUIDs.KT02_SPORT_HISTORY_SERVICE_UUID);
        if (supportedGattService == null) return;
        BluetoothGattCharacteristic bluetoothGattCharacteristic = supportedGattService.getCharacteristic(UUIDs.KT02_SPORT_HISTORY_DAY_CHAR_UUID);
        if (bluetoothGattCharacteristic == null) return;
        // The request goes to the day characteristic, and replies arrive as notifications on the
        // history data characteristic.
        bluetoothGattCharacteristic.setValue(new byte[]{(byte) 0xFF });
        writeCharacteristic(bluetoothGattCharacteristic);
    }

    /**
     * Writes 0xEE to the same day characteristic that getHistory uses; read() calls this after the
     * end marker arrives.
     */
    public void clearSportHistory() {
        BluetoothGattService supportedGattService = getSupportedGattService(UUIDs.KT02_SPORT_HISTORY_SERVICE_UUID);
        if (supportedGattService != null ) {
            BluetoothGattCharacteristic bluetoothGattCharacteristic = supportedGattService.getCharacteristic(UUIDs.KT02_SPORT_HISTORY_DAY_CHAR_UUID);
            if (bluetoothGattCharacteristic != null) {
                Log.d(TAG, "clearSportHistory");
                bluetoothGattCharacteristic.setValue(new byte[]{(byte) 0xEE});
                writeCharacteristic(bluetoothGattCharacteristic);
            }
        }
    }

    /**
     * onScanStart runs on the thread started by scan, onScanFinish on the main thread, and
     * onScanning on whichever thread delivers scan results.
     */
    public interface BluetoothScanListener{
        /**
         * 扫描结果
         */
        public void onScanning(Device device);

        /**
         * 开始扫描
         */
        public void onScanStart();

        /**
         * 扫描结束
         */
        public void onScanFinish();
    }

    /**
     * Called from GATT callback threads; during a history run, onGetHistory fires once per record
     * and onGetHistoryFinish at most once.
     */
    public interface BluetoothDataListener{
        /**
         * PM2.5回调
         */
        public void onGetPm25(int pm25);

        /**
         * 运动数据回调
         */
        public void onGetSport(Sport sport);

        /**
         * 电量回调
         */
        public void onGetBattery(int battery);

        /**
         * 用户信息回调
         */
        public void onGetUserInfo(UserInfo userInfo);

        /**
         * 版本号回调
         */
        public void onGetVersion(int version);

        public void onGetSystemID(long systemID);

        public void onGetSyncDate(long date);

        public void onGetHistory(History history);

        public void onGetHistoryFinish();
    }

    /**
     * onConnect follows service discovery, not the raw link-up, and onNotFound comes only from
     * connectSync.
     */
    public interface BluetoothConnectListener{
        /**
         * 连接成功
         */
        public void onConnect();

        /**
         * 正在连接
         */
        public void onConnecting();

        /**
         * 连接断开
         */
        public void onDisConnect();

        /**
         * 正在断开连接
         */
        public void onDisConnecting();

        /**
         * 设备未找到
         */
        public void onNotFound();
    }

    /**
     * onOpen is also called directly, without any broadcast, when the adapter is already on.
     */
    public interface BluetoothOpenListener{
        /**
         * 设备为打开状态
         */
        public void onOpen();

        /**
         * 正在打开
         */
        public void onOpening();

        /**
         * 设备为关闭状态
         */
        public void onClose();

        /**
         * 正在关闭
         */
        public void onClosing();
    }
}
