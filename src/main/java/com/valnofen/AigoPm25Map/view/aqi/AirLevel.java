/*
 * Plain holder for one row of the index guide list: a level label and its concentration range,
 * both kept as display strings.
 */
package com.valnofen.AigoPm25Map.view.aqi;

/**
 * 指数解读列表的一行：等级和浓度范围
 */
public class AirLevel {
    private String level;
    private String value;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
