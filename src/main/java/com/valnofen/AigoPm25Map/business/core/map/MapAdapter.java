/*
 * Static converters between network objects and the objects the UI and local store use. Nearly
 * every converter returns null for null input; getUiAds instead returns an empty list. Marker and
 * photo conversions nest: getUiMarker calls getUiPhotos, which calls getUiPhoto for each element,
 * and getNetMarker runs the reverse chain through getNetPhotos and getNetPhoto. Network dates are
 * in seconds and UI dates in milliseconds. Watermark lookups use a DbWaterMarker passed in by the
 * caller, and no state is kept between calls.
 */
package com.valnofen.AigoPm25Map.business.core.map;

import com.valnofen.AigoPm25Map.business.core.map.obj.UiAd;
import com.valnofen.AigoPm25Map.business.core.map.obj.UiMarker;
import com.valnofen.AigoPm25Map.business.core.map.obj.UiPhoto;
import com.valnofen.AigoPm25Map.business.core.map.obj.WaterMarker;
import com.valnofen.AigoPm25Map.business.dao.db.DbWaterMarker;
import com.valnofen.AigoPm25Map.business.net.obj.NetAd;
import com.valnofen.AigoPm25Map.business.net.obj.NetMarker;
import com.valnofen.AigoPm25Map.business.net.obj.NetPhoto;
import com.valnofen.AigoPm25Map.business.net.obj.NetWaterMarker;
import com.valnofen.usermodule.business.dao.Area;
import com.valnofen.usermodule.business.dao.User;
import com.valnofen.usermodule.business.net.obj.NetAreaObject;
import com.valnofen.usermodule.business.net.obj.NetUserObject;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MapAdapter {
    /**
     * Copies the photo fields and looks up the watermark by its server id through the DAO. When
     * the DAO has no match, a WaterMarker holding only that server id is attached, so getNetPhoto
     * can still send the id back. If the id or the DAO is null, no watermark is set.
     */
    public static UiPhoto getUiPhoto(NetPhoto data, DbWaterMarker waterMarkerDao) {
        if (data == null) {
            return null;
        }

        UiPhoto photo = new UiPhoto();
        photo.setWatermarkLeft(data.getWatermarkLeft());
        photo.setWatermarkTop(data.getWatermarkTop());
        photo.setCollection(data.getCollection());
        photo.setHeight(data.getHeight());
        photo.setWidth(data.getWidth());
        photo.setId(data.getId());
        // The url is set only when present; otherwise the new UiPhoto keeps its initial url value.
        if (data.getUrl() != null) {
            photo.setUrl(data.getUrl());
        }
        if (data.getWatermarkId() != null && waterMarkerDao != null) {
            WaterMarker waterMarker = waterMarkerDao.queryByServerId(data.getWatermarkId());
            if (waterMarker != null) {
                photo.setWaterMarker(waterMarker);
            } else {
                if (data.getWatermarkId() != null) {
                    waterMarker = new WaterMarker();
                    waterMarker.setServerId(data.getWatermarkId());
                    photo.setWaterMarker(waterMarker);
                }
            }
        }

        return photo;
    }

    public static NetPhoto getNetPhoto(UiPhoto data) {
        if (data == null) {
            return null;
        }

        NetPhoto photo = new NetPhoto();
        photo.setWatermarkLeft(data.getWatermarkLeft());
        photo.setWatermarkTop(data.getWatermarkTop());
        photo.setCollection(data.getCollection());
        photo.setHeight(data.getHeight());
        photo.setWidth(data.getWidth());
        photo.setId(data.getId());
        photo.setUrl(data.getUrl());
        if (data.getWaterMarker() != null) {
            photo.setWatermarkId(data.getWaterMarker().getServerId());
        }

        return photo;
    }

    /**
     * A null array gives null, not an empty list. A null element becomes a null entry, so the list
     * size always equals the array length.
     */
    public static List<UiPhoto> getUiPhotos(NetPhoto data[], DbWaterMarker waterMarkerDao) {
        if (data == null) {
            return null;
        }

        List<UiPhoto> list = new ArrayList<>();
        for (NetPhoto netPhoto : data) {
            list.add(getUiPhoto(netPhoto, waterMarkerDao));
        }
        return list;
    }

    /**
     * The array matches the list in length and order, and null elements map to null entries.
     */
    public static NetPhoto[] getNetPhotos(List<UiPhoto> data) {
        if (data == null) {
            return null;
        }

        NetPhoto[] netPhotos = new NetPhoto[data.size()];
        for (int i = 0; i < data.size(); i++) {
            netPhotos[i] = getNetPhoto(data.get(i));
        }
        return netPhotos;
    }

    public static UiMarker getUiMarker(NetMarker data, DbWaterMarker waterMarkerDao) {
        if (data == null) {
            return null;
        }

        UiMarker marker = new UiMarker();
        marker.setId(data.getId());
        marker.setArea(data.getArea());
        marker.setCollection(data.getCollection());
        marker.setIndoor(data.isIndoor());
        marker.setPm25(data.getPm25());
        marker.setContent(data.getContent());
        marker.setUser(data.getUser());
        // The server sends seconds and the UI uses milliseconds. The long literal makes the
        // product a long, so 1,500,000,000 s becomes 1,500,000,000,000 ms without int overflow.
        marker.setDate(data.getDate() * 1000L);
        marker.setReviewSum(data.getReviewSum());
        marker.setCollected(data.isCollected());
        // The photos are resolved with the same DAO, so their watermarks come from the same store.
        marker.setPhotos(getUiPhotos(data.getPhoto(), waterMarkerDao));
        return marker;
    }

    /**
     * The nested area is converted through getArea, and the server's regfrom value is mapped to
     * regFrom.
     */
    public static User getUser(NetUserObject data) {
        if (data == null) {
            return null;
        }

        User user = new User();
        user.setUsername(data.getUsername());
        user.setSex(data.getSex());
        user.setAge(data.getAge());
        user.setArea(getArea(data.getArea()));
        user.setAvatarUrl(data.getAvatarUrl());
        user.setId(data.getId());
        user.setNickname(data.getNickname());
        user.setRegFrom(data.getRegfrom());
        return user;
    }

    public static Area getArea(NetAreaObject data) {
        if (data == null) {
            return null;
        }

        Gson gson = new Gson();
        // Converts by a JSON round trip, so only fields whose serialized names match are carried
        // over. Fields Area lacks are dropped, and fields NetAreaObject lacks keep Area's
        // defaults.
        return gson.fromJson(gson.toJson(data), Area.class);
    }

    public static NetMarker getNetMarker(UiMarker data) {
        if (data == null) {
            return null;
        }

        NetMarker marker = new NetMarker();
        marker.setId(data.getId());
        marker.setArea(data.getArea());
        marker.setCollection(data.getCollection());
        marker.setIndoor(data.isIndoor());
        marker.setPm25(data.getPm25());
        marker.setContent(data.getContent());
        marker.setUser(data.getUser());
        // Integer division truncates, so 1,500,000,000,999 ms becomes 1,500,000,000 s and the
        // sub-second part is lost.
        marker.setDate(data.getDate() / 1000L);
        marker.setPhoto(getNetPhotos(data.getPhotos()));
        return marker;
    }

    /**
     * The server id goes to serverId and imgUrl goes to url; nothing else is copied.
     */
    public static WaterMarker getWaterMarker(NetWaterMarker data) {
        if (data == null) {
            return null;
        }

        WaterMarker waterMarker = new WaterMarker();
        waterMarker.setServerId(data.getId());
        waterMarker.setUrl(data.getImgUrl());
        return waterMarker;
    }

    /**
     * Like the photo lists, a null array gives null, and null entries are kept in place.
     */
    public static List<WaterMarker> getWaterMarkers(NetWaterMarker[] data) {
        if (data == null) {
            return null;
        }

        List<WaterMarker> list = new ArrayList<>();
        for (NetWaterMarker netWaterMarker : data) {
            list.add(getWaterMarker(netWaterMarker));
        }
        return list;
    }

    public static UiAd getUiAd(NetAd data) {
        if (data == null) {
            return null;
        }

        UiAd ad = new UiAd();
        ad.setId(data.getId());
        ad.setImageUrl(data.getImageUrl());
        ad.setLinkUrl(data.getLinkUrl());
        ad.setPriority(data.getPriority());
        ad.setTitle(data.getTitle());
        return ad;
    }

    /**
     * Never returns null: a null or empty array gives a fresh empty list. Null elements still
     * become null entries through getUiAd.
     */
    public static List<UiAd> getUiAds(NetAd[] data) {
        if (data == null || data.length == 0) {
            return new ArrayList<>();
        }

        List<UiAd> list = new ArrayList<>();
        for (NetAd netAd : data) {
            list.add(getUiAd(netAd));
        }
        return list;
    }
}
