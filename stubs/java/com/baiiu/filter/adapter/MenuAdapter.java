package com.baiiu.filter.adapter;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for baiiu's MenuAdapter (com.baiiu.filter, served by no registry): the menus of a
 * DropDownMenu.
 */
public interface MenuAdapter {

    int getMenuCount();

    String getMenuTitle(int position);

    int getBottomMargin(int position);

    View getView(int position, FrameLayout parentContainer);
}
