/*
 * Wire form of a user profile: string ids and names, integer sex and age, and a nested
 * NetAreaObject, each with a plain getter and setter.
 */
package com.valnofen.usermodule.business.net.obj;

/**
 * 网络传输的用户对象（JSON 键与字段同名）
 */
public class NetUserObject {
    private String id;
    private String username;
    private String nickname;
    private String avatarUrl;
    /**
     * The key is regfrom in all lower case, unlike the regFrom field of User.
     */
    private String regfrom;
    /**
     * sex and age are plain ints, so a value that is never set reads as 0.
     */
    private int sex;
    private int age;
    /**
     * Nested area; its own poi field nests one level further, giving user, then area, then place.
     */
    private NetAreaObject area;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getRegfrom() {
        return regfrom;
    }

    public void setRegfrom(String regfrom) {
        this.regfrom = regfrom;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public NetAreaObject getArea() {
        return area;
    }

    public void setArea(NetAreaObject area) {
        this.area = area;
    }
}
