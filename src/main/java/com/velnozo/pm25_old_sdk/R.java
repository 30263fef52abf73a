package com.velnozo.pm25_old_sdk;

public final class R {
    public static final class drawable {
    }
    public static final class string {
        /** app_name
*/
public static final int app_name = 0x7F08003B;
    }
}
