/*
 * An immutable pair of a living-index id and the time it was added. There are no setters, and a
 * list of these is stored as JSON by DbFocusArea.
 */
package com.valnofen.AigoPm25Map.business.core.weather.obj;

/**
 * 已添加的生活指数: 编号与添加时间, 以 JSON 存在 focus_area.living_index 或设置里.
 */
public class DbLivingIndexObj {

    private String id;

    private long addTime;

    public DbLivingIndexObj(String id, long addTime) {
        this.id = id;
        this.addTime = addTime;
    }

    public String getId() {
        return id;
    }

    public long getAddTime() {
        return addTime;
    }
}
