package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's com.amap.api.maps.AMap (the AMap SDK is served by no registry): it keeps the
 * camera (target and zoom), the markers and the my-location fix, projects them onto its view, and
 * calls the listeners on the main thread as the SDK does. It draws nothing.
 */
public class AMap {

    public static final int LOCATION_TYPE_LOCATE = 1;

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 19f;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    /** 默认视野：北京 */
    private LatLng target = new LatLng(39.90923, 116.397428);
    private float zoom = 10f;
    private Location myLocation;
    private boolean myLocationEnabled;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private boolean located;
    private boolean resumed;
    private boolean activated;
    private LocationSource locationSource;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapLoadedListener mapLoadedListener;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * The map and marker click listeners are stored but never called in this stub, which handles
     * no touches; the AMap SDK calls them when the map or a marker is tapped.
     */
    public void setOnMapClickListener(OnMapClickListener l) {
        mapClickListener = l;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        markerClickListener = l;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener l) {
        cameraChangeListener = l;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener l) {
        mapLoadedListener = l;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocationSource();
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    /**
     * The style is ignored in this stub; the AMap SDK draws the my-location layer with it.
     */
    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public Location getMyLocation() {
        return myLocation;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom, 0, 0);
    }

    public Projection getProjection() {
        int w = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
        int h = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
        return new Projection(target, zoom, w, h);
    }

    public void moveCamera(CameraUpdate update) {
        apply(update);
        postCameraChange(null);
    }

    /**
     * The update takes effect at once, onFinish follows on the next main-looper turn and onCancel
     * is never called; the AMap SDK moves the camera there over an animation.
     */
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        apply(update);
        postCameraChange(callback);
    }

    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<Marker>();
        for (MarkerOptions o : options) {
            Marker m = new Marker(markers, o);
            markers.add(m);
            added.add(m);
        }
        if (moveToCenter && !added.isEmpty()) {
            moveCamera(CameraUpdateFactory.changeLatLng(added.get(0).getPosition()));
        }
        return added;
    }

    /** The markers inside the view's region. */
    public List<Marker> getMapScreenMarkers() {
        Projection p = getProjection();
        List<Marker> list = new ArrayList<Marker>();
        for (Marker m : markers) {
            android.graphics.Point pt = p.toScreenLocation(m.getPosition());
            if (pt.x >= 0 && pt.y >= 0 && pt.x <= p.width && pt.y <= p.height) {
                list.add(m);
            }
        }
        return list;
    }

    void setResumed(boolean resumed) {
        this.resumed = resumed;
        updateLocationSource();
    }

    void loaded() {
        if (mapLoadedListener != null) {
            mapLoadedListener.onMapLoaded();
        }
        postCameraChange(null);
    }

    private void updateLocationSource() {
        boolean on = resumed && myLocationEnabled && locationSource != null;
        if (on && !activated) {
            activated = true;
            locationSource.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (!activated || location == null) {
                        return;
                    }
                    myLocation = location;
                    // 定位模式：第一次定位后把视野移到当前位置
                    if (myLocationType == LOCATION_TYPE_LOCATE && !located) {
                        located = true;
                        moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                    }
                }
            });
        } else if (!on && activated) {
            activated = false;
            locationSource.deactivate();
        }
    }

    private void apply(CameraUpdate update) {
        if (update.latLng != null) {
            target = update.latLng;
        }
        if (update.zoom != null) {
            zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
        }
    }

    private void postCameraChange(final CancelableCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                CameraPosition position = getCameraPosition();
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(position);
                    cameraChangeListener.onCameraChangeFinish(position);
                }
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
