package com.valnofen.aigopm25map.net_obj;

import com.valnofen.usermodule.business.net.obj.NetResultObject;

import java.util.List;

/**
 * GetAllcitycondition's reply: the cities' AQI with the name and a description of the list. Gson
 * fills it by field name.
 */
public class NetGetAllCityAQIReportObject {
    /**
     * Gson leaves this null when the reply has no data key, so check before iterating.
     */
    private List<NetAQICityReportObject> data;
    /**
     * Field names are the JSON keys; renaming any one of them stops it from parsing.
     */
    private String describe;
    private String name;
    private NetResultObject result;

    public List<NetAQICityReportObject> getData() {
        return data;
    }

    public String getDescribe() {
        return describe;
    }

    public String getName() {
        return name;
    }

    public NetResultObject getResult() {
        return result;
    }

    public void setResult(NetResultObject result) {
        this.result = result;
    }
}
