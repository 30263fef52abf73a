/*
 * Locally stored area of a user: string ids, level, name, pinyin and a nested Poi, with a plain
 * getter and setter for each field and no other logic.
 */
package com.valnofen.usermodule.business.dao;

/**
 * 用户所在地区，字段名与 NetAreaObject 相同（以 Gson 互转）
 */
public class Area {
    /**
     * Ids are kept as strings, the same as in NetAreaObject.
     */
    private String id;
    private String level;
    private String name;
    private String parentId;
    private String pinyin;
    private String rootId;
    /**
     * Nested place; its field name and shape match the poi of NetAreaObject, which is a
     * NetPoiObject with the same three fields.
     */
    private Poi poi;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getRootId() {
        return rootId;
    }

    public void setRootId(String rootId) {
        this.rootId = rootId;
    }

    public Poi getPoi() {
        return poi;
    }

    public void setPoi(Poi poi) {
        this.poi = poi;
    }
}
