package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for AMap's com.amap.api.maps.MapView (the AMap SDK is served by no registry): a plain
 * view that holds one {@link AMap}. It draws no tiles; once laid out it reports the map loaded and
 * the first camera position, as the SDK does, and while resumed it runs the my-location layer.
 */
public class MapView extends FrameLayout {

    private AMap map;
    private boolean loaded;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        getMap();
    }

    public void onResume() {
        getMap().setResumed(true);
    }

    public void onPause() {
        getMap().setResumed(false);
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Only stops the location source here; the SDK also frees the map.
     */
    public void onDestroy() {
        getMap().setResumed(false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!loaded && right > left) {
            loaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    getMap().loaded();
                }
            });
        }
    }
}
