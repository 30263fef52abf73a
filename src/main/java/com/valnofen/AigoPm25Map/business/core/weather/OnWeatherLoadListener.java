/*
 * Callback for weather loading: start, raw JSON content on success, error with code and message.
 */
package com.valnofen.AigoPm25Map.business.core.weather;

public interface OnWeatherLoadListener {

    String onLoadStart(String areaId);

    String onLoadSuccess(String jsonContent);

    String onLoadError(String code, String msg);

}
