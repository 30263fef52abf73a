/*
 * Holds a parsed shop list reply: a ResultObject status and a list of OShops entries, each with a
 * plain getter and setter; toString prints both, and either may be null until set.
 */
package com.valnofen.AigoPm25Map.air.business.obj;

import java.util.List;

/**
 * OShops集合解析
 */

public class OShopsObject {

    private ResultObject result;
    private List<OShops> shopsList;

    public ResultObject getResult() {
        return result;
    }

    public void setResult(ResultObject result) {
        this.result = result;
    }

    public List<OShops> getShopsList() {
        return shopsList;
    }

    public void setShopsList(List<OShops> shopsList) {
        this.shopsList = shopsList;
    }

    @Override
    public String toString() {
        return "OShopsObject{" +
                "result=" + result +
                ", shopsList=" + shopsList +
                '}';
    }
}
