/*
 * Holds two NetPoi values under p1 and p2, each set and read on its own; either stays null until
 * it is set.
 */
package com.valnofen.AigoPm25Map.business.net.obj;

public class NetRegion {

    private NetPoi p1;

    private NetPoi p2;

    public NetPoi getP1() {
        return p1;
    }

    public void setP1(NetPoi p1) {
        this.p1 = p1;
    }

    public NetPoi getP2() {
        return p2;
    }

    public void setP2(NetPoi p2) {
        this.p2 = p2;
    }
}
