/*
 * Holds wind data: a numeric speed plus text content, direction, name and level.
 */
package com.valnofen.AigoPm25Map.business.core.weather.obj;

/**
 * 风: 风速, 描述, 风向, 风力名称与等级.
 */
public class Wind {

    /**
     * The only numeric field. The others are text.
     */
    private float speed;
    private String content;
    private String direction;
    private String name;
    /**
     * A String, so "10" compares less than "3" as text.
     */
    private String level;


    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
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
}
