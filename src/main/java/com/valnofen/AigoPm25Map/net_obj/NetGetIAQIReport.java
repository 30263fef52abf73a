/*
 * Gson target for an IAQI reply carrying a single city entry rather than a list, plus the shared
 * result status object.
 */
package com.valnofen.aigopm25map.net_obj;

import com.valnofen.usermodule.business.net.obj.NetResultObject;

public class NetGetIAQIReport {
	/**
	 * One object, not a list; null when the reply omits it.
	 */
	private NetIAQICityReportObject data;
	private NetResultObject result;
	public NetIAQICityReportObject getData() {
		return data;
	}
	public void setData(NetIAQICityReportObject data) {
		this.data = data;
	}

	public NetResultObject getResult() {
		return result;
	}
	public void setResult(NetResultObject result) {
		this.result = result;
	}

    /**
     * The printed label is NetGetIAQICityReport, not the class name.
     */
    @Override
    public String toString() {
        return "NetGetIAQICityReport{" +
                "data=" + data +
                ", result=" + result +
                '}';
    }
}
