/*
 * Result callback for a share-URL request: the URL on success, otherwise a failure signal.
 */
package com.valnofen.AigoPm25Map.business.core.share;

public interface OnGetShareUrlListener {

    void onSuccess(String url);
    void onFailed();

}
