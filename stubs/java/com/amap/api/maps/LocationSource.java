package com.amap.api.maps;

import android.location.Location;

/**
 * Stand-in for AMap's com.amap.api.maps.LocationSource (the AMap SDK is served by no registry):
 * the source of the my-location layer's fixes.
 */
public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
