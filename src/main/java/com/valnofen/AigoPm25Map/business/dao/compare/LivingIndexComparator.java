/*
 * Orders LivingIndex objects by add time, earliest first, boxing both times to Long and comparing
 * them with compareTo.
 */
package com.valnofen.AigoPm25Map.business.dao.compare;

import com.valnofen.AigoPm25Map.business.core.weather.obj.LivingIndex;

import java.util.Comparator;

/**
 *
 * Living index comparator
 *
 */
public class LivingIndexComparator implements Comparator<LivingIndex> {
    @Override
    public int compare(LivingIndex lhs, LivingIndex rhs) {
        Long o1 = lhs.getAddTime();
        Long o2 = rhs.getAddTime();
        return o1.compareTo(o2);
    }
}
