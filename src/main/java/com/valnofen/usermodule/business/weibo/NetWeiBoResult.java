/*
 * Holder for a Weibo user's numeric id, display name and profile image URL, with getters and
 * setters.
 */
package com.valnofen.usermodule.business.weibo;

/**
 * 微博用户信息（users/show 的 JSON）
 */
public class NetWeiBoResult {
    /**
     * The id is a long here, while NetUserObject keeps its id as a string.
     */
    private long id;
    private String name;
    /**
     * The field keeps the snake_case name of the JSON key it stands for.
     */
    private String profile_image_url;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }

    public void setProfile_image_url(String profile_image_url) {
        this.profile_image_url = profile_image_url;
    }
}
