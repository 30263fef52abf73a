/*
 * Callback pair for a city IAQI report: success gets the parsed report, failure nothing.
 */
package com.valnofen.aigopm25map.listener;

import com.valnofen.aigopm25map.net_obj.NetGetIAQIReport;

public interface OnGetCityIAQIReportListener {
	void onGetSuccess(NetGetIAQIReport netGetIAQIReport);
	void onFailed();
}
