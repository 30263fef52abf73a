/*
 * Creates the "aigo_run" exercise database with its run, step and pending-upload tables the first
 * time it is opened. It hands out one helper shared by the whole process. Callers reach it through
 * getInstance, and DbStep uses it to get at the step table. Version 1 is the only schema shown,
 * and onUpgrade leaves existing tables as they are.
 */
package com.valnofen.AigoPm25Map.business.dao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 管理运动数据库（跑步、步数、待上传记录）的创建
 */
public class DbRunHelper extends SQLiteOpenHelper {
    /**
     * 跑步
     */
    public static final String TABLE_RUN = "run";
    /**
     * 步数，一个开始时间一行
     */
    public static final String TABLE_STEP = "step";
    /**
     * 待上传到服务器的请求
     */
    public static final String TABLE_SYNC = "run_sync";

    /**
     * One helper for the process, created lazily inside the synchronized getInstance.
     */
    private static DbRunHelper mHelper;

    private DbRunHelper(Context context) {
        // File name "aigo_run" at version 1; the null factory means the default cursor is used.
        super(context, "aigo_run", null, 1);
    }

    /**
     * Synchronized so that two threads calling at the same time cannot each build a helper over
     * the same file.
     */
    public static synchronized DbRunHelper getInstance(Context context) {
        if (mHelper == null) {
            // Keeps the application context rather than the caller's, because this static field
            // outlives any single screen.
            mHelper = new DbRunHelper(context.getApplicationContext());
        }
        return mHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE_RUN + " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "server_id TEXT," +
                "calorie REAL," +
                "distance REAL," +
                "duration INTEGER," +
                "start_time INTEGER," +
                "step INTEGER," +
                "way TEXT," +
                "screen_short_url TEXT)");

        // The UNIQUE on start_time is what lets DbStep's CONFLICT_REPLACE swap out an older row
        // with the same start time instead of adding a second one.
        db.execSQL("create table " + TABLE_STEP + " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "step INTEGER," +
                "calorie REAL," +
                "start_time INTEGER UNIQUE," +
                "end_time INTEGER)");

        // Each row matches a Sync object, with date in milliseconds.
        db.execSQL("create table " + TABLE_SYNC + " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "table_row_id INTEGER," +
                "url TEXT," +
                "type INTEGER," +
                "date INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
