package com.velnozo.ble_sdk;

public final class R {
    public static final class string {
        public static final int app_name = 0x7f06003b;
    }
}
