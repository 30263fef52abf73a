/*
 * Key names for describing a found Bluetooth device (signal strength, name, type, class, bond
 * state) and the text used for a bonded state.
 */
package com.velnozo.pm25_old_sdk;

public class Constant {
    //读取到的蓝牙对象信息定义
    //蓝牙信号强度
    public static final String RSSI = "RSSI";
    //蓝牙设备名称
    public static final String BT_NAME = "NAME";
    //蓝牙设备类型
    public static final String BT_DEVICE_TYPE = "DEVICE_TYPE";
    //蓝牙设备类别
    public static final String BT_COD = "COD";

    //蓝牙设备绑定状态
    public static final String BT_BOND = "BOND";

    public static final String BT_BONDED = "bonded";


}
