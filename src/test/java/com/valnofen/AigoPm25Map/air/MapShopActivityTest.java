/*
 * Checks the shop map screen for a user located at 39.9080, 116.3975: the recommended shops show
 * as grouped markers, a marker tap opens its shop's dialog, and the markers follow the camera as
 * it pans away and back. shopsOnMarkers turns the groups on screen into a sorted list of shop ids
 * without repeats, so comparisons depend neither on marker order nor on overlapping markers. The
 * inherited waitUntil and idle pace the checks.
 */
package com.valnofen.AigoPm25Map.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.valnofen.AigoPm25Map.air.business.db.SPManager;
import com.valnofen.AigoPm25Map.air.business.obj.OShops;
import com.valnofen.AigoPm25Map.air.ui.activity.MapShopActivity;
import com.valnofen.AigoPm25Map.air.ui.view.MarkerShopCombine;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;

public class MapShopActivityTest extends GoodAirTestCase {

    /** The shops on the screen's markers (markers of one group may lie on each other). */
    private static List<String> shopsOnMarkers(AMap map) {
        // The TreeSet sorts the ids and keeps one copy of a shop held by two overlapping groups;
        // markers whose object is not a UiMarkerCombine are skipped.
        TreeSet<String> ids = new TreeSet<String>();
        for (Marker m : map.getMapScreenMarkers()) {
            if (m.getObject() instanceof MarkerShopCombine.UiMarkerCombine) {
                for (OShops.ShopsListBean shop : ((MarkerShopCombine.UiMarkerCombine) m.getObject()).containMarkers) {
                    ids.add(shop.getShopId());
                }
            }
        }
        return new ArrayList<String>(ids);
    }

    @Test
    public void showsTheShopsAroundTheUserAsMarkers() throws Exception {
        locatedAt(39.9080, 116.3975);
        Intent intent = new Intent(app, MapShopActivity.class)
                .putExtra(MapShopActivity.INTENT_POI_LAT, 39.9080f).putExtra(MapShopActivity.INTENT_POI_LNG, 116.3975f);
        final MapShopActivity activity = Robolectric.buildActivity(MapShopActivity.class, intent).setup().get();
        final AMap map = ((MapView) activity.findViewById(R.id.map)).getMap();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shopsOnMarkers(map).isEmpty();
            }
        });
        // Zoom 11 is compared exactly, with a tolerance of 0.
        assertEquals(11f, map.getCameraPosition().zoom, 0f);
        // the recommended shops within the screen round Tiananmen
        assertEquals(Arrays.asList("10001", "10002", "10004", "10008", "10009", "10012"), shopsOnMarkers(map));
        // The 1e-4 tolerance allows for the float the latitude is stored as.
        assertEquals(39.9080f, SPManager.getInstance(app).getLatitude(), 1e-4f);

        // a tap on a marker opens its shop
        Marker marker = map.getMapScreenMarkers().get(0);
        // uiMarker is the group's own shop, whose name the dialog must show.
        OShops.ShopsListBean shop = ((MarkerShopCombine.UiMarkerCombine) marker.getObject()).uiMarker;
        activity.onMarkerClick(marker);
        idle();
        TextView name = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_shop_name);
        assertEquals(shop.getName(), name.getText().toString());
        assertTrue(shop.getName().length() > 0);

        // panned south until 中关村 is off the screen, then back: all six show again
        List<String> all = shopsOnMarkers(map);
        // The screen's top-left latitude minus the centre's gives half the visible height;
        // centring at 39.9750 minus it puts 39.9750 on the top edge, so shops north of it leave
        // the screen.
        double halfHeight = map.getProjection().fromScreenLocation(new Point(0, 0)).latitude - 39.9080;
        map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(39.9750 - halfHeight, 116.3975)));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shopsOnMarkers(map).equals(Arrays.asList("10001", "10002", "10004", "10012"));
            }
        });
        map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(39.9080, 116.3975)));
        // After panning back there is no change to wait on, so twenty rounds of idle and a 50 ms
        // sleep, about one second, let the markers come back before the comparison.
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(50);
        }
        assertEquals(all, shopsOnMarkers(map));
    }
}
