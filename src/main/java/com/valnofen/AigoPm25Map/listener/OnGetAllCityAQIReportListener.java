/*
 * Callback pair whose success receives the reply as raw JSON text, unparsed.
 */
package com.valnofen.aigopm25map.listener;

public interface OnGetAllCityAQIReportListener {
	void onGetSuccess(String json);
	void onFailed();
}
