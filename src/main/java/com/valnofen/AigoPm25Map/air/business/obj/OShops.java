/*
 * Models a shop list reply: a ResultObject status plus a list of ShopsListBean entries. Each entry
 * carries an id, name, address, air score, distance, coupon flag, banner photos string,
 * coordinates and a list of ShopTypeBean categories. All beans are plain mutable holders. Callers
 * read or replace the whole list through getShopsList and setShopsList.
 */
package com.valnofen.AigoPm25Map.air.business.obj;

import java.util.List;

/**
 * 商家列表（getShopsList、getCollectList、deleteShopsInCollect 的返回）
 */
public class OShops {

    private ResultObject result;
    private List<ShopsListBean> shopsList;

    /**
     * Returns the held list reference itself, not a copy, so edits by the caller change this
     * object. It is null until something assigns it.
     */
    public List<ShopsListBean> getShopsList() {
        return shopsList;
    }

    public void setShopsList(List<ShopsListBean> shopsList) {
        this.shopsList = shopsList;
    }

    public static class ShopsListBean {
        private String shopId;
        private String name;
        private String address;
        /**
         * The air score is kept as text rather than a number, so callers must parse it before
         * comparing or sorting.
         */
        private String air_score;
        private float distance;
        /**
         * Kept as a raw int; nothing here maps its values to meanings.
         */
        private int haveCoupon;
        /**
         * One string rather than a list, even though it may name several photos.
         */
        private String banner_photos;
        private float latitude;
        private float longitude;
        /**
         * The setter below stores the caller's list reference directly.
         */
        private List<ShopTypeBean> shop_type;

        public String getShopId() {
            return shopId;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAir_score() {
            return air_score;
        }

        public void setAir_score(String air_score) {
            this.air_score = air_score;
        }

        public float getDistance() {
            return distance;
        }

        public void setDistance(float distance) {
            this.distance = distance;
        }

        public int getHaveCoupon() {
            return haveCoupon;
        }

        public void setHaveCoupon(int haveCoupon) {
            this.haveCoupon = haveCoupon;
        }

        public String getBanner_photos() {
            return banner_photos;
        }

        public void setBanner_photos(String banner_photos) {
            this.banner_photos = banner_photos;
        }

        public float getLatitude() {
            return latitude;
        }

        public void setLatitude(float latitude) {
            this.latitude = latitude;
        }

        public float getLongitude() {
            return longitude;
        }

        public void setLongitude(float longitude) {
            this.longitude = longitude;
        }

        public void setShop_type(List<ShopTypeBean> shop_type) {
            this.shop_type = shop_type;
        }

        /**
         * Category entry with an id and a name, both writable only through setters.
         */
        public static class ShopTypeBean {
            private String id;
            private String name;

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
