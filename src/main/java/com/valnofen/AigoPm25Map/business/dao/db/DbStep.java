/*
 * Saves step records taken from HistoryInfo objects into the step table of DbRunHelper's database
 * and reads them back by time range. Every write goes through one private insert that replaces any
 * row with the same start_time, so each start time keeps only its latest record. insertSteps wraps
 * a whole list in one transaction. queryStep rebuilds HistoryInfo objects and works out sport time
 * from the stored start and end.
 */
package com.valnofen.AigoPm25Map.business.dao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valnofen.AigoPm25Map.business.core.pedometer.obj.HistoryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 步数增删改查。一个开始时间只存一行，同一时段再存（手环再次同步、服务器再次下载）时替换旧行
 */
public class DbStep {
    /**
     * Single shared instance, built on the first getInstance call.
     */
    private static DbStep mDbStep;
    private DbRunHelper mDbRunHelper;

    private DbStep(Context context) {
        mDbRunHelper = DbRunHelper.getInstance(context);
    }

    /**
     * The context matters only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static synchronized DbStep getInstance(Context context) {
        if (mDbStep == null) {
            mDbStep = new DbStep(context);
        }
        return mDbStep;
    }

    public void insertStep(HistoryInfo info) {
        insert(mDbRunHelper.getWritableDatabase(), info);
    }

    public void insertSteps(List<HistoryInfo> infos) {
        SQLiteDatabase db = mDbRunHelper.getWritableDatabase();
        // One transaction for the list is faster than one per row. If any insert throws,
        // setTransactionSuccessful is skipped and endTransaction in finally rolls back the whole
        // batch.
        db.beginTransaction();
        try {
            for (HistoryInfo info : infos) {
                insert(db, info);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void insert(SQLiteDatabase db, HistoryInfo info) {
        ContentValues values = new ContentValues();
        values.put("step", info.getStep());
        values.put("calorie", info.getCalorie());
        values.put("start_time", info.getStartTime());
        values.put("end_time", info.getEndTime());
        // REPLACE deletes the clashing row and inserts a fresh one, so the _id changes. Saving
        // start 1000 with 50 steps and then start 1000 with 80 steps leaves one row with 80 steps
        // and a new _id.
        db.insertWithOnConflict(DbRunHelper.TABLE_STEP, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 开始时间在 [from, to) 之内的步数，按时间先后
     */
    public List<HistoryInfo> queryStep(long from, long to) {
        List<HistoryInfo> infos = new ArrayList<HistoryInfo>();
        // From is inclusive and to is exclusive, so adjacent ranges such as [0,1000) and
        // [1000,2000) never return the same row.
        Cursor cursor = mDbRunHelper.getReadableDatabase().query(DbRunHelper.TABLE_STEP, null,
                "start_time >= ? and start_time < ?", new String[]{String.valueOf(from), String.valueOf(to)},
                null, null, "start_time");
        while (cursor.moveToNext()) {
            HistoryInfo info = new HistoryInfo();
            info.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            info.setStep(cursor.getInt(cursor.getColumnIndex("step")));
            info.setCalorie(cursor.getFloat(cursor.getColumnIndex("calorie")));
            info.setStartTime(cursor.getLong(cursor.getColumnIndex("start_time")));
            info.setEndTime(cursor.getLong(cursor.getColumnIndex("end_time")));
            // Sport time is not stored but derived: an end of 5000 and a start of 2000 give 3000,
            // in the same unit as the stored times.
            info.setSportTime(info.getEndTime() - info.getStartTime());
            infos.add(info);
        }
        cursor.close();
        return infos;
    }

    public void clear() {
        // Empties only the step table; the run and run_sync tables are left as they are.
        mDbRunHelper.getWritableDatabase().delete(DbRunHelper.TABLE_STEP, null, null);
    }
}
