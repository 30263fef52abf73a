/*
 * Data holder whose only state is one ResultObject named result.
 */
package com.valnofen.AigoPm25Map.air.business.obj;

/**
 * 商家纠错的返回
 */
public class ErrorShopResult {

    private ResultObject result;
}
