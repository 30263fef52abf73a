/*
 * Holds a city AQI ranking list with its name and description; only the list has a getter, so
 * callers can set desc and name but cannot read them back.
 */
package com.valnofen.aigopm25map.native_obj;

import java.util.List;

/**
 * The cities' AQI ranking with the list's name and description.
 */
public class AllCityObject {
    private List<CityAQI> cityAQIList;
    private String desc;
    private String name;

    public List<CityAQI> getCityAQIList() {
        return cityAQIList;
    }

    public void setCityAQIList(List<CityAQI> cityAQIList) {
        this.cityAQIList = cityAQIList;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setName(String name) {
        this.name = name;
    }
}
