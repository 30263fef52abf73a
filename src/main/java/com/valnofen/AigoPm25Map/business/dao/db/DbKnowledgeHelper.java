/*
 * Creates the aigo_knowledge SQLite database at version 1 with two tables. area_list holds areas
 * with names, pinyin, hierarchy ids, level, coordinates, desc and hot_id. water_marker holds
 * watermark rows. onCreate runs only when the database file is first made. onUpgrade is empty, so
 * raising the version alone changes no tables.
 */
package com.valnofen.AigoPm25Map.business.dao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 管理基础数据库的创建：行政区列表、水印
 */
public class DbKnowledgeHelper extends SQLiteOpenHelper {
    /**
     * 行政区列表（天气模块）
     */
    public static final String TABLE_AREA_LIST = "area_list";
    /**
     * 水印
     */
    public static final String TABLE_WATER_MARKER = "water_marker";

    public DbKnowledgeHelper(Context context) {
        super(context, "aigo_knowledge", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // area_list has no primary key, and area_id is plain TEXT, so duplicate ids are not
        // rejected.
        db.execSQL("create table " + TABLE_AREA_LIST + " (" +
                "area_id TEXT," +
                "name TEXT," +
                "pinyin TEXT," +
                "pinyin_short TEXT," +
                "parent_id TEXT," +
                "root_id TEXT," +
                "level TEXT," +
                "latitude REAL," +
                "longitude REAL," +
                "desc TEXT," +
                "hot_id INTEGER)");

        // The autoincrement _id here becomes WaterMarker's int id, and server_id holds the
        // server's text id.
        db.execSQL("create table " + TABLE_WATER_MARKER + " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "server_id TEXT," +
                "url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
