/*
 * Holds one photo as the UI uses it: a URL, its pixel width and height, a collection value, and an
 * optional watermark with left/top offsets. The WaterMarker is a row of the local watermark table,
 * and the offsets belong to this photo.
 */
package com.valnofen.AigoPm25Map.business.core.map.obj;

/**
 * 界面用的照片；发布前 url 是本地文件路径
 */
public class UiPhoto {
    private String id;
    /**
     * Before publishing this is a local file path, so code reading it cannot assume a network URL.
     */
    private String url;
    /**
     * Width and height in int fields, 0 until they are set.
     */
    private int width;
    private int height;
    private int collection;
    /**
     * Per-photo offsets kept outside the WaterMarker row, so one watermark row can be placed
     * differently on different photos.
     */
    private float watermarkLeft;
    private float watermarkTop;
    private WaterMarker waterMarker;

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

    public WaterMarker getWaterMarker() {
        return waterMarker;
    }

    public void setWaterMarker(WaterMarker waterMarker) {
        this.waterMarker = waterMarker;
    }
}
