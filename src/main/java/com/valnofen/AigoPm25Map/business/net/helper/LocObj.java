/*
 * Type parameters NetObj and DbObj shadow those classes, and each getter returns its bound type.
 */
package com.valnofen.AigoPm25Map.business.net.helper;

public abstract class LocObj<NetObj,DbObj>{
    public abstract NetObj getNetObj();
    public abstract DbObj getDbObj();
}
