/*
 * Read-only holder for a shop's name, address and coordinates. It has getters and no setters, so
 * the fields keep whatever values were filled into the object when it was built.
 */
package com.valnofen.AigoPm25Map.air.business.obj;

/**
 * 查看路线的商家：名称、地址和位置
 */
public class LookRouteObject {

    private String name;
    private String address;
    /**
     * A float keeps about 7 significant digits, so a coordinate near 120 degrees resolves to
     * roughly 0.00001 degrees.
     */
    private float latitude;
    private float longitude;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }
}
