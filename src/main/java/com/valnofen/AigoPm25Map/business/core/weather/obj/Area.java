/*
 * Holds one area from the area list, either a followed area or the located one. It has an id,
 * name, level, parent and root ids, pinyin spellings, coordinates and an add time. Most fields
 * match columns of the area_list table in DbKnowledgeHelper, and latitude, longitude and desc are
 * grouped into a weather Point.
 */
package com.valnofen.AigoPm25Map.business.core.weather.obj;

/**
 * 地区: 地区列表中的一行, 关注地区或定位地区 (location).
 */
public class Area {

    private String id;
    private String name;
    private String level;
    private String parentId;
    /**
     * The root of the area chain, kept beside the direct parent id.
     */
    private String rootId;
    /**
     * Full and short pinyin forms, matching the pinyin and pinyin_short columns.
     */
    private String pinyin;
    private String pinyinShort;
    /**
     * Uses the weather Point (with desc), not the pedometer Point of the same name.
     */
    private Point poi;
    /**
     * True for the area found by location rather than one added from the list.
     */
    private boolean location;
    private long addTime;

    @Override
    public String toString() {
        // Prints only id, name and location, so two areas that differ only in other fields print
        // the same.
        return "Area{id=" + id + ", name=" + name + ", location=" + location + "}";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getRootId() {
        return rootId;
    }

    public void setRootId(String rootId) {
        this.rootId = rootId;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getPinyinShort() {
        return pinyinShort;
    }

    public void setPinyinShort(String pinyinShort) {
        this.pinyinShort = pinyinShort;
    }

    public Point getPoi() {
        return poi;
    }

    public void setPoi(Point poi) {
        this.poi = poi;
    }

    public boolean isLocation() {
        return location;
    }

    public void setLocation(boolean location) {
        this.location = location;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }
}
