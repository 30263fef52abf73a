package com.valnofen.AigoPm25Map.activity.map;

import java.io.Serializable;

/**
 * AdjustImageActivity 交回的一张照片：文件、水印位置（占图片宽高的比例）、图片大小、
 * 在发布中的位置和水印图标的服务器 id（null 表示去掉了水印）
 */
public class PhotoObject implements Serializable {
    private String filePath;
    private float rateX;
    private float rateY;
    private int width;
    private int height;
    private int position;
    private String markerId;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public float getRateX() {
        return rateX;
    }

    public void setRateX(float rateX) {
        this.rateX = rateX;
    }

    public float getRateY() {
        return rateY;
    }

    public void setRateY(float rateY) {
        this.rateY = rateY;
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

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getMarkerId() {
        return markerId;
    }

    public void setMarkerId(String markerId) {
        this.markerId = markerId;
    }
}
