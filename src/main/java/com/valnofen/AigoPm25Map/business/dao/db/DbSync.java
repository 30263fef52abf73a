/*
 * Stores and reads rows of the run_sync table in the database that DbRunHelper opens, mapping each
 * row to a Sync object and back. The constructor takes the helper's shared instance and opens a
 * writable handle. Each method fetches the writable database again before it runs, and no method
 * here closes that handle. queryById and queryAll rebuild a Sync from the same five columns in the
 * same way.
 */
package com.valnofen.AigoPm25Map.business.dao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valnofen.AigoPm25Map.business.sync.Sync;
import com.google.gson.Gson;
import com.velnozo.ln.Ln;

import java.util.ArrayList;
import java.util.List;

/**
 * sync增删改查
 */
public class DbSync {
    private SQLiteDatabase mSqLiteDatabase;
    private DbRunHelper mDbRunHelper;


    public DbSync(Context context) {
        // The helper comes from getInstance rather than a new object, so every DbSync works
        // against the same helper.
        mDbRunHelper = DbRunHelper.getInstance(context);
        mSqLiteDatabase = mDbRunHelper.getWritableDatabase();
    }

    /**
     * 新增Sync
     *
     * @param sync sync
     */
    public int insert(Sync sync) {
        mSqLiteDatabase = mDbRunHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("table_row_id", sync.getTableRowId());
        contentValues.put("url", sync.getUrl());
        contentValues.put("type", sync.getType());
        contentValues.put("date", sync.getDate());
        Ln.d("Insert DbSync:" + new Gson().toJson(sync));
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails. The long is
        // cast to int, so callers get -1 on failure.
        int id = (int) mSqLiteDatabase.insert("run_sync", null, contentValues);
        return id;
    }

    /**
     * 删除Sync
     *
     * @param id id
     */
    public boolean deleteById(int id) {
        Ln.d("DbSync,DeleteById:" + id);
        mSqLiteDatabase = mDbRunHelper.getWritableDatabase();
        // The id is an int joined into the SQL, so only digits can reach the statement.
        String sql = "delete from run_sync where _id = " + id;
        mSqLiteDatabase.execSQL(sql);
        // True is returned whether or not a row with that id existed.
        return true;
    }

    /**
     * 根据id，查询Sync
     *
     * @param id id
     * @return sync
     */
    public Sync queryById(int id) {
        // This stays null, and is returned as null, when no row has the given _id.
        Sync sync = null;
        mSqLiteDatabase = mDbRunHelper.getWritableDatabase();
        String sql = "select * from run_sync where _id = " + id;
        Cursor cursor = mSqLiteDatabase.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            int _id = cursor.getInt(cursor.getColumnIndex("_id"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            long date = cursor.getLong(cursor.getColumnIndex("date"));
            int tableRowId = cursor.getInt(cursor.getColumnIndex("table_row_id"));
            String url = cursor.getString(cursor.getColumnIndex("url"));
            sync = new Sync();
            sync.setDate(date);
            sync.setId(_id);
            sync.setType(type);
            sync.setTableRowId(tableRowId);
            sync.setUrl(url);
            // Only the first matching row is read; the loop ends after one pass.
            break;
        }
        cursor.close();
        return sync;
    }

    /**
     * 得到所有Sync数据
     *
     * @return syncs
     */
    public List<Sync> queryAll() {
        mSqLiteDatabase = mDbRunHelper.getWritableDatabase();
        List<Sync> syncs = new ArrayList<Sync>();
        // Rows come back newest date first; the order of the returned list follows this.
        String sql = "select * from run_sync order by date desc";
        Cursor cursor = mSqLiteDatabase.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            int _id = cursor.getInt(cursor.getColumnIndex("_id"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            long date = cursor.getLong(cursor.getColumnIndex("date"));
            int tableRowId = cursor.getInt(cursor.getColumnIndex("table_row_id"));
            String url = cursor.getString(cursor.getColumnIndex("url"));
            Sync sync = new Sync();
            sync.setDate(date);
            sync.setId(_id);
            sync.setType(type);
            sync.setTableRowId(tableRowId);
            sync.setUrl(url);
            syncs.add(sync);
        }
        cursor.close();
        return syncs;
    }

    /**
     * 清空sync表
     */
    public void clear() {
        mSqLiteDatabase = mDbRunHelper.getWritableDatabase();
        // A null where clause makes delete remove every row of run_sync.
        mSqLiteDatabase.delete("run_sync", null, null);
    }
}
