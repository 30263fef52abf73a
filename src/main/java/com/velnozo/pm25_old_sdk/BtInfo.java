/*
 * Mutable holder for one scanned device, filled through setters: the signal strength kept as a
 * string, the name, the bond flag and the MAC address. The rssi value has no getter.
 */
package com.velnozo.pm25_old_sdk;

/**
 * 扫描到的蓝牙设备信息，字段对应 Constant 里的 RSSI、NAME、BOND
 */
public class BtInfo {
    private String rssi;
    private String name;
    private boolean bond;
    private String macAddress;

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isBond() {
        return bond;
    }

    public void setBond(boolean bond) {
        this.bond = bond;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
