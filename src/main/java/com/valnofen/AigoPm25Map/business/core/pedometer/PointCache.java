/*
 * Holds the ordered list of location fixes for the current run. PedometerModule adds fixes, drops
 * the last one, reads the count and points, and clears the list.
 */
package com.valnofen.AigoPm25Map.business.core.pedometer;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：点缓存
 */
public class PointCache {

    /**
     * 点缓存列表
     */
    private List<Location> mPointList;

    public PointCache(){
        mPointList = new ArrayList<Location>();
    }

    /**
     * 添加点到缓存
     *
     *
     * @param location 点
     */
    public void addPoint(Location location){
        if(location != null){
            mPointList.add(location);
        }
    }

    /**
     * 获取点缓存列表
     *
     * @return
     */
    public List<Location> getPoints(){
        // Returns the live list, not a copy, so callers see later additions and removals.
        return mPointList;
    }

    public void removeLast(){
        if(getCount() >= 1){
            mPointList.remove(mPointList.size() - 1);
        }
    }


    /**
     * 获取点缓存数量
     *
     * @return
     */
    public int getCount(){
        return (mPointList == null) ? 0 : mPointList.size();
    }

    public void clear(){
        mPointList.clear();
    }

}
