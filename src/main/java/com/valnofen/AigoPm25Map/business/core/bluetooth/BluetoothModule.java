/*
 * Wraps two Bluetooth SDKs, a classic one (SdkManagerNew) and a BLE one (BLESdkManager), and picks
 * between them by a device type kept in SPreferences. Binding scans for a device whose name equals
 * the stored device name and saves its MAC; connecting and reading later use that saved MAC. SDK
 * callbacks are reposted through a main-looper Handler to a BluetoothListener for bind and data
 * events, and to an optional BluetoothConnectStateListener for connection state. init must run
 * before anything else, and setDeviceInfo before bind or connect. If Bluetooth is off, bind and
 * connect open it, and onOpen resumes whichever was asked for.
 */
package com.valnofen.AigoPm25Map.business.core.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.valnofen.AigoPm25Map.business.util.SPreferences;
import com.velnozo.ble_sdk.BLESdkManager;
import com.velnozo.ble_sdk.Device;
import com.velnozo.ble_sdk.History;
import com.velnozo.ble_sdk.Sport;
import com.velnozo.ble_sdk.UserInfo;
import com.velnozo.ln.Ln;
import com.velnozo.pm25_old_sdk.BtInfo;
import com.velnozo.pm25_old_sdk.SdkManagerNew;

import java.util.List;

/**
 * 蓝牙模块
 */
public class BluetoothModule implements com.velnozo.pm25_old_sdk.BluetoothListener, BLESdkManager.BluetoothDataListener {
    /**
     * Type codes stored under SP_BT_DEVICE_TYPE; DEVICE_UNKNOWN is also the default when nothing
     * is stored, so bind, connect and getPm25 report onNotSetDeviceType until setDeviceInfo has
     * run.
     */
    public static final int DEVICE_UNKNOWN = 0;//未知
    public static final int DEVICE_OLD = 1;//旧设备
    public static final int DEVICE_NEW = 2;//藍牙4.0
    public static final String DEVICE_OLD_NAME = "Aigo PM2.5 SPP";
    public static final String DEVICE_NEW_NAME = "aigo KT02";
    /**
     * Used as the connect timeout in milliseconds: connectSync posts mRunnableDelay with this
     * delay, so a connection still not up 10 s after starting is reported as onConnectFail.
     */
    private static final long SCAN_PERIOD = 10000;
    private static BluetoothModule mModule;
    private Context mContext;
    /**
     * Values stored under these keys persist across restarts until unBind removes all five.
     */
    private static String SP_BT_DEVICE_MAC = "SP_BT_DEVICE_MAC";//设备地址
    private static String SP_BT_DEVICE_TYPE = "SP_BT_DEVICE_TYPE";//设备类型
    private static String SP_BT_DEVICE_NAME = "SP_BT_DEVICE_NAME";//设备名称
    private static String SP_BT_DEVICE_IS_INIT = "SP_BT_DEVICE_IS_INIT";//设备已经登记
    private static String SP_BT_DEVICE_IS_SET_PEDOMETER = "SP_PEDOMETER_TARGET";//设置计步器，PedometerModule.setUserInfoToDevice 写入
    private BluetoothListener mListener;
    private BLESdkManager mNewSdkManager;//新版本蓝牙
    private SdkManagerNew mOldSdkManager;//旧版本蓝牙
    private Handler mHandler;
    private BluetoothConnectStateListener mConnectStateListener;
    /**
     * Connect timeout run on the main thread; the success, failure, break, not-found and
     * disconnect callbacks cancel it, and it re-checks isConnect so a link that came up without a
     * callback is not reported as failed.
     */
    private Runnable mRunnableDelay = new Runnable() {
        @Override
        public void run() {
            if (!isConnect()) {
                Ln.d("OnConnectFail>>>");
                if (mConnectStateListener != null)
                    mConnectStateListener.onConnectFail();
            }
        }
    };
    /**
     * Reset to false at the start of each bind, set when a scan matches, and read when the scan
     * ends to decide whether to report onNotFound.
     */
    private boolean mFindDevice;
    /**
     * Set just before Bluetooth is opened, so onOpen knows whether to resume a bind or a connect.
     */
    private int mType = TYPE_BIND;//当前操作类型，是连接或者绑定？
    private static final int TYPE_CONNECT = 2;//连接
    private static final int TYPE_BIND = 1;//绑定

    /**
     * Classic SDK reports the adapter opened: the listener hears onOpened, then the pending
     * operation restarts on a new thread.
     */
    @Override
    public void onOpen() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onOpened();
            }
        });
        if (mType == TYPE_BIND)
            bindAsync();
        else if (mType == TYPE_CONNECT)
            connectAsync();
    }

    @Override
    public void onClose() {

    }

    /**
     * Classic SDK scan start, forwarded as onScan on the main thread.
     */
    @Override
    public void onStartScan() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onScan();
            }
        });
    }

    @Override
    public void onStopScan() {

    }


    /**
     * Called for each device the classic scan finds; the match on the stored name is exact and
     * case-sensitive, and nameless devices are skipped. E.g. stored name "Aigo PM2.5 SPP" and a
     * found device with that name: the scan stops, its MAC is saved and onBind fires.
     */
    @Override
    public void onDiscovering(final BtInfo btInfo) {
        Ln.d("OnDiscovering:" + btInfo.getName() + "," + btInfo.getMacAddress());
        if (btInfo.getName() != null)
            if (btInfo.getName().equals(getDeviceName())) {
                mFindDevice = true;
                mOldSdkManager.stopScan();
                saveDeviceAddress(btInfo.getMacAddress());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onBind(btInfo.getMacAddress());
                    }
                });
            }
    }


    /**
     * End of the classic scan; without a match from onDiscovering the connect-state listener hears
     * onNotFound.
     */
    @Override
    public void onDiscovered(List<BtInfo> list) {
        if (!mFindDevice) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mConnectStateListener != null)
                        mConnectStateListener.onNotFound();
                }
            });
        }
    }

    @Override
    public void onBonding(BluetoothDevice btDevice) {

    }

    @Override
    public void onBondSuccess(String macAddress) {


    }

    @Override
    public void onBondFail(String macAddress) {


    }

    @Override
    public void onRemoveBond(String macAddress) {

    }

    @Override
    public void onRemoveBondFail(String macAddress) {

    }

    /**
     * The timeout is cancelled before posting, so it cannot report a failure after this success.
     */
    @Override
    public void onConnectSucceed() {
        mHandler.removeCallbacks(mRunnableDelay);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mConnectStateListener != null)
                    mConnectStateListener.onConnected();
            }
        });
    }

    @Override
    public void onConnecting() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mConnectStateListener != null)
                    mConnectStateListener.onConnecting();
            }
        });
    }

    /**
     * Cancelling the timeout here stops a second onConnectFail from the delayed runnable.
     */
    @Override
    public void onConnectFailed(String deviceName) {
        mHandler.removeCallbacks(mRunnableDelay);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mConnectStateListener != null)
                    mConnectStateListener.onConnectFail();
            }
        });
    }

    @Override
    public void onConnectBreak(String deviceName) {
        mHandler.removeCallbacks(mRunnableDelay);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mConnectStateListener != null)
                    mConnectStateListener.onConnectedBreak();
            }
        });
    }

    /**
     * Reading from the classic SDK; onGetPm25 delivers the BLE reading to the same listener
     * method, so listeners need not know the device type.
     */
    @Override
    public void onReceivePm25(final int pm25) {
        Ln.d("onReceivePm25:" + pm25);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onReceivePm25(pm25);
            }
        });
    }

    @Override
    public void onReceiveBattery(int battery) {

    }

    /**
     * Forwarded on the main thread with the SDK's error code unchanged.
     */
    @Override
    public void onReceiveFailed(final String errorCode) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onReceiveFailed(errorCode);
            }
        });
    }

    @Override
    public void onSendFail(String errorCode) {

    }


    @Override
    public void onGetPm25(final int pm25) {
        Ln.d("OnReceiveValueForPm25:" + pm25);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onReceivePm25(pm25);
            }
        });
    }

    /**
     * BLE data callbacks are reposted to the matching BluetoothListener method, which does nothing
     * unless overridden.
     */
    @Override
    public void onGetSport(final Sport sport) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onReceiveSport(sport);
            }
        });
    }

    @Override
    public void onGetBattery(int battery) {

    }

    @Override
    public void onGetVersion(int version) {

    }

    @Override
    public void onGetUserInfo(final UserInfo userInfo) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onReceiveUserInfo(userInfo);
            }
        });
    }

    @Override
    public void onGetHistory(final History history) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onReceiveHistory(history);
            }
        });
    }

    /**
     * Marks the end of the records started by getHistory and delivered one by one through
     * onGetHistory.
     */
    @Override
    public void onGetHistoryFinish() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onReceiveHistoryFinish();
            }
        });
    }

    @Override
    public void onGetSystemID(long i) {

    }

    @Override
    public void onGetSyncDate(long i) {

    }

    /**
     * Private so instances come only from getInstance.
     */
    private BluetoothModule() {

    }

    /**
     * The Handler is bound to the main looper, so every posted listener call runs on the main
     * thread. The BLE manager is created only when the device has the BLE feature; otherwise it
     * stays null and new-type operations report onUnSupportLBE. Returns this so it chains onto
     * getInstance().
     */
    public BluetoothModule init(Context context, float height, float weight) {
        mContext = context;
        mHandler = new Handler(context.getMainLooper());
        mOldSdkManager = SdkManagerNew.getInstance(context);
        mOldSdkManager.setBluetoothListener(this);
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            mNewSdkManager = new BLESdkManager(context);
            mNewSdkManager.init(height, weight);
            mNewSdkManager.setGetDataListener(this);
        }
        return this;
    }

    /**
     * Creates the shared instance on first call; the caller still has to call init on it.
     */
    public static BluetoothModule getInstance() {
        if (mModule == null)
            mModule = new BluetoothModule();
        return mModule;
    }

    /**
     * 打开蓝牙
     * 扫描到目标设备后停掉扫描
     * 保存设备地址
     * 回调通知绑定成功
     */
    public void bindAsync() {
        // Runs bindSync on a fresh thread given its own Looper; Looper.loop blocks, so the thread
        // stays alive after bindSync returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                bindSync();
                Looper.loop();
            }
        }).start();
    }

    /**
     * With Bluetooth off, records TYPE_BIND, opens it and reports onOpen, and onOpen later re-runs
     * the bind. With it on, a classic device is found through onDiscovering/onDiscovered, and a
     * BLE device through a name-filtered scan.
     */
    public void bindSync() {
        mFindDevice = false;
        if (mOldSdkManager.isOpen()) {
            Ln.d("bind1");
            if (getDeviceType() == DEVICE_UNKNOWN) {
                // Called directly on the calling thread, not posted to the main thread.
                mListener.onNotSetDeviceType();
            } else {
                Ln.d("bind2");
                if (getDeviceType() == DEVICE_OLD) {
                    mOldSdkManager.startScan();
                } else {
                    Ln.d("bind3");
                    if (mNewSdkManager == null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onUnSupportLBE();
                            }
                        });
                    } else {
                        Ln.d("bind4");
                        // The BLE scan is given the stored name, so any device reported through
                        // onScanning is taken as the match.
                        mNewSdkManager.scan(getDeviceName(), new BLESdkManager.BluetoothScanListener() {
                            @Override
                            public void onScanStart() {
                                Ln.d("onScanStart");
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mListener.onScan();
                                    }
                                });
                            }

                            @Override
                            public void onScanning(final Device device) {
                                Ln.d("onScanning");
                                // Set before the scan stops so that a later onScanFinish sees the
                                // match and does not report onNotFound.
                                mFindDevice = true;
                                saveDeviceAddress(device.getMacAddress());
                                mNewSdkManager.stopScan();
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mListener.onBind(device.getMacAddress());
                                    }
                                });
                            }

                            @Override
                            public void onScanFinish() {
                                if (!mFindDevice) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mConnectStateListener != null)
                                                mConnectStateListener.onNotFound();
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }
        } else {
            // Recorded before opening so that onOpen resumes a bind.
            mType = TYPE_BIND;
            mOldSdkManager.openBluetooth();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onOpen();
                }
            });
        }
    }

    /**
     * 连接到设备
     */
    public void connectAsync() {
        // Same thread-and-Looper pattern as bindAsync, running connectSync.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                connectSync();
                Looper.loop();
            }
        }).start();
    }

    /**
     * Needs a stored type and a MAC saved by a bind; a null or empty address reports onNeverBind.
     * With Bluetooth on, it reports onConnecting, arms the timeout and then connects: classic
     * results come back through onConnectSucceed, onConnectFailed and onConnectBreak, BLE results
     * through the listener below.
     */
    public void connectSync() {
        if (getDeviceType() == DEVICE_UNKNOWN) {
            mListener.onNotSetDeviceType();
        } else {
            String address = getDeviceAddress();
            if (address == null || address.isEmpty()) {

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onNeverBind();
                    }
                });
                return;
            }
            if (mOldSdkManager.isOpen()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mConnectStateListener != null)
                            mConnectStateListener.onConnecting();
                    }
                });
                // Armed before the connect call, so a callback that arrives at once can still
                // cancel it.
                mHandler.postDelayed(mRunnableDelay, SCAN_PERIOD);
                if (getDeviceType() == DEVICE_OLD) {
                    Ln.d("OldDeviceConnect");
                    mOldSdkManager.connectDevice(address);
                } else {
                    if (mNewSdkManager == null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onUnSupportLBE();
                            }
                        });
                    } else {
                        mNewSdkManager.connect(address, new BLESdkManager.BluetoothConnectListener() {
                            @Override
                            public void onNotFound() {
                                mHandler.removeCallbacks(mRunnableDelay);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mConnectStateListener != null)
                                            mConnectStateListener.onNotFound();
                                    }
                                });
                            }

                            @Override
                            public void onConnect() {
                                mHandler.removeCallbacks(mRunnableDelay);
                                Ln.d("OnConnect>>>");
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mConnectStateListener != null)
                                            mConnectStateListener.onConnected();
                                    }
                                });
                                // On the first BLE connection since binding, the device gets a
                                // fixed UserInfo and is marked initialized; unBind clears the
                                // flag, so a newly bound device gets it again.
                                if (!isInitDevice()) {
                                    UserInfo userInfo = new UserInfo();
                                    userInfo.setHeight(180);
                                    userInfo.setWeight(120);
                                    userInfo.setTargetType(3);
                                    userInfo.setTargetValue(5000);
                                    setUserInfo(userInfo);
                                    setInitDevice();
                                }
                            }

                            @Override
                            public void onConnecting() {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mConnectStateListener != null)
                                            mConnectStateListener.onConnecting();
                                    }
                                });
                            }

                            @Override
                            public void onDisConnect() {
                                mHandler.removeCallbacks(mRunnableDelay);
                                Ln.d("onDisConnect>>>");
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mConnectStateListener != null)
                                            mConnectStateListener.onDisConnected();
                                    }
                                });
                            }

                            @Override
                            public void onDisConnecting() {
                                // A disconnect in progress also cancels the pending timeout.
                                mHandler.removeCallbacks(mRunnableDelay);
                                Ln.d("onDisConnect>>>");
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mConnectStateListener != null)
                                            mConnectStateListener.onDisConnecting();
                                    }
                                });
                            }
                        });
                    }
                }
            } else {
                // Recorded before opening so that onOpen resumes a connect.
                mType = TYPE_CONNECT;
                mOldSdkManager.openBluetooth();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onOpen();
                    }
                });
            }
        }
    }

    /**
     * 获取空气指数
     */
    public void getPm25() {
        // Same checks as connectSync; the reading arrives later through onReceivePm25 or
        // onGetPm25, not as a return value.
        if (getDeviceType() == DEVICE_UNKNOWN) {
            mListener.onNotSetDeviceType();
            return;
        }
        String address = getDeviceAddress();
        if (address == null || address.isEmpty()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onNeverBind();
                }
            });
            return;
        }

        if (getDeviceType() == DEVICE_OLD) {
            mOldSdkManager.getPm25();
        } else {
            Ln.d("GetPm25");
            if (mNewSdkManager == null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onUnSupportLBE();
                    }
                });
            } else {
                mNewSdkManager.setOpenPm25();
                mNewSdkManager.getPm25();
            }
        }
    }

    /**
     * Returns false, after reporting onUnSupportLBE, for unknown or classic devices. True only
     * means the request went out; the data comes back through onGetSport and onReceiveSport.
     */
    public boolean getSport() {
        if (getDeviceType() == DEVICE_UNKNOWN || getDeviceType() == DEVICE_OLD) {
            mListener.onUnSupportLBE();
            return false;
        } else {
            mNewSdkManager.getSport();
            return true;
        }
    }

    /**
     * Sends straight to the BLE manager with no type check, so it is meant for BLE devices only;
     * connectSync also uses it for the first-connect defaults.
     */
    public void setUserInfo(UserInfo userInfo) {
        mNewSdkManager.setUserInfo(userInfo);
    }

    public void setDeviceDate() {
        mNewSdkManager.setDeviceDate();
    }

    public void getUserInfo() {
        mNewSdkManager.getUserInfo();
    }

    /**
     * 蓝牙连接状态
     */
    public boolean isConnect() {
        // The stored type chooses which SDK to ask; an unknown type counts as not connected.
        if (getDeviceType() == DEVICE_NEW) {
            return mNewSdkManager.isConnect();
        } else if (getDeviceType() == DEVICE_OLD) {
            return mOldSdkManager.isConnect();
        } else {
            return false;
        }
    }

    /**
     * 断开蓝牙连接
     */
    public void disconnect() {
        // Disconnects only when the SDK for the stored type exists and reports a connection;
        // otherwise it does nothing.
        if (getDeviceType() == DEVICE_NEW && mNewSdkManager != null && mNewSdkManager.isConnect()) {
            mNewSdkManager.disconnect();
        } else if (getDeviceType() == DEVICE_OLD && mOldSdkManager != null && mOldSdkManager.isConnect()) {
            mOldSdkManager.disconnectDevice();
        }
    }

    public void setListener(BluetoothListener listener) {
        mListener = listener;
    }

    public void setConnectStateListener(BluetoothConnectStateListener listener) {
        mConnectStateListener = listener;
    }

    /**
     * Refuses DEVICE_NEW when the phone has no BLE manager: it posts onUnSupportLBE and returns
     * false. Otherwise it stores the type and the name that bind will match, and leaves any saved
     * MAC as it is.
     */
    public boolean setDeviceInfo(int type, String deviceName) {
        if (mNewSdkManager == null && type == DEVICE_NEW) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onUnSupportLBE();
                }
            });
            return false;
        }
        SPreferences.putInt(mContext, SP_BT_DEVICE_TYPE, type);
        SPreferences.putString(mContext, SP_BT_DEVICE_NAME, deviceName);
        return true;
    }

    /**
     * 设备地址
     */
    private String getDeviceAddress() {
        // Null when no bind has saved an address, which connectSync and getPm25 treat as never
        // bound.
        return SPreferences.getString(mContext, SP_BT_DEVICE_MAC, null);
    }

    private void saveDeviceAddress(String add) {
        SPreferences.putString(mContext, SP_BT_DEVICE_MAC, add);
    }

    /**
     * 设备类型
     */
    public int getDeviceType() {
        return SPreferences.getInt(mContext, SP_BT_DEVICE_TYPE, DEVICE_UNKNOWN);
    }

    /**
     * 设备名称
     */
    public String getDeviceName() {
        return SPreferences.getString(mContext, SP_BT_DEVICE_NAME, null);
    }

    public boolean isBind() {
        // A blank address counts as not bound, e.g. "  " after trim is empty, so this returns
        // false.
        return getDeviceAddress() != null && !getDeviceAddress().trim().isEmpty();
    }

    /**
     * 解绑
     */
    public void unBind() {
        // Disconnect runs first because it chooses the SDK by the stored type; once the type key
        // is gone it would do nothing.
        disconnect();
        SPreferences.remove(mContext, SP_BT_DEVICE_MAC);
        SPreferences.remove(mContext, SP_BT_DEVICE_NAME);
        SPreferences.remove(mContext, SP_BT_DEVICE_TYPE);
        SPreferences.remove(mContext, SP_BT_DEVICE_IS_INIT);
        SPreferences.remove(mContext, SP_BT_DEVICE_IS_SET_PEDOMETER);
    }

    private boolean isInitDevice() {
        return SPreferences.getBoolean(mContext, SP_BT_DEVICE_IS_INIT, false);
    }

    private void setInitDevice() {
        SPreferences.putBoolean(mContext, SP_BT_DEVICE_IS_INIT, true);
    }

    /**
     * Reads the flag under SP_BT_DEVICE_IS_SET_PEDOMETER; unBind clears it, so it reads false
     * after unbinding.
     */
    public boolean isInitPedometer() {
        return SPreferences.getBoolean(mContext, SP_BT_DEVICE_IS_SET_PEDOMETER, false);
    }

    private void setInitPedometer() {
        SPreferences.putBoolean(mContext, SP_BT_DEVICE_IS_SET_PEDOMETER, true);
    }

    /**
     * 能否处理KT02
     */
    public boolean isKt02() {
        // True only when the BLE manager exists, the platform reports BLE support and the stored
        // type is DEVICE_NEW.
        return !(mNewSdkManager == null || !BLESdkManager.isSupportBLE(mContext) || getDeviceType() != BluetoothModule.DEVICE_NEW);
    }

    /**
     * Returns false without a callback when isKt02 fails; otherwise records arrive through
     * onReceiveHistory, followed by onReceiveHistoryFinish.
     */
    public boolean getHistory() {
        if (isKt02()) {
            mNewSdkManager.getHistory();
            return true;
        }
        return false;
    }

    /**
     * Subclasses must implement the abstract bind and state callbacks, while data callbacks
     * default to no-ops. Most calls arrive on the main thread, but onNotSetDeviceType and the
     * onUnSupportLBE from getSport come on the caller's thread.
     */
    public static abstract class BluetoothListener {
        public abstract void onBind(String macAddress);

        public abstract void onScan();

        public abstract void onNeverBind();

        public abstract void onUnSupportLBE();

        public abstract void onNotSetDeviceType();

        public abstract void onOpen();

        public abstract void onOpened();

        public void onReceivePm25(int value) {
        }

        public void onReceiveSport(Sport sport) {
        }

        public void onReceiveUserInfo(UserInfo userInfo) {
        }

        public void onReceiveHistory(History history) {
        }

        public void onReceiveHistoryFinish() {
        }

        public abstract void onReceiveFailed(String errorCode);
    }

    /**
     * Optional: every call site checks for null, and every call is posted to the main thread.
     */
    public interface BluetoothConnectStateListener {
        void onNotFound();

        void onConnected();

        void onConnecting();

        void onConnectFail();

        void onConnectedBreak();

        void onDisConnected();

        void onDisConnecting();

    }
}
