/*
 * Callback pair for loading an AQI reading: success delivers the reading plus two pollution-index
 * lists, failure carries no data.
 */
package com.valnofen.aigopm25map.listener;

import com.valnofen.aigopm25map.native_obj.AQIObject;
import com.valnofen.aigopm25map.native_obj.PollutionIndex;

import java.util.List;

public interface OnGetAQIObjectListener {
	void onGetSuccess(AQIObject aqiObject, List<PollutionIndex> pollutionIndexList, List<PollutionIndex> pollutionIndexSubList);
	void onFailed();
}
