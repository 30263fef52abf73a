/*
 * Callback for warning-message loading, with start, success and error hooks that each return a
 * String.
 */
package com.valnofen.AigoPm25Map.business.core.weather;

import com.valnofen.AigoPm25Map.business.core.weather.obj.WarnMsg;

import java.util.List;

public interface OnWarnMsgLoadListener {

    String onLoadStart(String areaId);

    String onLoadSuccess(List<WarnMsg> warnMsgs);

    String onLoadError(String category, String msg);

}
