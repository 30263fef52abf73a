package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for AMap location SDK's AMapLocation (not served by any registry): a fix with the
 * administrative code (adcode) of the district it lies in.
 */
public class AMapLocation extends Location {

    private String adCode;

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }
}
