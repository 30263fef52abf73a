/*
 * Holds the promotion poster list. Each PosterBean pairs a banner string with a url string, and
 * both are read-only.
 */
package com.valnofen.AigoPm25Map.air.business.obj;

import java.util.List;

/**
 * 宣传页面的图片列表
 */
public class PosterList {

    private List<PosterBean> poster;

    /**
     * Returns the list reference itself, or null if it was never assigned.
     */
    public List<PosterBean> getPoster() {
        return poster;
    }

    public static class PosterBean {
        private String banner;
        private String url;

        public String getBanner() {
            return banner;
        }

        public String getUrl() {
            return url;
        }
    }
}
