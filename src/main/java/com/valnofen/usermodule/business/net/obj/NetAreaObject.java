/*
 * Wire form of an area: string ids, level, name and pinyin, plus a nested NetPoiObject, each
 * behind a plain getter and setter.
 */
package com.valnofen.usermodule.business.net.obj;

/**
 * 网络传输的地区对象
 */
public class NetAreaObject {
    /**
     * Ids arrive as strings, not numbers, matching the string ids in Area.
     */
    private String id;
    private String level;
    private String name;
    private String parentId;
    private String pinyin;
    private String rootId;
    /**
     * Nested place object; its three fields line up by name with Poi, so the area and its place
     * keep the same shape as Area.
     */
    private NetPoiObject poi;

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

    public NetPoiObject getPoi() {
        return poi;
    }

    public void setPoi(NetPoiObject poi) {
        this.poi = poi;
    }
}
