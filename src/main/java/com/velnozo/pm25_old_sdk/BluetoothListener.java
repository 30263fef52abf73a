/*
 * Callbacks through which the SDK reports adapter switching, scan progress and results, pairing
 * and unpairing, connection state, and PM2.5 or battery readings. Failures arrive as a message
 * string; SdkManager passes onBondFail the device address or an empty string.
 */
package com.velnozo.pm25_old_sdk;

import android.bluetooth.BluetoothDevice;

import java.util.List;

/**
 * 蓝牙回调接口
 *
 */

public interface BluetoothListener {
    void onOpen();

    void onClose();

    void onDiscovering(BtInfo info);//扫描回调

    void onDiscovered(List<BtInfo> list);//扫描完毕

    void onStartScan();

    void onStopScan();

    void onBonding(BluetoothDevice device);//配对状态改变

    void onRemoveBond(String remoteDeviceAddr);

    void onBondSuccess(String remoteDeviceAddr);//配对成功

    void onBondFail(String msg);//配对失败

    void onConnecting();//连接中

    void onConnectSucceed();//连接成功

    void onConnectFailed(String msg);//连接失败

    void onConnectBreak(String msg);//连接断开

    void onReceivePm25(int pm25);

    void onReceiveBattery(int battery);

    void onReceiveFailed(String msg);

    void onSendFail(String msg);

    void onRemoveBondFail(String msg);//移除配对失败
}
