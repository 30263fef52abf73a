/*
 * Creates the aigo_map SQLite database at version 1. It has a drafts table with a date and JSON
 * text, and a comment_notify table with a comment id and a read flag. onUpgrade is empty, so
 * raising the version alone changes no tables.
 */
package com.valnofen.AigoPm25Map.business.dao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 管理地图数据库的创建：草稿、评论通知
 */
public class DbMapHelper extends SQLiteOpenHelper {
    /**
     * 草稿，drafts 为 UiMarker 的 JSON
     */
    public static final String TABLE_DRAFTS = "drafts";
    /**
     * 评论通知
     */
    public static final String TABLE_COMMENT_NOTIFY = "comment_notify";

    public DbMapHelper(Context context) {
        super(context, "aigo_map", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite gives the declared type long NUMERIC affinity, which still stores millisecond
        // values as integers.
        db.execSQL("create table " + TABLE_DRAFTS + " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "date long," +
                "drafts TEXT)");

        // is_read holds an integer flag, since SQLite has no boolean type.
        db.execSQL("create table " + TABLE_COMMENT_NOTIFY + " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "comment_id TEXT," +
                "is_read int)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
