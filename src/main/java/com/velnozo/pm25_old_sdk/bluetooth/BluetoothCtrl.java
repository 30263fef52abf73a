/*
 * Static pairing helpers for a BluetoothDevice; each returns the boolean the platform call gives
 * and lets any exception propagate to the caller.
 */
package com.velnozo.pm25_old_sdk.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * 蓝牙配对
 */
public class BluetoothCtrl {

    /**
     * 发起配对，结果由 ACTION_BOND_STATE_CHANGED 广播告知
     */
    public static boolean createBond(BluetoothDevice device) throws Exception {
        return device.createBond();
    }

    /**
     * 解除配对（隐藏接口）
     */
    public static boolean removeBond(BluetoothDevice device) throws Exception {
        // The method is looked up by name at run time, so a platform without it makes getMethod
        // throw NoSuchMethodException.
        Method method = BluetoothDevice.class.getMethod("removeBond");
        return (Boolean) method.invoke(device);
    }

    /**
     * 回应配对请求的 PIN 码
     */
    public static boolean setPin(BluetoothDevice device, String pin) throws Exception {
        // The PIN text is sent as its UTF-8 bytes.
        return device.setPin(pin.getBytes("UTF-8"));
    }
}
