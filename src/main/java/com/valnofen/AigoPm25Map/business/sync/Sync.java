/*
 * Holds one pending upload request, one row of the run_sync table: row id, linked run id, url,
 * type and date.
 */
package com.valnofen.AigoPm25Map.business.sync;

/**
 * 待上传的请求（数据库 run_sync 表的一行）：type 见 SyncModule.TYPE_UPLOAD_*，
 * tableRowId 为跑步上传时对应的本地跑步 id，date 为毫秒
 */
public class Sync {
    /**
     * The table's _id, assigned by the database.
     */
    private int id;
    private int tableRowId;
    private String url;
    private int type;
    /**
     * Milliseconds, unlike the second-based times in the server objects.
     */
    private long date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTableRowId() {
        return tableRowId;
    }

    public void setTableRowId(int tableRowId) {
        this.tableRowId = tableRowId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
