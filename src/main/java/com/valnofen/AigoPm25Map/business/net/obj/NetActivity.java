/*
 * Describes one activity entry: an id, a title, the image to show and the link to open, all as
 * strings.
 */
package com.valnofen.AigoPm25Map.business.net.obj;

/**
 * 活动入口
 */
public class NetActivity {
    private String id;
    private String title;
    private String imageUrl;
    /**
     * Link opened for the entry, kept as plain text.
     */
    private String linkUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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
}
