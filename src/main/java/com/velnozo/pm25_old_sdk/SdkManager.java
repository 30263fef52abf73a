/*
 * Drives a Bluetooth PM2.5 sensor for one app-wide listener: it switches the adapter, scans, pairs
 * and unpairs, connects through BluetoothSppClient and turns incoming hex frames into PM2.5 or
 * battery callbacks. Scanning, pairing and unpairing each register a broadcast receiver that
 * reports through mBluetoothListener and unregisters itself once its state settles.
 * connectDevice(String) records the target address, which the found and bond receivers both use; a
 * finished bond leads to the private connectDevice, which starts a ConnectTask that polls the
 * client and feeds onReceiveDeviceData. setBluetoothListener must be called first, since the
 * listener is used without a null check, and mbThreadStop is shared between the adapter-state
 * receiver and the polling loop.
 */
package com.velnozo.pm25_old_sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.widget.Toast;

import com.velnozo.base_task.SafeAsyncTask;
import com.velnozo.ln.Ln;
import com.velnozo.pm25_old_sdk.bluetooth.BluetoothCtrl;
import com.velnozo.pm25_old_sdk.bluetooth.BluetoothSppClient;
import com.velnozo.pm25_old_sdk.util.BtUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SdkManager implements SdkManagerInterface {

    /**
     * 1.获取PM2.5：FE 01 02 01 00 00 02 FF
     * 2.返回PM2.5数据：FE 01 03 01 XX XX XX YY
     */
    private static final String COMMAND_GET_PM25 = "02";
    private static SdkManager mSdkManager;
    private BluetoothListener mBluetoothListener;
    /**
     * Message strings handed to the listener's failure callbacks, in one case with the raw hex
     * appended.
     */
    public static final String ERROR_BLUETOOTH_DEVICE_IS_NULL = "BluetoothDevice is null";
    public static final String ERROR_CONNECT_BREAK = "connect break";
    public static final String ERROR_CONNECT_FAIL = "connect fail";
    public static final String ERROR_RECEIVE_DATA_INCORRECT = "receive data incorrect";
    public static final String ERROR_UNKNOWN_COMMAND = "unknown command";
    public static final String ERROR_UNCONNECTED = "unconnected";
    private BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Devices found in the current scan, in arrival order; startSearch creates or clears it, and a
     * device reported twice is added twice.
     */
    private List<BtInfo> mBtInfoList;
    private Context mContext;
    private BluetoothSppClient mClient;
    /**
     * Only one task reference is kept; connectDevice cancels the previous task before replacing
     * it.
     */
    private ConnectTask mConnectTask;
    private ExecutorService mSingleExecute;
    /**
     * Loop flag for ConnectTask: cleared before each new task starts and set when the adapter
     * turns off, which ends the polling loop.
     */
    private boolean mbThreadStop=false;

    /**
     * Registered by openBluetooth and closeBluetooth; it stays registered through STATE_ON,
     * ignores the in-between states and removes itself only on STATE_OFF.
     */
    private BroadcastReceiver mStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            int state = intent.getExtras().getInt(BluetoothAdapter.EXTRA_STATE);

            switch (state) {
                case BluetoothAdapter.STATE_ON:
                    //open bluetooth
                    mBluetoothListener.onOpen();
                    break;
                case BluetoothAdapter.STATE_OFF:
                    //close bluetooth
                    mContext.unregisterReceiver(mStateChangedReceiver);
                    mbThreadStop = true;
                    mBluetoothListener.onClose();
                    break;
            }
        }
    };
    /**
     * Address the caller last asked to connect to; the found receiver compares scan results
     * against it and the private connectDevice opens the client to it.
     */
    private String mTargetMacAdd;

    private SdkManager(Context context) {
        mContext = context;
        mSingleExecute = Executors.newSingleThreadExecutor();
    }

    /**
     * 创建BtInfo
     *
     * @param device 远程蓝牙设备
     * @return
     */
    private BtInfo createBtInfo(BluetoothDevice device) {
        // Bond is true only for BOND_BONDED, so a device that is still bonding counts as unbonded.
        BtInfo btInfo = new BtInfo();
        btInfo.setRssi(BluetoothDevice.EXTRA_CLASS);
        btInfo.setName(device.getName());
        btInfo.setBond(device.getBondState() == BluetoothDevice.BOND_BONDED);
        btInfo.setMacAddress(device.getAddress());
        return btInfo;
    }

    /**
     * Returns the single instance, creating it on the first call; the Context of that first call
     * is kept for all receiver registration and toasts, and later contexts are ignored.
     */
    public static SdkManager getInstance(Context context) {
        if (mSdkManager == null) {
            mSdkManager = new SdkManager(context);
        }
        return mSdkManager;
    }

    @Override
    public boolean isOpen() {
        return mBtAdapter.isEnabled();
    }

    @Override
    public void openBluetooth() {
        // The receiver is registered before enable so the STATE_ON broadcast reaches it.
        IntentFilter stateFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        mContext.registerReceiver(mStateChangedReceiver, stateFilter);
        mBtAdapter.enable();
    }

    @Override
    public void closeBluetooth() {
        // Registered before disable so the STATE_OFF broadcast can stop the polling loop and
        // report onClose.
        IntentFilter stateFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        mContext.registerReceiver(mStateChangedReceiver, stateFilter);
        mBtAdapter.disable();
    }

    @Override
    public void startScan() {
        // Registers the receivers before onStartScan; stopScan tolerates receivers that the
        // finish receiver has already unregistered.
        startSearch(mContext);
        mBluetoothListener.onStartScan();
    }

    @Override
    public void stopScan() {
        try {
            mContext.unregisterReceiver(mFoundReceiver);
            mContext.unregisterReceiver(mFinishReceiver);
        } catch (IllegalArgumentException e) {
            Ln.e(e);
        }
        stopSearch(mContext);
        mBluetoothListener.onStopScan();
    }

    @Override
    public boolean isConnect() {
        return false;
    }

    @Override
    public void connectDevice(String macAddress) {
        // onConnecting fires before any check, even when pairing has to come first.
        mBluetoothListener.onConnecting();
        mTargetMacAdd = macAddress;
        BluetoothDevice device = mBtAdapter.getRemoteDevice(macAddress);
        final BtInfo btInfo = createBtInfo(device);
        // An unbonded device is paired first and the connection follows later, when the bond
        // receiver sees BOND_BONDED; an exception from createBond is only printed, with no
        // listener callback.
        if (!btInfo.isBond()) {
            try {
                createBond(device, mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            connectDevice();
        }
    }

    @Override
    public void removeBond(String remoteDeviceAddr) {
        // Only already bonded devices are searched, so an address not among them gets no callback
        // at all.
        Set<BluetoothDevice> bondDevices = mBtAdapter.getBondedDevices();
        for (BluetoothDevice bondedDevice : bondDevices) {
            if (bondedDevice != null && bondedDevice.getAddress() != null && bondedDevice.getAddress().equals(remoteDeviceAddr)) {
                // Unbonding starts only from BONDED or BONDING and its result arrives later
                // through the remove-bond receiver; any other state is reported as removed at
                // once.
                if (bondedDevice.getBondState() == BluetoothDevice.BOND_BONDED || bondedDevice.getBondState() == BluetoothDevice.BOND_BONDING) {
                    try {
                        removeBond(bondedDevice, mContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mBluetoothListener.onRemoveBondFail(e.getMessage());
                    }
                } else {
                    mBluetoothListener.onRemoveBond(remoteDeviceAddr);
                }
            }
        }
    }

    /**
     * Runs for each ACTION_FOUND during a scan started by startSearch, which has already created
     * mBtInfoList.
     */
    private BroadcastReceiver mFoundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            final BtInfo btInfo = createBtInfo(btDevice);
            mBtInfoList.add(btInfo);
            mBluetoothListener.onDiscovering(btInfo);
            // When the scan turns up the address set by connectDevice(String), discovery is
            // cancelled and pairing starts if needed; an already bonded match is not connected
            // from here.
            if (mTargetMacAdd != null && mTargetMacAdd.equals(btInfo.getMacAddress())) {
                stopSearch(mContext);
                if (!btInfo.isBond()) {
                    try {
                        createBond(btDevice, mContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * 搜索结束监听
     */
    private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mBluetoothListener.onDiscovered(mBtInfoList);
            Ln.d("BtSdk scan finished");
            // Unregistering here means a later stopScan finds these receivers already unregistered.
            context.unregisterReceiver(mFoundReceiver);
            context.unregisterReceiver(mFinishReceiver);
            String cTitle;
            // mBtInfoList is set here because startSearch creates it before registering this
            // receiver; results get a short toast, an empty scan a long one.
            if (mBtInfoList != null && mBtInfoList.size() > 0) {
                cTitle = "扫描完成";
                Toast.makeText(context, cTitle, Toast.LENGTH_SHORT).show();
            } else {
                cTitle = "未找到设备";
                Toast.makeText(context, cTitle, Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Registered only by createBond, for ACTION_BOND_STATE_CHANGED; it unregisters itself when the
     * bond ends in BOND_NONE or BOND_BONDED and stays registered while BONDING.
     */
    private BroadcastReceiver mBondStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice btDev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (intent.getAction().equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
                try {
                    BluetoothCtrl.setPin(btDev, "1234");
                } catch (Exception e) {
                    Ln.e(">>_mPairingRequest err!" + e.getMessage());
                }
            }
            switch (btDev.getBondState()) {
                case BluetoothDevice.BOND_NONE:
                    //撤销配对,关闭广播监听
                    try {
                        // Unregistering throws if the receiver is already gone; the error is only
                        // logged so the callback below still runs.
                        context.unregisterReceiver(mBondStateReceiver);
                    } catch (RuntimeException e) {
                        Ln.e(e);
                    }
                    mBluetoothListener.onBondFail(btDev.getAddress());
                    break;
                case BluetoothDevice.BOND_BONDING:
                    //正在配对
                    mBluetoothListener.onBonding(btDev);
                    break;
                case BluetoothDevice.BOND_BONDED:
                    //配对结束
                    mBluetoothListener.onBondSuccess(btDev.getAddress());
                    try {
                        context.unregisterReceiver(mBondStateReceiver);
                    } catch (RuntimeException e) {
                        Ln.e(e);
                    }
                    // Continues the connection that connectDevice(String) put off for pairing,
                    // using mTargetMacAdd.
                    connectDevice();
                    break;
            }
            Ln.d("Bonding state changed:" + btDev.getBondState());
        }
    };


    /**
     * Counterpart used while unbonding, registered by the private removeBond: BOND_NONE reports
     * removal, BOND_BONDED unregisters with no callback, and BOND_BONDING leaves it registered.
     */
    private BroadcastReceiver mRemoveBondStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice btDev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (intent.getAction().equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
                try {
                    BluetoothCtrl.setPin(btDev, "1234");
                } catch (Exception e) {
                    Ln.e(">>_mPairingRequest err!" + e.getMessage());
                }
            }
            switch (btDev.getBondState()) {
                case BluetoothDevice.BOND_NONE:
                    //撤销配对,关闭广播监听
                    mBluetoothListener.onRemoveBond(btDev.getAddress());
                    try {
                        context.unregisterReceiver(mRemoveBondStateReceiver);
                    } catch (RuntimeException e) {
                        Ln.e(e);
                    }
                    break;
                case BluetoothDevice.BOND_BONDED:
                    //配对结束
                    try {
                        context.unregisterReceiver(mRemoveBondStateReceiver);
                    } catch (RuntimeException e) {
                        Ln.e(e);
                    }
                    break;
            }
            Ln.d("remove bond state changed:" + btDev.getBondState());
        }
    };

    /**
     * 扫描蓝牙设备
     *
     * @param context
     */
    private void startSearch(Context context) {
        // One list is reused across scans, so the list handed out by onDiscovered is cleared when
        // the next scan starts.
        if (mBtInfoList == null) {
            mBtInfoList = new ArrayList<>();
        } else {
            mBtInfoList.clear();
        }
        // Both receivers are registered before startDiscovery so no early broadcast is missed.
        IntentFilter finishFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(mFinishReceiver, finishFilter);
        IntentFilter foundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        context.registerReceiver(mFoundReceiver, foundFilter);

        mBtAdapter.startDiscovery();
    }

    private void stopSearch(Context context) {
        // Cancels only a running discovery; the receivers are left for the finish receiver or
        // stopScan to remove.
        if (mBtAdapter.isDiscovering()) {
            mBtAdapter.cancelDiscovery();
        }
    }

    /**
     * 配对设备
     *
     * @param remoteDevice
     * @param context
     * @throws Exception
     */
    private void createBond(BluetoothDevice remoteDevice, Context context) throws Exception {
        // The bond receiver is registered before the pairing request so the first state change is
        // seen; a null device reports onBondFail with an empty message.
        if (remoteDevice != null) {
            IntentFilter bondStateFilter;
            bondStateFilter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            context.registerReceiver(mBondStateReceiver, bondStateFilter);
            BluetoothCtrl.createBond(remoteDevice);
        } else {
            mBluetoothListener.onBondFail("");
        }
    }


    /**
     * 移除绑定
     *
     * @param remoteDevice
     * @param context
     * @throws Exception
     */
    private void removeBond(BluetoothDevice remoteDevice, Context context) throws Exception {
        // A null device is reported through onReceiveFailed, not onRemoveBondFail.
        if (remoteDevice != null) {
            IntentFilter bondStateFilter;
            bondStateFilter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            context.registerReceiver(mRemoveBondStateReceiver, bondStateFilter);
            BluetoothCtrl.removeBond(remoteDevice);
        } else {
            mBluetoothListener.onReceiveFailed(ERROR_BLUETOOTH_DEVICE_IS_NULL);
        }
    }

    /**
     * 连接设备并接收数据线程
     */
    private class ConnectTask extends SafeAsyncTask {

        @Override
        public void onSuccess(Object o) throws Exception {
            super.onSuccess(o);
        }

        @Override
        public Object call() throws Exception {
            boolean bFlag;

            // Closes any earlier link on this client before opening a new one; the result of
            // createConn decides between the polling loop and onConnectFailed.
            mClient.closeConn();
            bFlag = mClient.createConn();
            // Called once before the flag check, and its return value is not used.
            mClient.Receive();
            if (bFlag) {
                mBluetoothListener.onConnectSucceed();

                // Polls until the adapter turns off or the link drops; a dropped link closes the
                // client and reports onConnectBreak, which ends the task.
                while (!mbThreadStop) {
                    if (!mClient.isConnect()) {
                        mClient.closeConn();
                        //given the callback when the device disconnected
                        mBluetoothListener.onConnectBreak(ERROR_CONNECT_BREAK);
                        return null;
                    }

                    // Data is read only when the client reports buffered bytes, and each read is
                    // passed to onReceiveDeviceData as one frame.
                    if (mClient.getReceiveBufLen() > 0) {
                        SystemClock.sleep(20);
                        String sHex = mClient.Receive();
                        onReceiveDeviceData(sHex);
                    }

                }
            } else {
                mBluetoothListener.onConnectFailed(ERROR_CONNECT_FAIL);
            }
            return null;
        }
    }

    @Override
    public void disconnectDevice() {

    }

    private void connectDevice() {
        // A connected client is closed before it is replaced, so the old link does not stay open
        // beside the new one.
        if (mClient != null && mClient.isConnect()) {
            mClient.closeConn();
        }
        mClient = new BluetoothSppClient(mTargetMacAdd);
        if (!mClient.isConnect()) {
            mClient.setRxdMode((byte) 1);
            mClient.setTxdMode((byte) 1);
            // Reset so a flag left set by an earlier adapter shutdown does not end the new loop at
            // once.
            mbThreadStop = false;
            if (mConnectTask != null) {
                mConnectTask.cancel(true);
            }
            mConnectTask = new ConnectTask();
            mConnectTask.execute();
        }
    }

    private void sendData(String command) {
        // A missing client means nothing has been connected; a zero or negative Send result is
        // reported the same way, while a positive one gets no callback.
        if (mClient == null) {
            mBluetoothListener.onSendFail(ERROR_UNCONNECTED);
        } else {
            int result = mClient.Send(command);
            if (result <= 0) {
                Ln.d("result:" + result);
                mBluetoothListener.onSendFail(ERROR_UNCONNECTED);
            }
        }

    }

    @Override
    public void getPm25() {
        // Only sends the request; the reading comes back later through the polling loop and
        // onReceivePm25.
        sendData(COMMAND_GET_PM25);
    }

    @Override
    public void setBluetoothListener(BluetoothListener bluetoothListener) {
        mBluetoothListener = bluetoothListener;
    }

    /**
     * Classifies a frame by length once spaces are removed: more than two bytes is a PM2.5
     * reading, exactly two a battery level, and fewer a failure carrying the hex text.
     */
    public void onReceiveDeviceData(String hexData) {
        Ln.d("OnReceiveDeviceData:" + hexData);
        hexData = hexData.replace(" ", "");
        byte[] bytedata = BtUtil.hexStringToByteArray(hexData);
        if (bytedata.length > 2) {
            // Byte 0 is ignored and bytes 2 and 1 go to BtUtil.getInt in that swapped order; for
            // "AA 0B 01" the bytes are {AA, 0B, 01} and getInt receives {01, 0B}.
            byte[] pm25Bytes = new byte[2];
            pm25Bytes[0] = bytedata[2];
            pm25Bytes[1] = bytedata[1];
            int pm25 = BtUtil.getInt(pm25Bytes);
            Ln.d("onReceivePm25,1:" + pm25);
            mBluetoothListener.onReceivePm25(pm25);
            Ln.d("onReceivePm25,2:" + pm25);
        } else if (bytedata.length > 1) {
            // For "AA 50" the bytes are {AA, 50} and only 50 is passed to getInt.
            byte[] batteryBytes = new byte[1];
            batteryBytes[0] = bytedata[1];
            int battery = BtUtil.getInt(batteryBytes);
            Ln.d("onReceiveBattery:" + battery);
            mBluetoothListener.onReceiveBattery(battery);

        } else {
            Ln.d("onReceiveFailed:" + hexData);
            mBluetoothListener.onReceiveFailed(ERROR_RECEIVE_DATA_INCORRECT + ":" + hexData);
        }
    }

}
