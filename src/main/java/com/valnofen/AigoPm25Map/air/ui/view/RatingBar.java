/*
 * Shows a score from 0 to 5 as a horizontal row of five star glyphs: full stars in orange, a half
 * star as a paler filled star, and the rest as grey outlines. The constructor adds the five
 * TextViews, and setStar recolours them in place.
 */
package com.valnofen.AigoPm25Map.air.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 星级：五颗星，按 0-5 的分数（可到半颗）点亮
 */
public class RatingBar extends LinearLayout {

    private static final int STAR_COUNT = 5;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            addView(new TextView(context));
        }
        // setStar reads children by index, so it has to run after the loop has added all five
        // views.
        setStar(0);
    }

    public void setStar(float star) {
        for (int i = 0; i < STAR_COUNT; i++) {
            TextView view = (TextView) getChildAt(i);
            // Worked example for star 2.7: stars 1 and 2 are full (2.7 >= 1 and 2.7 >= 2), star 3
            // is half (2.7 >= 2.5), and stars 4 and 5 are empty.
            boolean full = star >= i + 1;
            // A score below 0.5 lights no star, and a score of 5 or more lights all five.
            boolean half = !full && star >= i + 0.5f;
            // 半颗星用浅一些的颜色
            view.setText(full || half ? "★" : "☆");
            view.setTextColor(full ? Color.rgb(0xff, 0x99, 0x46) : half ? Color.rgb(0xff, 0xcc, 0xa3) : Color.rgb(0xd4, 0xd4, 0xd4));
        }
    }
}
