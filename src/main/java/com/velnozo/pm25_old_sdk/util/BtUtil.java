/*
 * Big-endian unsigned conversion: an empty array gives 0, and with more than four bytes the
 * leading ones are shifted out of the int.
 */
package com.velnozo.pm25_old_sdk.util;

/**
 * 字节转换工具
 */
public class BtUtil {

    /**
     * 高位在前：{0x01, 0x2C} 得 300，无符号
     */
    public static int getInt(byte[] b) {
        int result = 0;
        for (int i = 0; i < b.length; i++) {
            result = (result << 8) + (b[i] & 0xff);
        }
        return result;
    }
}
