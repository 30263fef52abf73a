/*
 * Callback pair for a city report request: success hands over the parsed report, failure passes
 * nothing.
 */
package com.valnofen.aigopm25map.listener;

import com.valnofen.aigopm25map.net_obj.NetGetCityAQIReport;

public interface OnGetCityAQIReportListener {
	void onGetSuccess(NetGetCityAQIReport netGetCityAQIReport);
	void onFailed();
}
