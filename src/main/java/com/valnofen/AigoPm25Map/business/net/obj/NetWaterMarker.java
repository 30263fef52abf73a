/*
 * Describes one watermark: an id and the url of its image.
 */
package com.valnofen.AigoPm25Map.business.net.obj;

/**
 * 水印 {id,imgUrl}
 */
public class NetWaterMarker {
    private String id;
    private String imgUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
