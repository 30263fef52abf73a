/*
 * Callback for living-index loading: onLoaded gets the area id with its indexes, onError a
 * message.
 */
package com.valnofen.AigoPm25Map.business.core.weather;

import com.valnofen.AigoPm25Map.business.core.weather.obj.LivingIndex;

import java.util.List;

public interface OnLivingIndexLoadListener {

    void onLoaded(String areaId, List<LivingIndex> indexes);

    void onError(String msg);

}
