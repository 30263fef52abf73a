/*
 * Builds a map marker view for a PM reading. Every level check inflates the same layout, and the
 * reading is written into its station_content text as "PM:" followed by the value.
 */
package com.valnofen.AigoPm25Map.air.ui.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valnofen.AigoPm25Map.air.R;

public class Pm25IconId {

    public static View getPm25StationView(Context c, int num) {
        View view;
        // 各等级目前都使用同一个布局
        if (num < 50) {
            // Inflating without a parent means the root's layout_width and layout_height are not
            // applied, so the caller's measuring decides the marker size.
            view = LayoutInflater.from(c).inflate(R.layout.marker_4_rectangle_1, null);
        } else if (num < 100) {
            view = LayoutInflater.from(c).inflate(R.layout.marker_4_rectangle_1, null);
        } else if (num < 150) {
            view = LayoutInflater.from(c).inflate(R.layout.marker_4_rectangle_1, null);
        } else if (num < 200) {
            view = LayoutInflater.from(c).inflate(R.layout.marker_4_rectangle_1, null);
        } else if (num < 300) {
            view = LayoutInflater.from(c).inflate(R.layout.marker_4_rectangle_1, null);
        } else if (num < 500) {
            view = LayoutInflater.from(c).inflate(R.layout.marker_4_rectangle_1, null);
        } else {
            view = LayoutInflater.from(c).inflate(R.layout.marker_4_rectangle_1, null);
        }

        TextView mNumTv;
        mNumTv = (TextView) view.findViewById(R.id.station_content);
        // If the layout has no station_content, the view keeps its layout text; a reading of 75
        // shows "PM:75".
        if (mNumTv != null) {
            mNumTv.setText("PM:"+num);
        }
        return view;
    }
}
