/*
 * Mutable holder for one map marker as the UI shows it: its PM2.5 reading, indoor flag, photos,
 * text, author, area, date, and counts for collections and reviews. Equality and hashing depend
 * only on id. Two markers with the same id therefore match in sets and maps whatever their other
 * fields hold.
 */
package com.valnofen.AigoPm25Map.business.core.map.obj;

import com.valnofen.AigoPm25Map.business.net.obj.NetArea;
import com.valnofen.usermodule.business.net.obj.NetUserObject;

import java.util.List;

public class UiMarker {
    private String id;
    private int pm25;
    private boolean indoor;
    private List<UiPhoto> photos;
    private String content;
    private NetUserObject user;
    private NetArea area;
    /**
     * Milliseconds when filled by MapAdapter.getUiMarker, which scales the server's seconds by
     * 1000.
     */
    private long date;
    private int collection;
    private int reviewSum;
    private boolean isCollected;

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

    public List<UiPhoto> getPhotos() {
        return photos;
    }

    public void setPhotos(List<UiPhoto> photos) {
        this.photos = photos;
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

    public int getReviewSum() {
        return reviewSum;
    }

    public void setReviewSum(int reviewSum) {
        this.reviewSum = reviewSum;
    }

    public void setCollected(boolean collected) {
        isCollected = collected;
    }

    /**
     * Compares ids only. This marker's id must be non-null or a NullPointerException is thrown,
     * while a null id on the other marker just gives false. The getClass check means a subclass
     * instance never equals a UiMarker.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        UiMarker uiMarker = (UiMarker) o;

        return id.equals(uiMarker.id);
    }

    /**
     * Uses id alone to stay consistent with equals. It throws when id is null, and changing id
     * after the marker is put in a hash-based collection makes that entry unreachable.
     */
    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
