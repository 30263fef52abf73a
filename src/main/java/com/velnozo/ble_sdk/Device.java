/*
 * Holds a scanned device's name and MAC address, both set once in the constructor; only the
 * address can be read back.
 */
package com.velnozo.ble_sdk;

/**
 * 扫描到的蓝牙设备
 */
public class Device {
    private String name;
    private String macAddress;

    public Device(String name, String macAddress) {
        this.name = name;
        this.macAddress = macAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }
}
