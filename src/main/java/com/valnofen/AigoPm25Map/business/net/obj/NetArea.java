/*
 * Describes one administrative area with its own id, the ids of its parent and root areas, name,
 * level, pinyin and a point location. Every field except poi is a string.
 */
package com.valnofen.AigoPm25Map.business.net.obj;

/**
 * 行政区 {id,parentId,rootId,name,level,pinyin,poi}；pinyin 是一段 JSON 数组文本
 */
public class NetArea {
    private String id;
    /**
     * The parent and root links are id strings of other areas, not nested objects.
     */
    private String parentId;
    private String rootId;
    private String name;
    private String level;
    /**
     * JSON array text that has to be parsed separately before its entries can be used.
     */
    private String pinyin;
    private NetPoi poi;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public NetPoi getPoi() {
        return poi;
    }

    public void setPoi(NetPoi poi) {
        this.poi = poi;
    }
}
