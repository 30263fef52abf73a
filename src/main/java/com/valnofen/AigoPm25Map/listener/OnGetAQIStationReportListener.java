/*
 * Callback pair for a station report request: success hands over the parsed report, failure passes
 * nothing.
 */
package com.valnofen.aigopm25map.listener;

import com.valnofen.aigopm25map.net_obj.NetGetAQIStationReport;

public interface OnGetAQIStationReportListener {
	void onGetSuccess(NetGetAQIStationReport netGetAQIStationReport);
	void onFailed();
}
