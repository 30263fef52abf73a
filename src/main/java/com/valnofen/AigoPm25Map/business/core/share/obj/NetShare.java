/*
 * Holds a single share URL field and declares no methods.
 */
package com.valnofen.AigoPm25Map.business.core.share.obj;

public class NetShare {

    private String url;

}
