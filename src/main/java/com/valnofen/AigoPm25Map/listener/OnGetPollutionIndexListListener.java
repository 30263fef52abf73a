/*
 * Callback pair that only signals outcome; success carries no data, so results must be read
 * elsewhere.
 */
package com.valnofen.aigopm25map.listener;

public interface OnGetPollutionIndexListListener {
	void onGetSuccess();
	void onFailed();
}
