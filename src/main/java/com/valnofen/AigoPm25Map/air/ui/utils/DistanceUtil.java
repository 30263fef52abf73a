/*
 * Maps a distance in metres to a coarse label: 499 gives "<500米", 1500 gives "<2km", and 5000 or
 * more gives ">5km".
 */
package com.valnofen.AigoPm25Map.air.ui.utils;

public class DistanceUtil {

    public static String getDistance(float distance) {
        if (distance < 500) {
           return "<500米";

        } else if (distance < 1000) {
            return "<1km";
        } else if (distance < 2000) {
            return "<2km";
        } else if (distance < 5000) {
            return "<5km";
        }

        return ">5km";
    }
}
