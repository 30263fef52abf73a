/*
 * Describes one photo on a marker: id, url, pixel size, an integer collection field, and the
 * watermark's id and relative position.
 */
package com.valnofen.AigoPm25Map.business.net.obj;

/**
 * Marker 的照片；watermarkLeft/Top 是水印位置占宽高的比例
 */
public class NetPhoto {
    private String id;
    private String url;
    /**
     * Whole-number pixel sizes, which the watermark ratios are applied to.
     */
    private int width;
    private int height;
    /**
     * Integer value that defaults to 0 when missing.
     */
    private int collection;
    /**
     * Fractions, not pixels: a watermarkLeft of 0.25 on a photo 800 wide puts the watermark at x =
     * 200.
     */
    private float watermarkLeft;
    private float watermarkTop;
    private String watermarkId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getCollection() {
        return collection;
    }

    public void setCollection(int collection) {
        this.collection = collection;
    }

    public float getWatermarkLeft() {
        return watermarkLeft;
    }

    public void setWatermarkLeft(float watermarkLeft) {
        this.watermarkLeft = watermarkLeft;
    }

    public float getWatermarkTop() {
        return watermarkTop;
    }

    public void setWatermarkTop(float watermarkTop) {
        this.watermarkTop = watermarkTop;
    }

    public String getWatermarkId() {
        return watermarkId;
    }

    public void setWatermarkId(String watermarkId) {
        this.watermarkId = watermarkId;
    }
}
