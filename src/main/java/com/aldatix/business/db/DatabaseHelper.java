/*
 * Creates and opens the local SQLite file with two tables. One holds strategies with a
 * per-strategy quota (scoreOnce, remainingTimes, limitTimes). The other holds behaviour rows that
 * point to a strategy by its strategyId text rather than by _id.
 */
package com.aldatix.business.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    //数据库名称
    public static final String DATABASE_NAME = "Integral.db";
    //数据库版本
    public static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {//创建数据表
        String createTableStrategy = "CREATE TABLE IF NOT EXISTS " + "TABLE_NAME_STRATEGY" + " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "strategyId String," +
                "name String," +
                "scoreOnce int," +
                "remainingTimes int," +
                "limitTimes int" +
                ")";
        // The behaviour time is stored in a column named times, and DatabaseManager reads and
        // writes it under that name.
        String createTableBehaviour = "CREATE TABLE IF NOT EXISTS " + "TABLE_NAME_BEHAVIOUR" + " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "strategyId String," +
                "times long," +
                "state int" +
                ")";
        db.execSQL(createTableStrategy);
        db.execSQL(createTableBehaviour);
    }

    /**
     * With this body empty, raising DATABASE_VERSION keeps the existing tables and rows unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
