/*
 * Orders Area objects by add time, oldest first; Long.compare avoids the overflow a subtraction
 * could cause.
 */
package com.valnofen.AigoPm25Map.business.dao.compare;

import com.valnofen.AigoPm25Map.business.core.weather.obj.Area;

import java.util.Comparator;

/**
 *
 * Area comparator
 *
 */
public class AreaComparator implements Comparator<Area> {

    @Override
    public int compare(Area lhs, Area rhs) {
        return Long.compare(lhs.getAddTime(), rhs.getAddTime());
    }
}
