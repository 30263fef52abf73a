/*
 * Declares the calls for switching Bluetooth, scanning, pairing, connecting and requesting PM2.5;
 * results come back through the BluetoothListener set first.
 */
package com.velnozo.pm25_old_sdk;

public interface SdkManagerInterface {
    void setBluetoothListener(BluetoothListener bluetoothListener);

    void getPm25();

    boolean isOpen();

    void openBluetooth();

    void closeBluetooth();

    void startScan();

    void stopScan();

    boolean isConnect();

    void connectDevice(String remoteDeviceAddr);

    void removeBond(String remoteDeviceAddr);

    void disconnectDevice();
}
