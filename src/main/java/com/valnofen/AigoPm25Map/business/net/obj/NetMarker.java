/*
 * Holds one marker: its id, a PM2.5 reading, an indoor flag, photos, text, area, the publishing
 * user, a date and counters. Equality and hashing depend on id alone, so two instances with the
 * same id count as one marker whatever their other fields hold.
 */
package com.valnofen.AigoPm25Map.business.net.obj;

import com.valnofen.usermodule.business.net.obj.NetUserObject;

public class NetMarker {

    private String id;                		//markerid
    private int pm25;            		// 检测结果
    private boolean indoor;            	//室内室外
    private int reviewSum;            	//评论数
    private NetPhoto photo[];            	//照片
    private String content;            	//文字描述
    private NetArea area;            	//行政区
    private NetUserObject user;            		//发布者
    private long date;                    	//发布时间
    private int collection;                	//收藏数
    /**
     * The accessors are isCollected and setCollected, so bean-style access sees this property as
     * collected, not isCollected.
     */
    private boolean isCollected;                        // 是否收藏过

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPm25() {
        return pm25;
    }

    public void setPm25(int pm25) {
        this.pm25 = pm25;
    }

    public boolean isIndoor() {
        return indoor;
    }

    public void setIndoor(boolean indoor) {
        this.indoor = indoor;
    }

    public NetPhoto[] getPhoto() {
        return photo;
    }

    public void setPhoto(NetPhoto[] photo) {
        this.photo = photo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public NetArea getArea() {
        return area;
    }

    public void setArea(NetArea area) {
        this.area = area;
    }

    public NetUserObject getUser() {
        return user;
    }

    public void setUser(NetUserObject user) {
        this.user = user;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getCollection() {
        return collection;
    }

    public void setCollection(int collection) {
        this.collection = collection;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public void setCollected(boolean collected) {
        isCollected = collected;
    }

    public int getReviewSum() {
        return reviewSum;
    }

    public void setReviewSum(int reviewSum) {
        this.reviewSum = reviewSum;
    }

    /**
     * Uses getClass rather than instanceof, so a subclass instance never equals a NetMarker. Only
     * ids are compared, and two null ids count as equal. Example: markers with id "a" and pm25
     * values of 40 and 90 are equal, so adding both to a HashSet keeps only the first.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NetMarker netMarker = (NetMarker) o;

        return id != null ? id.equals(netMarker.id) : netMarker.id == null;

    }

    /**
     * Matches equals: it hashes the id, and a null id gives 0, in line with two null ids being
     * equal.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
