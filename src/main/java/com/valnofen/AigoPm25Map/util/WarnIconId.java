/*
 * Picks a warning-button drawable by searching the level text for a color character, checked in
 * the order blue, yellow, orange, red.
 */
package com.valnofen.AigoPm25Map.util;

import com.valnofen.AigoPm25Map.R;

/**
 * 预警等级（蓝、黄、橙、红）→ 预警按钮背景
 */
public class WarnIconId {
    public static int getWarnMsgIcon(String level) {
        if (level != null) {
            if (level.contains("蓝")) {
                return R.drawable.drw_2_warn_blue;
            } else if (level.contains("黄")) {
                return R.drawable.drw_2_warn_yellow;
            } else if (level.contains("橙")) {
                return R.drawable.drw_2_warn_orange;
            } else if (level.contains("红")) {
                return R.drawable.drw_2_warn_red;
            }
        }
        // Null, or text containing none of the four characters, gives the unknown drawable.
        return R.drawable.drw_2_warn_unknown;
    }
}
