/*
 * Groups shop markers that lie close together on screen into clusters. combineSync gives each shop
 * a candidate group holding every shop whose point falls inside a square of mRadius pixels around
 * it. It sorts the candidates largest first, lets each candidate in turn strip its members from
 * all later ones, and drops the ones left empty. combineAsync runs the same work on a
 * SafeAsyncTask and hands the result to the listener. Both share the one mUiMarkerCombine list;
 * with the default radius of 0 the square shrinks to a single screen point.
 */
package com.valnofen.AigoPm25Map.air.ui.view;

import android.graphics.Point;
import android.util.Log;

import com.valnofen.AigoPm25Map.air.business.obj.OShops;
import com.valnofen.AigoPm25Map.business.net.obj.NetPoi;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.velnozo.base_task.SafeAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MarkerShopCombine {
    private static final String TAG = MarkerShopCombine.class.getSimpleName();
    private int mRadius;
    private List<UiMarkerCombine> mUiMarkerCombine;

    /**
     * The last started task, kept so the next call can cancel it before a new one runs.
     */
    private SafeAsyncTask mTaskBefore;

    public MarkerShopCombine() {
    }

    public void setRadius(int px) {
        mRadius = px;
    }

    public void combineAsync(final List<OShops.ShopsListBean> uiMarker, final Projection projection, final OnCombineListener listener) {
        SafeAsyncTask<List<UiMarkerCombine>> task = new SafeAsyncTask<List<UiMarkerCombine>>() {
            @Override
            public List<UiMarkerCombine> call() throws Exception {
                // Locks on this instance because combineSync rewrites the shared list, and copies
                // the result so a later run cannot change the list already handed over.
                synchronized (MarkerShopCombine.this) {
                    return new ArrayList<>(combineSync(uiMarker, projection));
                }
            }

            @Override
            public void onSuccess(List<UiMarkerCombine> combine) {
                Log.d(TAG, "onSuccess" + combine.size());
                listener.combine(combine);
            }
        };
        if (mTaskBefore != null) {
            mTaskBefore.cancel(true);
            mTaskBefore = null;
        }
        task.execute();
        mTaskBefore = task;
    }

    /**
     * Worked case: B lies within the squares of A and of C, but A and C are apart. The candidates
     * are A{B,A}, B{C,B,A} and C{C,B}. After sorting, B comes first and strips A, B and C from the
     * others, which end empty and are dropped, leaving one group seeded by B.
     */
    public List<UiMarkerCombine> combineSync(final List<OShops.ShopsListBean> uiMarker, final Projection projection) {
        if (mUiMarkerCombine == null) {
            mUiMarkerCombine = new ArrayList<>();
        }
        mUiMarkerCombine.clear();
        for (int i = 0; i < uiMarker.size(); i++) {
            UiMarkerCombine uiMarkerCombine = new UiMarkerCombine();
            uiMarkerCombine.uiMarker = uiMarker.get(i);
            NetPoi netPoi1 = new NetPoi();
            netPoi1.setLatitude(uiMarker.get(i).getLatitude());
            netPoi1.setLongitude(uiMarker.get(i).getLongitude());
            // Null when the projection throws IllegalArgumentException; the shop then gathers no
            // members, not even itself, and is dropped at the end.
            final LatLngBounds llb = getDeviceRegion(projection, getLatLng(netPoi1));
            for (int j = 0; j < uiMarker.size(); j++) {
                NetPoi po2 = new NetPoi();
                po2.setLatitude(uiMarker.get(j).getLatitude());
                po2.setLongitude(uiMarker.get(j).getLongitude());
                if (llb != null && po2 != null) {
                    if (llb.contains(getLatLng(po2))) {
                        // A shop's own point lies inside its own square, so each non-null square
                        // counts itself; inserting at index 0 stores members in reverse input
                        // order.
                        uiMarkerCombine.containMarkers.add(0, uiMarker.get(j));
                    }
                }

            }
            mUiMarkerCombine.add(uiMarkerCombine);
            Log.d(TAG, "add(" + mUiMarkerCombine.size() + " containMarkers="
                    + uiMarkerCombine.containMarkers.size());
        }
        // Largest candidates first, so bigger clusters claim shared shops before smaller ones.
        sort();
        for (int i = 0; i < mUiMarkerCombine.size(); i++) {
            UiMarkerCombine uiMarkerCombine = mUiMarkerCombine.get(i);
            for (int j = i + 1; j < mUiMarkerCombine.size(); j++) {
                UiMarkerCombine uiMarkerCombineCompare = mUiMarkerCombine.get(j);
                for (int k = 0; k < uiMarkerCombine.containMarkers.size(); k++) {
                    uiMarkerCombineCompare.containMarkers.remove(uiMarkerCombine.containMarkers.get(k));
                }
            }
            // Removals only shrink later candidates, so sorting again brings the largest remaining
            // one to the next index.
            sort();
            Log.d(TAG, " sort()" + mUiMarkerCombine.size() + "==" + mUiMarkerCombine.get(0).containMarkers.size());
        }

        // 去重复
        List<MarkerShopCombine.UiMarkerCombine> markerCombine = new ArrayList<>();
        // Iterates over a copy so that removing from mUiMarkerCombine does not break the loop;
        // remove finds its target through UiMarkerCombine.equals.
        markerCombine.addAll(mUiMarkerCombine);
        for (MarkerShopCombine.UiMarkerCombine combine : markerCombine) {
            if (combine.containMarkers.size() == 0) {
                mUiMarkerCombine.remove(combine);
            }
        }
        Log.d(TAG, "combineSync" + mUiMarkerCombine.size());
        return mUiMarkerCombine;
    }

    private void sort() {
        Collections.sort(mUiMarkerCombine, new Comparator<UiMarkerCombine>() {
            @Override
            public int compare(UiMarkerCombine uiMarkerCombine, UiMarkerCombine t1) {
                return t1.containMarkers.size() - uiMarkerCombine.containMarkers.size();
            }
        });
    }

    /**
     * Turns a point into the lat/lng bounds of a square 2*mRadius pixels wide centred on its
     * screen position; screen y grows downward, so southwest takes +mRadius on y.
     */
    public LatLngBounds getDeviceRegion(Projection projection, LatLng latLng) {
        LatLngBounds region = null;
        try {
            Point center = projection.toScreenLocation(latLng);
            Point southwest = new Point(center.x - mRadius, center.y + mRadius);
            Point northeast = new Point(center.x + mRadius, center.y - mRadius);
            region = new LatLngBounds(projection.fromScreenLocation(southwest),
                    projection.fromScreenLocation(northeast));
        } catch (IllegalArgumentException e) {
        }
        return region;
    }

    private LatLng getLatLng(NetPoi netPoi) {
        return new LatLng(netPoi.getLatitude(), netPoi.getLongitude());
    }

    public interface OnCombineListener {
        void combine(List<UiMarkerCombine> combine);
    }

    public class UiMarkerCombine {
        public OShops.ShopsListBean uiMarker;
        public List<OShops.ShopsListBean> containMarkers = new ArrayList<>();

        /**
         * Equal when the seed shop ids match and the member counts match, not the members
         * themselves.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            UiMarkerCombine that = (UiMarkerCombine) o;

            return uiMarker.getShopId().equals(that.uiMarker.getShopId()) && containMarkers.size() == that.containMarkers.size();
        }

        @Override
        public int hashCode() {
            int result = uiMarker != null ? uiMarker.hashCode() : 0;
            result = 31 * result + (containMarkers != null ? containMarkers.hashCode() : 0);
            return result;
        }
    }

}
