/*
 * Gson target for the station report reply: a list of station entries plus the shared result
 * status object. The tasks build one with only result set to false when the request fails, leaving
 * data null.
 */
package com.valnofen.aigopm25map.net_obj;

import com.valnofen.usermodule.business.net.obj.NetResultObject;

import java.util.List;

public class NetGetAQIStationReport {
	/**
	 * Null when the reply had no data array or when the object was built for a failed request.
	 */
	private List<NetAQIStationReportObject> data;
	private NetResultObject result;
	public List<NetAQIStationReportObject> getData() {
		return data;
	}
	public void setData(List<NetAQIStationReportObject> data) {
		this.data = data;
	}

	public NetResultObject getResult() {
		return result;
	}
	public void setResult(NetResultObject result) {
		this.result = result;
	}

    /**
     * Printing relies on the list elements' own toString.
     */
    @Override
    public String toString() {
        return "NetGetAQIStationReport{" +
                "data=" + data +
                ", result=" + result +
                '}';
    }
}
