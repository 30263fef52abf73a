/*
 * Holds a coupon query answer: a result flag plus three coupon lists split into usable, used and
 * overdue, each entry a CouponListBean carrying one coupon's fields. Every field has a plain
 * getter and setter, and toString prints all of them for logging. Equality works on two levels:
 * the outer object compares its lists through List.equals, which calls CouponListBean.equals
 * element by element in order, so two lists are equal only when their coupons pair up position by
 * position on id and isUsed.
 */
package com.valnofen.AigoPm25Map.air.business.obj;

import java.util.List;

/**
 * 券类 (运营产品)
 */

public class CouponObject {

    /**
     * Outcome flag wrapped in a ResultBean object; it stays null until a setter runs.
     */
    private ResultBean result;
    /**
     * Any of the three lists may be null; equals treats a null list as matching only another null
     * list.
     */
    private List<CouponListBean> usable_couponList;
    private List<CouponListBean> used_couponList;
    private List<CouponListBean> overdue_couponList;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public List<CouponListBean> getUsable_couponList() {
        return usable_couponList;
    }

    public void setUsable_couponList(List<CouponListBean> usable_couponList) {
        this.usable_couponList = usable_couponList;
    }

    public List<CouponListBean> getUsed_couponList() {
        return used_couponList;
    }

    public void setUsed_couponList(List<CouponListBean> used_couponList) {
        this.used_couponList = used_couponList;
    }

    public List<CouponListBean> getOverdue_couponList() {
        return overdue_couponList;
    }

    public void setOverdue_couponList(List<CouponListBean> overdue_couponList) {
        this.overdue_couponList = overdue_couponList;
    }

    /**
     * Equality compares the three coupon lists; result is ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CouponObject that = (CouponObject) o;

        // Each list is compared null-safely and all three must match. Example: usable lists [id 1,
        // isUsed 0] and [id 1, isUsed 0, different name] match, but [id 1, isUsed 0] against [id
        // 1, isUsed 1] does not, so the whole objects differ.
        return (used_couponList != null ? used_couponList.equals(that.used_couponList) : that.used_couponList == null)
                && (usable_couponList != null ? usable_couponList.equals(that.usable_couponList) : that.usable_couponList == null)
                && (overdue_couponList != null ? overdue_couponList.equals(that.overdue_couponList) : that.overdue_couponList == null);

    }

    /**
     * Lists print through each element's own toString, so nested coupons show all their fields.
     */
    @Override
    public String toString() {
        return "CouponObject{" +
                "result=" + result +
                ", usable_couponList=" + usable_couponList +
                ", used_couponList=" + used_couponList +
                ", overdue_couponList=" + overdue_couponList +
                '}';
    }

    /**
     * Nested wrapper for the success flag; isResult returns false until setResult(true) is called,
     * since a boolean field starts false.
     */
    public static class ResultBean {

        private boolean result;

        public boolean isResult() {
            return result;
        }

        public void setResult(boolean result) {
            this.result = result;
        }
    }

    /**
     * One coupon entry; the numeric flags type, isUsed and isDeadline are plain ints with no range
     * checks, and every field starts at null or zero.
     */
    public static class CouponListBean {

        private String couponId;
        private String coupon_name;
        private int type;
        private String type_name;
        private String quota;
        private int limit;
        private int reduce;
        private String send;
        /**
         * Both times are held as raw long values with no conversion in this class; toString prints
         * the number as stored.
         */
        private long publish_time;
        private long deadline;
        private String shopId;
        private String shops_name;
        private int isUsed;
        private int isDeadline;

        /**
         * The accessor pair for couponId is named getCid and setCid, so code reading this field
         * must use those names.
         */
        public String getCid() {
            return couponId;
        }

        public void setCid(String couponId) {
            this.couponId = couponId;
        }

        public String getCoupon_name() {
            return coupon_name;
        }

        public void setCoupon_name(String coupon_name) {
            this.coupon_name = coupon_name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getType_name() {
            return type_name;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        public String getQuota() {
            return quota;
        }

        public void setQuota(String quota) {
            this.quota = quota;
        }

        public int getLimit() {
            return limit;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public int getReduce() {
            return reduce;
        }

        public void setReduce(int reduce) {
            this.reduce = reduce;
        }

        public String getSend() {
            return send;
        }

        public void setSend(String send) {
            this.send = send;
        }

        public long getPublish_time() {
            return publish_time;
        }

        public void setPublish_time(long publish_time) {
            this.publish_time = publish_time;
        }

        public long getDeadline() {
            return deadline;
        }

        public void setDeadline(long deadline) {
            this.deadline = deadline;
        }


        /**
         * The shop's id; setShops_name is the setter for the name field.
         */
        public String getShopsId() {
            return shopId;
        }

        public void setShopsId(String shopId) {
            this.shopId = shopId;
        }

        public String getShops_name() {
            return shops_name;
        }

        public void setShops_name(String shops_name) {
            this.shops_name = shops_name;
        }

        public int getIsUsed() {
            return isUsed;
        }

        public void setIsUsed(int isUsed) {
            this.isUsed = isUsed;
        }

        public int getIsDeadline() {
            return isDeadline;
        }

        public void setIsDeadline(int isDeadline) {
            this.isDeadline = isDeadline;
        }

        @Override
        public String toString() {
            return "CouponListBean{" +
                    "couponId='" + couponId + '\'' +
                    ", coupon_name='" + coupon_name + '\'' +
                    ", type=" + type +
                    ", type_name='" + type_name + '\'' +
                    ", quota='" + quota + '\'' +
                    ", limit=" + limit +
                    ", reduce=" + reduce +
                    ", send='" + send + '\'' +
                    ", publish_time=" + publish_time +
                    ", deadline=" + deadline +
                    ", shopId='" + shopId + '\'' +
                    ", shops_name='" + shops_name + '\'' +
                    ", isUsed=" + isUsed +
                    ", isDeadline=" + isDeadline +
                    '}';
        }

        /**
         * Two coupons are equal when id and isUsed match. No hashCode override accompanies this.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            CouponListBean that = (CouponListBean) o;

            // isUsed is tested first as the cheap int check; couponId is then compared
            // null-safely, so two coupons with null ids and the same isUsed are equal. Example: id
            // 7 with isUsed 0 against id 7 with isUsed 1 gives false.
            return isUsed == that.isUsed && (couponId != null ? couponId.equals(that.couponId) : that.couponId == null);

        }

    }
}
