package com.amap.api.maps.model;

import android.graphics.Bitmap;

/**
 * Stand-in for AMap's com.amap.api.maps.model.BitmapDescriptor (the AMap SDK is served by no
 * registry): a marker's image, either a bitmap or a drawable resource id.
 */
public final class BitmapDescriptor {

    final Bitmap bitmap;
    final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
