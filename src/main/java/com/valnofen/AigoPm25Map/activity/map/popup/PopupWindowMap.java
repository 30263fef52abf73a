/*
 * Base for the map marker popups: it fixes their size and animation style, and subclasses build
 * and attach their content in setUp.
 */
package com.valnofen.AigoPm25Map.activity.map.popup;

import android.widget.PopupWindow;

import com.valnofen.AigoPm25Map.R;

public abstract class PopupWindowMap extends PopupWindow{

    public PopupWindowMap(int width, int height) {
        super(width, height);
        setAnimationStyle(R.style.PopupWindowAnimation);
    }
    public abstract void setUp();
}
