/*
 * Creates the aigo_weather database at version 1 with two tables, focus_area and warn_msg, and
 * exposes both names as constants for classes such as DbWarnMsg. onCreate builds the whole schema
 * in one pass. onUpgrade does nothing.
 */
package com.valnofen.AigoPm25Map.business.dao.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 管理天气数据库的创建、升级
 */
public class DbWeatherHelper extends SQLiteOpenHelper {
    /**
     * 预警短信
     */
    public static final String TABLE_WARN_MSG = "warn_msg";
    /**
     * 关注地区
     */
    public static final String TABLE_FOCUS_AREA = "focus_area";

    public DbWeatherHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    public DbWeatherHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DbWeatherHelper(Context context) {
        // Opens "aigo_weather" at version 1. A null factory means SQLite's default cursors are
        // used.
        this(context, "aigo_weather", null, 1);

    }

    /**
     * This runs only when the database file is first created. area_id is unique in focus_area, so
     * a second row for the same area is rejected. Declared types such as String and long get
     * NUMERIC affinity in SQLite, so numeric-looking text can be stored as a number.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建关注地区表
        db.execSQL("create table " + TABLE_FOCUS_AREA + " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "area_id String unique," +
                "living_index String," +
                "add_time long)");

        // 创建预警短信表
        db.execSQL("create table " + TABLE_WARN_MSG + " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "pub_time long," +
                "area_id String," +
                "level String," +
                "category String," +
                "title String," +
                "content String," +
                "warning_id String," +
                "warned int" + ")");

    }

    /**
     * With the version fixed at 1 this is not called. Raising the version would run this empty
     * body and leave the tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
