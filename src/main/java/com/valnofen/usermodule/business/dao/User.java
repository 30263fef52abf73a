/*
 * Locally kept user profile with plain accessors and an embedded Area. Equality and hashing are
 * both computed from its Gson JSON form, so two users match only when every serialized field
 * matches.
 */
package com.valnofen.usermodule.business.dao;

import com.google.gson.Gson;

/**
 * 本地保存的用户
 */
public class User {
    private String id;
    private String username;
    private String nickname;
    private String avatarUrl;
    private String regFrom;
    private int sex;
    private int age;
    private Area area;

    public User() {
    }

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

    public String getRegFrom() {
        return regFrom;
    }

    public void setRegFrom(String regFrom) {
        this.regFrom = regFrom;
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

    public Area getArea() {
        return area;
    }

    public void setArea(Area area) {
        this.area = area;
    }

    @Override
    public boolean equals(Object o) {
        // 字段全部相同才算同一份用户信息
        Gson gson = new Gson();
        // instanceof also rejects null. The JSON strings differ as soon as any field differs,
        // including fields of the nested Area and Poi.
        return o instanceof User && gson.toJson(this).equals(gson.toJson(o));
    }

    @Override
    public int hashCode() {
        // This hashes the same JSON string that equals compares, so equal users always hash alike.
        // Each call builds a new Gson and serializes the whole object.
        return new Gson().toJson(this).hashCode();
    }
}
