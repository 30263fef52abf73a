/*
 * The type parameter LocObj shadows the class LocObj, so getLocObj returns the bound type.
 */
package com.valnofen.AigoPm25Map.business.net.helper;

public abstract class NetObj<LocObj>{
    public abstract LocObj getLocObj();
}
