/*
 * Pairs a NetResult status with a List of NetActivity entries, and has a toString that prints
 * both.
 */
package com.valnofen.AigoPm25Map.business.net.obj;

import java.util.List;

public class NetGetActivities {

    private NetResult result;

    private List<NetActivity> activities;

    public NetResult getResult() {
        return result;
    }

    public void setResult(NetResult result) {
        this.result = result;
    }

    public List<NetActivity> getActivities() {
        return activities;
    }

    public void setActivities(List<NetActivity> activities) {
        this.activities = activities;
    }

    /**
     * String concatenation calls toString on result and on the list, so each NetActivity appears
     * through its own toString, and a null field prints as null.
     */
    @Override
    public String toString() {
        return "GetActivities{" +
                "result=" + result +
                ", activities=" + activities +
                '}';
    }
}
