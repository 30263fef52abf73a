package com.amap.api.maps;

/**
 * Stand-in for AMap's com.amap.api.maps.UiSettings (the AMap SDK is served by no registry): the
 * map controls' switches, kept and not drawn.
 */
public class UiSettings {

    private boolean myLocationButton;
    private boolean scaleControls;
    private boolean zoomControls = true;
    private boolean tiltGestures = true;
    private boolean rotateGestures = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControls = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }
}
