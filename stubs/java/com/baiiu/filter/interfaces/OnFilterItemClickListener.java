package com.baiiu.filter.interfaces;

/**
 * Stand-in for baiiu's OnFilterItemClickListener (com.baiiu.filter, served by no registry).
 */
public interface OnFilterItemClickListener<T> {

    void onItemClick(T item);
}
