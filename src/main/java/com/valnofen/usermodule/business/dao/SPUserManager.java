/*
 * Persists one user's profile and session fields in SharedPreferences through the SPreferences
 * helper, using one key per field; Area is stored as Gson JSON. Each field has its own set, get
 * and remove methods. setUser merges a User in and skips empty values, getUser rebuilds a User
 * from the stored values, and removeAll clears every key. Password, token, expire, login mode and
 * oauth id are stored but are not part of the User round trip, so callers reach them through their
 * own accessors.
 */
package com.valnofen.usermodule.business.dao;

import android.content.Context;

import com.valnofen.AigoPm25Map.business.util.SPreferences;
import com.google.gson.Gson;

/**
 * SharePreference Manager
 * <p/>
 * 使用SP作为持久化用户数据的方式。
 */
public class SPUserManager {
    /**
     * These strings are the stored key names; changing one makes values already saved under the
     * old key unreachable.
     */
    public static final String ID = "ID";
    public static final String USERNAME = "USERNAME";
    public static final String PASSWORD = "PASSWORD";
    public static final String NICKNAME = "NICKNAME";
    public static final String SEX = "SEX";
    public static final String AGE = "AGE";
    public static final String AVATAR_URL = "AVATAR_URL";
    public static final String AREA = "AREA";
    public static final String REG_FROM = "REG_FROM";
    public static final String TOKEN = "TOKEN";
    public static final String EXPIRE = "EXPIRE";
    public static final String LOGIN_MODE = "LOGIN_MODE";
    public static final String OAUTH_ID = "OAUTH_ID";

    /**
     * The context is passed to every SPreferences call.
     */
    private Context mContext;
    private Gson mGson;

    public SPUserManager(Context context) {
        mContext = context;
        mGson = new Gson();
    }

    public void setId(String id) {
        SPreferences.putString(mContext, ID, id);
    }

    public String getId() {
        // Returns null if the id was never stored or has been removed.
        String id = SPreferences.getString(mContext, ID, null);
        return id;
    }

    public void removeId() {
        SPreferences.remove(mContext, ID);
    }

    public void setUsername(String username) {
        SPreferences.putString(mContext, USERNAME, username);
    }

    public String getUsername() {
        String username = SPreferences.getString(mContext, USERNAME, null);
        return username;
    }

    public void removeUsername() {
        SPreferences.remove(mContext, USERNAME);
    }

    public void setPassword(String password) {
        SPreferences.putString(mContext, PASSWORD, password);
    }

    public String getPassword() {
        String password = SPreferences.getString(mContext, PASSWORD, null);
        return password;
    }

    public void removePassword() {
        SPreferences.remove(mContext, PASSWORD);
    }

    public void setNickname(String nickname) {
        SPreferences.putString(mContext, NICKNAME, nickname);
    }

    public String getNickname() {
        String nickname = SPreferences.getString(mContext, NICKNAME, null);
        return nickname;
    }

    public void removeNickname() {
        SPreferences.remove(mContext, NICKNAME);
    }

    public void setSex(int sex) {
        SPreferences.putInt(mContext, SEX, sex);
    }

    public int getSex() {
        // An absent value reads as 1, so after removeAll, getUser reports sex 1, not an unset
        // value.
        int sex = SPreferences.getInt(mContext, SEX, 1);
        return sex;
    }

    public void removeSex() {
        SPreferences.remove(mContext, SEX);
    }

    public void setAge(int age) {
        SPreferences.putInt(mContext, AGE, age);
    }

    public int getAge() {
        // An absent value reads as 0, which is also the value setUser refuses to store.
        int age = SPreferences.getInt(mContext, AGE, 0);
        return age;
    }

    public void removeAge() {
        SPreferences.remove(mContext, AGE);
    }

    public void setAvatarUrl(String avatarUrl) {
        SPreferences.putString(mContext, AVATAR_URL, avatarUrl);
    }

    public String getAvatarUrl() {
        String avatarUrl = SPreferences.getString(mContext, AVATAR_URL, null);
        return avatarUrl;
    }

    public void removeAvatarUrl() {
        SPreferences.remove(mContext, AVATAR_URL);
    }

    public void setArea(Area area) {
        // The whole Area, including any nested poi, is written as a single JSON string.
        SPreferences.putString(mContext, AREA, mGson.toJson(area));
    }

    public Area getArea() {
        String json = SPreferences.getString(mContext, AREA, null);
        // When the key is absent, json is null and Gson returns null, so callers get a null Area.
        Area area = mGson.fromJson(json, Area.class);
        return area;
    }

    public void removeArea() {
        SPreferences.remove(mContext, AREA);
    }

    public void setRegFrom(String regFrom) {
        SPreferences.putString(mContext, REG_FROM, regFrom);
    }

    public String getRegFrom() {
        return SPreferences.getString(mContext, REG_FROM, null);
    }

    public void removeRegFrom() {
        SPreferences.remove(mContext, REG_FROM);
    }

    public void setToken(String token) {
        SPreferences.putString(mContext, TOKEN, token);
    }

    public String getToken() {
        return SPreferences.getString(mContext, TOKEN, null);
    }

    public void removeToken() {
        SPreferences.remove(mContext, TOKEN);
    }

    public void setExpire(long expire) {
        SPreferences.putLong(mContext, EXPIRE, expire);
    }

    public long getExpire() {
        // An absent value reads as 0.
        return SPreferences.getLong(mContext, EXPIRE, 0);
    }

    public void removeExpire() {
        SPreferences.remove(mContext, EXPIRE);
    }

    public void setLoginMode(String loginMode) {
        SPreferences.putString(mContext, LOGIN_MODE, loginMode);
    }

    public String getLoginMode() {
        return SPreferences.getString(mContext, LOGIN_MODE, null);
    }

    public void removeLoginMode() {
        SPreferences.remove(mContext, LOGIN_MODE);
    }

    public void setOauthId(String oauthId) {
        SPreferences.putString(mContext, OAUTH_ID, oauthId);
    }

    public String getOauthId() {
        return SPreferences.getString(mContext, OAUTH_ID, null);
    }

    public void removeOauthId() {
        SPreferences.remove(mContext, OAUTH_ID);
    }

    /**
     * 从user中获取信息，并存储到SP中。空字段不会覆盖已存储的值
     */
    public void setUser(User user) {
        // Merge rule: null or empty strings are skipped, so the stored value survives. For
        // example, a user with nickname "" keeps the nickname saved earlier.
        if (user.getId() != null && !user.getId()
                .isEmpty()) {
            setId(user.getId());
        }
        if (user.getUsername() != null && !user.getUsername()
                .isEmpty()) {
            setUsername(user.getUsername());
        }
        if (user.getNickname() != null && !user
                .getNickname()
                .isEmpty()) {
            setNickname(user.getNickname());
        }

        // Ages of 0 or below never overwrite a stored age.
        if (user.getAge() > 0) {
            setAge(user.getAge());
        }
        // Sex is the only field written unconditionally, so every setUser call replaces it.
        setSex(user.getSex());

        if (user.getAvatarUrl() != null && !user
                .getAvatarUrl()
                .isEmpty()) {
            setAvatarUrl(user.getAvatarUrl());
        }

        // A null area leaves the stored area in place; only removeArea clears it.
        if (user.getArea() != null) {
            setArea(user.getArea());
        }

        if (user.getRegFrom() != null && !user.getRegFrom().isEmpty()) {
            setRegFrom(user.getRegFrom());
        }
    }


    /**
     * 从SP中获取字段，并合并为user的对象。
     */
    public User getUser() {
        // Absent fields come back as null strings, age 0, sex 1 and a null area. Password and the
        // session fields are not included.
        User user = new User();
        user.setId(getId());
        user.setUsername(getUsername());
        user.setNickname(getNickname());
        user.setAge(getAge());
        user.setSex(getSex());
        user.setArea(getArea());
        user.setAvatarUrl(getAvatarUrl());
        user.setRegFrom(getRegFrom());
        
        return user;
    }

    /**
     * 删除所有的存储信息
     */
    public void removeAll() {
        // Removes all 13 keys declared above, including the session fields that getUser does not
        // read.
        removeUsername();
        removePassword();
        removeNickname();
        removeArea();
        removeAge();
        removeSex();
        removeId();
        removeRegFrom();
        removeAvatarUrl();
        removeToken();
        removeExpire();
        removeLoginMode();
        removeOauthId();
    }
}
