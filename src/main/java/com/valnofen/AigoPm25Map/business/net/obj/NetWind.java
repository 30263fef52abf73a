/*
 * Holds wind data: a float speed and text fields for content, direction and level.
 */
package com.valnofen.AigoPm25Map.business.net.obj;

/**
 * 风向风力 {speed,content,direction,level}；level 是数字的文本
 */
public class NetWind {
    private float speed;
    private String content;
    private String direction;
    /**
     * Digits kept as text, such as "3"; parse with Integer.parseInt before doing arithmetic.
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

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
