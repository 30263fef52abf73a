/*
 * Holds the GATT service, characteristic and descriptor UUIDs for the device, grouped by service.
 * Each value is a 16-bit number set into the Bluetooth base UUID
 * 0000xxxx-0000-1000-8000-00805f9b34fb. The fields are public static and not final.
 */
package com.velnozo.ble_sdk;

import java.util.UUID;

public class UUIDs {

    /* 基础服务 */
    public static UUID KT02_USER_INFO_SERVICE_UUID = UUID.fromString("0000ffd0-0000-1000-8000-00805f9b34fb"); // 用户信息
    /**
     * 0x180f, 0x180a and 0x1805 are the standard Battery, Device Information and Current Time
     * services.
     */
    public static UUID KT02_BATTERY_INFO_SERVICE_UUID = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb"); // 电池信息
    public static UUID KT02_DEVICE_INFO_SERVICE_UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb"); // 设备信息
    public static UUID KT02_SYNCHRONIZE_DATE_SERVICE_UUID = UUID.fromString("00001805-0000-1000-8000-00805f9b34fb"); // 同步时间

    /* 设备服务 */
    public static UUID KT02_PM25_SERVICE_UUID = UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb"); // PM2.5
    /**
     * 0x1814 is the standard Running Speed and Cadence service.
     */
    public static UUID KT02_SPORT_SERVICE_UUID = UUID.fromString("00001814-0000-1000-8000-00805f9b34fb"); // 运动同步服务
    public static UUID KT02_SPORT_HISTORY_SERVICE_UUID = UUID.fromString("0000ffc0-0000-1000-8000-00805f9b34fb"); // 运动同步服务

    /* 用户信息服务特征 */
    public static UUID KT02_USER_INFO_CHAR_UUID = UUID.fromString("0000ffd1-0000-1000-8000-00805f9b34fb");

    /* 同步当前时间 */
    public static UUID KT02_SYNCHRONIZE_DATE_CHAR_UUID = UUID.fromString("00002a2b-0000-1000-8000-00805f9b34fb");

    /* 电池服务特征 */
    public static UUID KT02_BATTERY_INFO_CHAR_UUID = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    /**
     * 0x2902 is the standard Client Characteristic Configuration descriptor, through which
     * notifications are enabled; the same UUID appears under several names.
     */
    public static UUID KT02_BATTERY_NOTIFY_CHAR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /* 设备服务特征 */
    public static UUID KT02_DEVICE_SYSTEM_ID_INFO_CHAR_UUID = UUID.fromString("00002a23-0000-1000-8000-00805f9b34fb");
    /**
     * 0x2a23 and 0x2a26 are the standard System ID and Firmware Revision String characteristics.
     */
    public static UUID KT02_DEVICE_VERSION_NO_INFO_CHAR_UUID = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");

    /* PM2.5服务特征 */
    public static UUID KT02_PM25_CHAR_UUID = UUID.fromString("0000ffb1-0000-1000-8000-00805f9b34fb");
    public static UUID KT02_PM25_DATA_CHAR_UUID = UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb");
    public static UUID KT02_PM25_NOTIFY_CHAR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /* 运动信息服务特征 */
    public static UUID KT02_SPORT_DATA_CHAR_UUID = UUID.fromString("0000ffa6-0000-1000-8000-00805f9b34fb"); // 实时运动数据
    public static UUID KT02_SPORT_NOTIFY_CHAR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"); // 实时运动数据
    /**
     * Both history characteristics belong to the ffc0 history service.
     */
    public static UUID KT02_SPORT_HISTORY_DAY_CHAR_UUID = UUID.fromString("0000ffc3-0000-1000-8000-00805f9b34fb"); // 选择历史数据天数
    public static UUID KT02_SPORT_HISTORY_DATA_CHAR_UUID = UUID.fromString("0000ffc4-0000-1000-8000-00805f9b34fb"); // 历史数据

    /* 健步和健康守护特征 */
    public static UUID KT02_SPORT_CHAR_REMIND_UUID = UUID.fromString("0000ffa7-0000-1000-8000-00805f9b34fb");// 久坐提醒功能
    public static UUID KT02_NOTIFY_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

}
