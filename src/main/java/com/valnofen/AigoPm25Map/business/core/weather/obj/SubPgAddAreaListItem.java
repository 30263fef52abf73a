/*
 * One row of the add-city list: the area id, the area name, and the parent area's name. Two areas
 * with the same name can be told apart by their parent.
 */
package com.valnofen.AigoPm25Map.business.core.weather.obj;

/**
 * 添加城市页的一项: 地区与其上级地区的名称.
 */
public class SubPgAddAreaListItem {

    private String id;
    private String areaName;
    /**
     * The parent's name, not its id.
     */
    private String areaParentName;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaParentName() {
        return areaParentName;
    }

    public void setAreaParentName(String areaParentName) {
        this.areaParentName = areaParentName;
    }
}
