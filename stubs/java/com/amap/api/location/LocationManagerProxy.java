package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AMap location SDK's LocationManagerProxy. There is no positioning here: the fix is
 * the one a test sets with setLocation(), or a run with -Dstub.amap.adcode=<district code>; each
 * request hands it to the listener on the main looper. With none set, no fix comes (the caller's
 * timeout decides).
 */
public class LocationManagerProxy {

    private static AMapLocation sLocation;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private LocationManagerProxy() {
    }

    /** The fix every request gets from now on; null for none. */
    public static synchronized void setLocation(AMapLocation location) {
        sLocation = location;
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        AMapLocation set;
        synchronized (LocationManagerProxy.class) {
            set = sLocation;
        }
        String adCode = System.getProperty("stub.amap.adcode");
        if (set == null && adCode != null) {
            set = new AMapLocation("lbs");
            set.setAdCode(adCode);
        }
        final AMapLocation location = set;
        if (location != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLocationChanged(location);
                }
            });
        }
    }

    /**
     * Drops every pending fix, not just this listener's; the SDK stops updates for the given
     * listener only.
     */
    public void removeUpdates(AMapLocationListener listener) {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
