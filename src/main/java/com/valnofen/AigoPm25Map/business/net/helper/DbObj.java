/*
 * The type parameter LocObj shadows the class LocObj, so getObj returns the bound type.
 */
package com.valnofen.AigoPm25Map.business.net.helper;

public abstract class DbObj<LocObj>{
    public abstract LocObj getObj();
}
