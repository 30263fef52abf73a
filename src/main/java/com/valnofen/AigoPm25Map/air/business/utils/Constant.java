/*
 * Holds a shared string key, SHOP_TYPE, whose value equals its name.
 */
package com.valnofen.AigoPm25Map.air.business.utils;

public class Constant {
    public final static String SHOP_TYPE = "SHOP_TYPE";

}
