/*
 * Record of an area code with an add time and a living-index list, where the list is held only as
 * JSON text and the list setter and getter convert through Gson.
 */
package com.valnofen.AigoPm25Map.business.core.weather.obj;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class FocusArea {

    private int id;

    private String areaId;                      //地区代码

    private long addTime;                       //添加时间

    /**
     * The String setter stores this text unchecked, so malformed JSON only fails later, when the
     * list getter parses it.
     */
    private String livingIndex;                 //生活指数

    public FocusArea() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setLivingIndex(List<DbLivingIndexObj> livingIndex) {
        this.livingIndex = new Gson().toJson(livingIndex);
    }

    public void setLivingIndex(String livingIndex) {
        this.livingIndex = livingIndex;
    }

    /**
     * Parses on every call and returns a new list each time, so edits to the result are not kept
     * unless passed back to a setter.
     */
    public List<DbLivingIndexObj> getLivingIndex() {
        return new Gson().fromJson(livingIndex,new TypeToken<List<DbLivingIndexObj>>(){}.getType());
    }
}
