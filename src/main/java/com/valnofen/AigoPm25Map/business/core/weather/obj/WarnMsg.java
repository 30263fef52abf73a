/*
 * Holds one weather warning: a local row id, the area id, category, level, title, content, the
 * warning's own id, the publish time, and a warned flag.
 */
package com.valnofen.AigoPm25Map.business.core.weather.obj;

/**
 * 预警信息: 一行 warn_msg.
 */
public class WarnMsg {

    /**
     * The local integer row id. warningId is the separate text id of the warning itself.
     */
    private int id;
    /**
     * Links the warning to an area by the same text id that Area uses.
     */
    private String areaId;
    private String category;
    private String content;
    /**
     * Text, not a number, so ordering levels needs an explicit mapping.
     */
    private String level;
    private String title;
    private String warningId;
    private long pubTime;
    /**
     * Defaults to false until it is set.
     */
    private boolean warned;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWarningId() {
        return warningId;
    }

    public void setWarningId(String warningId) {
        this.warningId = warningId;
    }

    public long getPubTime() {
        return pubTime;
    }

    public void setPubTime(long pubTime) {
        this.pubTime = pubTime;
    }

    public boolean isWarned() {
        return warned;
    }

    public void setWarned(boolean warned) {
        this.warned = warned;
    }
}
