/*
 * Callback pair for chart loading: success delivers the list of PollutionChart entries, failure
 * passes nothing.
 */
package com.valnofen.aigopm25map.listener;

import com.valnofen.aigopm25map.native_obj.PollutionChart;

import java.util.List;

public interface OnGetPollutionChartListListener {
	void onGetSuccess(List<PollutionChart> pollutionChartList);
	void onFailed();
}
