/*
 * Holds one living index for display: name, value, explanation, icon and description URLs. It also
 * carries the added flag and addTime that DbLivingIndexObj stores, so one object says both what to
 * show and whether the user picked it.
 */
package com.valnofen.AigoPm25Map.business.core.weather.obj;

/**
 * 生活指数: 编号 "1".."13", 值与说明, 是否已添加和添加时间.
 */
public class LivingIndex {

    /**
     * The id is text, so in string order "10" sorts before "2". Compare ids as numbers when
     * ordering by them.
     */
    private String id;
    private String name;
    /**
     * Kept as a String, not a number.
     */
    private String value;
    private String content;
    private String iconUrl;
    private String descUrl;
    private long addTime;
    /**
     * Defaults to false, with addTime 0, until set.
     */
    private boolean added;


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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDescUrl() {
        return descUrl;
    }

    public void setDescUrl(String descUrl) {
        this.descUrl = descUrl;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }
}
