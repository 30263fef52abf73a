/*
 * Mirrors one row of the local water_marker table created in DbKnowledgeHelper: the autoincrement
 * _id, server_id and url.
 */
package com.valnofen.AigoPm25Map.business.core.map.obj;

/**
 * 本地水印表 water_marker 的一行
 */
public class WaterMarker {
    /**
     * The local autoincrement row id, separate from the serverId text.
     */
    private int id;
    private String serverId;
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
