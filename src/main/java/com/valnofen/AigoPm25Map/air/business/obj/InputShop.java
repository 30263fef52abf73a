/*
 * Carries the parameters of a paged shop query: a region, a paging window, type and range filters,
 * sort switches, coupon and recommendation flags, and the user's position. It is a plain bean with
 * no validation; every int starts at 0 and every object field at null until its setter runs, and
 * toString prints all fields for logging. The numeric switches hold the codes listed in the notes
 * after the class.
 */
package com.valnofen.AigoPm25Map.air.business.obj;

import com.valnofen.AigoPm25Map.business.net.obj.NetRegion;

/**
 * 分页展示商家
 */

public class InputShop {
    /**
     * Region filter; left null when none is set, and toString then prints null.
     */
    private NetRegion region;
    /**
     * Offset and count form a window: to fetch the third page of 20 shops a caller sets offset 40
     * and count 20, covering entries 40 to 59.
     */
    private int offset;//偏移量，即从第几条开始获取
    private int count;//获取数量

    /**
     * Filters kept as strings; null means the field was never set, not a particular filter value.
     */
    private String shop_type;//商家类型
    private String shop_range;//商家范围

    /**
     * Stored exactly as given; values other than 1, 0 or -1 are not rejected here.
     */
    private int air_ranking;//空气质量排名，1为空气质量优先，0为默认，-1为空气质量落后

    /**
     * Sort switches, each an independent int; nothing here stops several being set to 1 at once.
     */
    private int byPm25;
    private int byFormaldehyde;
    private int byTvoc;
    private int byDistance;

    private int collect;//表示使用衣Id来确定收藏
    private int haveCoupon;//是否需要优惠券信息
    private int getRecommend;//新增标识，表示是否需要获取广告信息

    /**
     * User position as floats, 0.0 until set, so an unset position is indistinguishable from a
     * real point at zero.
     */
    private float user_longitude;
    private float user_latitude;

    public NetRegion getRegion() {
        return region;
    }

    public void setRegion(NetRegion region) {
        this.region = region;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getShop_type() {
        return shop_type;
    }

    public void setShop_type(String shop_type) {
        this.shop_type = shop_type;
    }

    public String getShop_range() {
        return shop_range;
    }

    public void setShop_range(String shop_range) {
        this.shop_range = shop_range;
    }

    public int getAir_ranking() {
        return air_ranking;
    }

    public void setAir_ranking(int air_ranking) {
        this.air_ranking = air_ranking;
    }

    public int getByPm25() {
        return byPm25;
    }

    public void setByPm25(int byPm25) {
        this.byPm25 = byPm25;
    }

    public int getByFormaldehyde() {
        return byFormaldehyde;
    }

    public void setByFormaldehyde(int byFormaldehyde) {
        this.byFormaldehyde = byFormaldehyde;
    }

    public int getByTvoc() {
        return byTvoc;
    }

    public void setByTvoc(int byTvoc) {
        this.byTvoc = byTvoc;
    }

    public int getByDistance() {
        return byDistance;
    }

    public void setByDistance(int byDistance) {
        this.byDistance = byDistance;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public int getHaveCoupon() {
        return haveCoupon;
    }

    public void setHaveCoupon(int haveCoupon) {
        this.haveCoupon = haveCoupon;
    }

    public int getGetRecommend() {
        return getRecommend;
    }

    public void setGetRecommend(int getRecommend) {
        this.getRecommend = getRecommend;
    }

    public float getUser_longitude() {
        return user_longitude;
    }

    public void setUser_longitude(float user_longitude) {
        this.user_longitude = user_longitude;
    }

    public float getUser_latitude() {
        return user_latitude;
    }

    public void setUser_latitude(float user_latitude) {
        this.user_latitude = user_latitude;
    }

    /**
     * Prints every field, region through its own toString.
     */
    @Override
    public String toString() {
        return "InputShop{" +
                "region=" + region +
                ", offset=" + offset +
                ", count=" + count +
                ", shop_type='" + shop_type + '\'' +
                ", shop_range='" + shop_range + '\'' +
                ", air_ranking=" + air_ranking +
                ", byPm25=" + byPm25 +
                ", byFormaldehyde=" + byFormaldehyde +
                ", byTvoc=" + byTvoc +
                ", byDistance=" + byDistance +
                ", collect=" + collect +
                ", haveCoupon=" + haveCoupon +
                ", getRecommend=" + getRecommend +
                ", user_longitude=" + user_longitude +
                ", user_latitude=" + user_latitude +
                '}';
    }
}

// * region选填
     // * offset:必填。起点
     // * count：必填。获取的个数
     // * region：区域{"country":"中国","province":"安微","city": "合肥","district": "高新"}
     // * shop_type:选填。商家类型 “all” 表示全部
     // * shop_range:选填。商家范围  "collect":表示收藏宝贝
     // * air_ranking ： 1 空气质量优先 ，-1 空气质量落后  0为默认，按距离
     // * by_pm25 : 1  根据pm25排序 0 不排
     // * by_formaldehyde ： 1  根据甲醛排序 0 不排
     // * by_tvoc　： 1　根据TVOC排序 0 不排
     // * by_distance  ；　1 根据距离排序 0 不排
     // * collect：表示使用useName来确定收藏地址，仅在shop_range= collect 时生效，注意需要登陆
     // * have_coupon ： 1 表示有优惠券的商家，0 无要求
     // * get_recommend ：是否需要获取广告；0 否 1 是
