/*
 * Status pair of a boolean success flag and a String reason.
 */
package com.valnofen.AigoPm25Map.air.business.obj;

/**
 * 接口返回的结果：{"result":true,"reason":"..."}
 */
public class ResultObject {

    private boolean result;
    private String reason;
}
