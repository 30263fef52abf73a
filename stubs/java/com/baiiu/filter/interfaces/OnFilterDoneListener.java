package com.baiiu.filter.interfaces;

/**
 * Stand-in for baiiu's OnFilterDoneListener (com.baiiu.filter, served by no registry).
 */
public interface OnFilterDoneListener {

    void onFilterDone(int position, String positionTitle, String urlValue);
}
