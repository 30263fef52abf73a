package com.amap.api.location;

/**
 * Stand-in for AMap's com.amap.api.location.LocationProviderProxy (the AMap location SDK is served
 * by no registry): the provider names.
 */
public final class LocationProviderProxy {

    /** 网络定位 */
    public static final String AMapNetwork = "lbs";

    private LocationProviderProxy() {
    }
}
