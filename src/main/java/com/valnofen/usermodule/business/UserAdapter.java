/*
 * Converts user data between the network objects (NetUserObject, NetAreaObject, NetPoiObject) and
 * the local dao objects (User, Area, Poi), copying field by field in both directions. A user
 * carries an optional area, and an area carries an optional poi. Each nested object is converted
 * through its own helper only when it is non-null, so a missing area or poi stays unset instead of
 * becoming an empty object. Every call creates new target objects, and none of the methods accepts
 * a null top-level argument.
 */
package com.valnofen.usermodule.business;

import com.valnofen.usermodule.business.dao.Area;
import com.valnofen.usermodule.business.dao.Poi;
import com.valnofen.usermodule.business.dao.User;
import com.valnofen.usermodule.business.net.obj.NetAreaObject;
import com.valnofen.usermodule.business.net.obj.NetPoiObject;
import com.valnofen.usermodule.business.net.obj.NetUserObject;

//用户对象适配
public class UserAdapter {

    /**
     * 将网络中的UserObject转换为本地的user。
     */
    public static User getDbUserObject(NetUserObject netUserObject) {
        User user = new User();
        user.setId(netUserObject.getId());
        user.setAge(netUserObject.getAge());
        user.setAvatarUrl(netUserObject.getAvatarUrl());
        user.setSex(netUserObject.getSex());
        user.setUsername(netUserObject.getUsername());
        user.setNickname(netUserObject.getNickname());
        // The network getter is spelled getRegfrom; regFrom is copied only in this net-to-local
        // direction.
        user.setRegFrom(netUserObject.getRegfrom());

        NetAreaObject netAreaObject = netUserObject.getArea();
        // With no area in the network object, the local user's area is left as User sets it by
        // default.
        if (netAreaObject != null) {
            user.setArea(getAreaObject(netAreaObject));
        }
        return user;
    }

    /**
     * This reverse conversion copies id, age, avatar, sex, username, nickname and area, and it
     * does not set regFrom.
     */
    public static NetUserObject getNetUserObject(User user) {
        NetUserObject netUserObject = new NetUserObject();
        netUserObject.setId(user.getId());
        netUserObject.setAge(user.getAge());
        netUserObject.setAvatarUrl(user.getAvatarUrl());
        netUserObject.setSex(user.getSex());
        netUserObject.setUsername(user.getUsername());
        netUserObject.setNickname(user.getNickname());

        if (user.getArea() != null) {
            netUserObject.setArea(getNetAreaObject(user.getArea()));
        }
        return netUserObject;
    }

    /**
     * 将网络对象转换为本地对象。
     */
    public static Area getAreaObject(NetAreaObject netAreaObject) {
        Area area = new Area();
        area.setId(netAreaObject.getId());
        area.setLevel(netAreaObject.getLevel());
        area.setName(netAreaObject.getName());
        area.setParentId(netAreaObject.getParentId());
        area.setPinyin(netAreaObject.getPinyin());
        area.setRootId(netAreaObject.getRootId());

        // The poi is converted only when present, so the area's poi stays unset otherwise.
        if (netAreaObject.getPoi() != null) {
            area.setPoi(getPoiObject(netAreaObject.getPoi()));
        }

        return area;
    }

    public static Poi getPoiObject(NetPoiObject netPoiObject) {
        // Only description, longitude and latitude are copied.
        Poi poi = new Poi();
        poi.setDescription(netPoiObject.getDescription());
        poi.setLongitude(netPoiObject.getLongitude());
        poi.setLatitude(netPoiObject.getLatitude());
        return poi;
    }

    /**
     * 将本地对象转换为网络请求对象。
     */
    public static NetAreaObject getNetAreaObject(Area area) {
        // Mirrors getAreaObject field for field, including the conditional poi conversion.
        NetAreaObject netAreaObject = new NetAreaObject();
        netAreaObject.setId(area.getId());
        netAreaObject.setLevel(area.getLevel());
        netAreaObject.setName(area.getName());
        netAreaObject.setParentId(area.getParentId());
        netAreaObject.setPinyin(area.getPinyin());
        netAreaObject.setRootId(area.getRootId());

        if (area.getPoi() != null) {
            netAreaObject.setPoi(getNetPoiObject(area.getPoi()));
        }
        return netAreaObject;
    }

    public static NetPoiObject getNetPoiObject(Poi poi) {
        NetPoiObject netPoiObject = new NetPoiObject();
        netPoiObject.setDescription(poi.getDescription());
        netPoiObject.setLongitude(poi.getLongitude());
        netPoiObject.setLatitude(poi.getLatitude());
        return netPoiObject;
    }
}
