/*
 * Holds one advertisement for display: an id, an image URL, a link URL, a title and an integer
 * priority.
 */
package com.valnofen.AigoPm25Map.business.core.map.obj;

/**
 * 界面用的广告
 */
public class UiAd {
    private String id;
    /**
     * The image to show. linkUrl is the separate target, and neither string is checked here.
     */
    private String imageUrl;
    private String linkUrl;
    /**
     * Stored as given. This class applies no ordering by priority.
     */
    private int priority;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
